/*
 * Marks a request that carries the PrefetchPolicy used for prefetch decisions.
 */
package mivevan.android.mtop.prefetch;

public interface PrefetchRequest {
    PrefetchPolicy getPolicy();
}

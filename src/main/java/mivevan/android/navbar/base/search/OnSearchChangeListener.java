/*
 * Declares an empty interface, so implementing it requires no methods.
 */
package mivevan.android.navbar.base.search;

public interface OnSearchChangeListener {
}

/*
 * Supplies an instance of a service type on demand; GetItServiceLoader calls get while iterating.
 */
package mivevan.android.getit;

public interface ServiceProvider<T> {
    T get();
}

/*
 * Iterates implementations of one service type, choosing the source when iterator() is called. If
 * ServiceRegistry returned providers for the type, each provider is asked for an instance only as
 * iteration reaches it. Otherwise iteration is handed to the platform ServiceLoader, which uses
 * the stored class loader. The provider list is read once, in the constructor.
 */
package mivevan.android.getit.internal;

import mivevan.android.getit.ServiceProvider;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

public final class GetItServiceLoader<T> implements Iterable<T> {
    private final Class<T> serviceClass;
    private final ClassLoader classLoader;
    private final List<ServiceProvider<T>> providers;

    /**
     * Uses the calling thread's context class loader, whereas GetIt passes the main thread's.
     */
    public static <T> GetItServiceLoader<T> load(Class<T> service) {
        ClassLoader currentThreadClassLoader = Thread.currentThread().getContextClassLoader();
        return loadWith(service, currentThreadClassLoader);
    }

    public static <T> GetItServiceLoader<T> loadWith(Class<T> service, ClassLoader classLoader) {
        return new GetItServiceLoader(service, classLoader);
    }

    private GetItServiceLoader(Class<T> serviceClass, ClassLoader classLoader) {
        this.serviceClass = serviceClass;
        this.classLoader = classLoader;
        // Read-only view; an empty list sends iterator() down the ServiceLoader path.
        this.providers = Collections.unmodifiableList(ServiceRegistry.getProviders(serviceClass));
    }

    @Override
    public Iterator<T> iterator() {
        Iterator t;
        // registered providers take precedence; otherwise fall back to the system ServiceLoader
        if (!this.providers.isEmpty()) {
            String msg = "load " + this.serviceClass.getSimpleName() + " from GetItServiceLoader";
            t = new GetItServiceLoader.LazyIterator(this.providers);
        } else {
            String msg = "load " + this.serviceClass.getSimpleName() + " from system ServiceLoader";
            // The stored class loader matters only here; it is not used when registered providers
            // exist.
            ServiceLoader<T> serviceLoader = ServiceLoader.load(this.serviceClass, this.classLoader);
            t = serviceLoader.iterator();
        }

        return t;
    }

    /**
     * Calls get on a provider only when next() reaches it, so providers that are never reached
     * build nothing; GetIt reads just the first.
     */
    private static class LazyIterator<T> implements Iterator<T> {
        final Iterator<ServiceProvider<T>> providerIterator;

        private LazyIterator(List<ServiceProvider<T>> providers) {
            this.providerIterator = providers.iterator();
        }

        @Override
        public boolean hasNext() {
            return this.providerIterator.hasNext();
        }

        @Override
        public T next() {
            ServiceProvider<T> provider = (ServiceProvider) this.providerIterator.next();
            return provider.get();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("GetItServiceLoader$LazyIterator does not support remove");
        }
    }
}

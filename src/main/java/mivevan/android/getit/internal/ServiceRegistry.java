/*
 * Holds providers per service class and hands them out typed for that class. A missing or empty
 * entry yields an empty list, which makes GetItServiceLoader fall back to the platform
 * ServiceLoader.
 */
package mivevan.android.getit.internal;

import mivevan.android.getit.ServiceProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceRegistry {

    private static final Map<Class<?>, List<? extends ServiceProvider<?>>> providers = new HashMap<>();

    public static <T> List<ServiceProvider<T>> getProviders(Class<T> serviceClass) {
        List<? extends ServiceProvider<?>> srvProviders = providers.get(serviceClass);
        return srvProviders != null && srvProviders.size() != 0
                ? (List<ServiceProvider<T>>) srvProviders : Collections.<ServiceProvider<T>>emptyList();
    }
}

/*
 * Returns the value from the first resolver whose canResolve accepts the property/key pair: map,
 * then list, then array, then the reflective default. A null property or key gives null, so a path
 * expression yields null after a null step.
 */
package com.zenvelix.android.performance.util;

import java.util.ArrayList;
import java.util.List;

public class ValueResolverFactory {

    /**
     * Order matters: DefaultValueResolver accepts everything, so any resolver added after it would
     * never run.
     */
    private static List<ValueResolver> resolvers = new ArrayList<>(4);

    static {
        resolvers.add(new MapValueResolver());
        resolvers.add(new ListValueResolver());
        resolvers.add(new ArrayValueResolver());
        resolvers.add(new DefaultValueResolver());
    }

    public static Object getValue(Object property, String key) {
        if (property != null && key != null) {
            Class<?> cls = property.getClass();
            for (ValueResolver resolver : resolvers) {
                if (resolver.canResolve(property, cls, key)) {
                    return resolver.resolve(property, cls, key);
                }
            }
        }
        return null;
    }
}

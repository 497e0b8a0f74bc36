// Stand-in for FlutterBoost's com.idlefish.flutterboost.ContainerRecord: genUniqueId() gives a
// container its unique id.
package com.idlefish.flutterboost;

import java.util.concurrent.atomic.AtomicLong;

public class ContainerRecord {
    private static final AtomicLong COUNT = new AtomicLong();

    public static String genUniqueId(Object container) {
        return System.currentTimeMillis() + "-" + COUNT.incrementAndGet() + "-" + Integer.toHexString(System.identityHashCode(container));
    }
}

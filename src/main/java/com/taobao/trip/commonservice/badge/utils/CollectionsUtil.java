package com.taobao.trip.commonservice.badge.utils;

import java.util.ArrayList;
import java.util.Arrays;

public class CollectionsUtil {

    /**
     * A modifiable list of the given ids.
     */
    @SafeVarargs
    public static <T> ArrayList<T> asArrayList(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}

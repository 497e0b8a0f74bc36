// Stand-in for the app monitor's com.alibaba.mtl.appmonitor.model.DimensionValueSet (outside tracking SDK): the dimension values of one commit. c() and h() are create() and setValue() as some callers name them.
package com.alibaba.mtl.appmonitor.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class DimensionValueSet {
    private final Map<String, String> values = new LinkedHashMap<>();

    public static DimensionValueSet create() {
        return new DimensionValueSet();
    }

    public static DimensionValueSet c() {
        return create();
    }

    public DimensionValueSet setValue(String name, String value) {
        values.put(name, value);
        return this;
    }

    public DimensionValueSet h(String name, String value) {
        return setValue(name, value);
    }

    public DimensionValueSet setMap(Map<String, String> map) {
        if (map != null) {
            values.putAll(map);
        }
        return this;
    }

    @Override
    public String toString() {
        return "dimensions" + values;
    }
}

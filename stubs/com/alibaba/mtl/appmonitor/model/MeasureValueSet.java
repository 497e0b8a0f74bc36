// Stand-in for the app monitor's com.alibaba.mtl.appmonitor.model.MeasureValueSet (outside tracking SDK): the measure values of one commit. b() and i() are create() and setValue() as some callers name them.
package com.alibaba.mtl.appmonitor.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class MeasureValueSet {
    private final Map<String, Double> values = new LinkedHashMap<>();

    public static MeasureValueSet create() {
        return new MeasureValueSet();
    }

    public static MeasureValueSet b() {
        return create();
    }

    public MeasureValueSet setValue(String name, double value) {
        values.put(name, value);
        return this;
    }

    public MeasureValueSet i(String name, double value) {
        return setValue(name, value);
    }

    @Override
    public String toString() {
        return "measures" + values;
    }
}

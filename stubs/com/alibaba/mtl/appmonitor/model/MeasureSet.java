// Stand-in for the app monitor's com.alibaba.mtl.appmonitor.model.MeasureSet (outside tracking SDK): the measure names of a monitor point. c() is create() as some callers name it.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class MeasureSet {
    private final List<String> names = new ArrayList<>();

    public static MeasureSet create() {
        return new MeasureSet();
    }

    public static MeasureSet c() {
        return create();
    }

    public MeasureSet addMeasure(String name) {
        names.add(name);
        return this;
    }

    @Override
    public String toString() {
        return "measures" + names;
    }
}

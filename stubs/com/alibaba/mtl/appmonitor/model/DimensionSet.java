// Stand-in for the app monitor's com.alibaba.mtl.appmonitor.model.DimensionSet (outside tracking SDK): the dimension names of a monitor point. c() and b() are create() and addDimension() as some callers name them.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class DimensionSet {
    private final List<String> names = new ArrayList<>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public static DimensionSet c() {
        return create();
    }

    public DimensionSet addDimension(String name) {
        names.add(name);
        return this;
    }

    public DimensionSet b(String name) {
        return addDimension(name);
    }

    @Override
    public String toString() {
        return "dimensions" + names;
    }
}

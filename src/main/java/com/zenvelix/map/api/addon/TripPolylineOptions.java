package com.zenvelix.map.api.addon;

import com.zenvelix.map.api.position.LatLng;

import java.util.ArrayList;
import java.util.List;

public class TripPolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    boolean dottedLine;

    public TripPolylineOptions addAll(List<LatLng> latLngs) {
        points.addAll(latLngs);
        return this;
    }

    public TripPolylineOptions setDottedLine(boolean dotted) {
        dottedLine = dotted;
        return this;
    }
}

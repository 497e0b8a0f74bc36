package com.zenvelix.map.api.route;

import com.zenvelix.map.api.ZenvelixMap;
import com.zenvelix.map.api.addon.TripMarker;
import com.zenvelix.map.api.addon.TripPolyline;

/**
 * A route drawn on a map: its line and its start and end markers.
 */
public class TripRouteOverlay {
    private final ZenvelixMap map;
    private final TripPolyline line;
    private final TripMarker startMarker;
    private final TripMarker endMarker;

    public TripRouteOverlay(ZenvelixMap map, TripPolyline line, TripMarker startMarker, TripMarker endMarker) {
        this.map = map;
        this.line = line;
        this.startMarker = startMarker;
        this.endMarker = endMarker;
    }

    public TripPolyline getPolyline() {
        return line;
    }

    public void removeFromMap() {
        line.remove();
        if (startMarker != null) {
            map.removeMarker(startMarker);
        }
        if (endMarker != null) {
            map.removeMarker(endMarker);
        }
    }
}

package com.zenvelix.map.api.event;

import com.zenvelix.map.api.addon.TripMarker;

/**
 * Returns true when the click is consumed.
 */
public interface TripOnMarkerClickListener {
    boolean onMarkerClick(TripMarker marker);
}

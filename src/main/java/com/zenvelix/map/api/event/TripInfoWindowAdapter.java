package com.zenvelix.map.api.event;

import android.view.View;

import com.zenvelix.map.api.addon.TripMarker;

/**
 * Supplies the view shown above a selected marker; null shows none.
 */
public interface TripInfoWindowAdapter {
    View getInfoWindow(TripMarker marker);
}

package com.zenvelix.map.api.addon;

import android.graphics.Bitmap;

import com.zenvelix.map.api.position.LatLng;

/**
 * What a new marker shows: position, icon, anchor (fractions of the icon), title and snippet.
 */
public class TripMarkerOptions {
    LatLng position;
    Bitmap icon;
    String title;
    String snippet;
    float anchorU = .5f;
    float anchorV = 1f;

    public TripMarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TripMarkerOptions icon(Bitmap icon) {
        this.icon = icon;
        return this;
    }

    public TripMarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public TripMarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public TripMarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }
}

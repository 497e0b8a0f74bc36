package com.zenvelix.map.api.addon;

import android.graphics.Bitmap;

/**
 * How the user's location shows: the icon, the type (0 show once, 1 follow), the accuracy
 * circle's stroke width and fill colour.
 */
public class TripMyLocationStyle {
    public boolean showMyLocation;
    public int myLocationType;
    public Bitmap myLocationIcon;
    public float strokeWidth;
    public int radiusFillColor;

    public TripMyLocationStyle showMyLocation(boolean show) {
        showMyLocation = show;
        return this;
    }

    public TripMyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public TripMyLocationStyle myLocationIcon(Bitmap icon) {
        myLocationIcon = icon;
        return this;
    }

    public TripMyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public TripMyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }
}

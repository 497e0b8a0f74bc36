package com.zenvelix.map.api.route;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zenvelix.map.api.position.LatLng;

/**
 * A route from start to end: line width and colour, end icons and type (0 walking, 1 driving).
 */
public class TripRouteOverlayOptions {
    public final LatLng start;
    public final LatLng end;
    public final float routeWidth;
    public final int routeColor;
    public final Bitmap startIcon;
    public final Bitmap endIcon;
    public final int type;

    public TripRouteOverlayOptions(Builder builder) {
        start = builder.start;
        end = builder.end;
        routeWidth = builder.routeWidth;
        routeColor = builder.routeColor;
        startIcon = builder.startIcon;
        endIcon = builder.endIcon;
        type = builder.type;
    }

    public static class Builder {
        private final LatLng start;
        private final LatLng end;
        private float routeWidth = 8f;
        private int routeColor = Color.BLUE;
        private Bitmap startIcon;
        private Bitmap endIcon;
        private int type;

        public Builder(LatLng start, LatLng end) {
            this.start = start;
            this.end = end;
        }

        public Builder routeWidth(float width) {
            routeWidth = width;
            return this;
        }

        public Builder routeColor(int color) {
            routeColor = color;
            return this;
        }

        public Builder startIcon(Bitmap icon) {
            startIcon = icon;
            return this;
        }

        public Builder endIcon(Bitmap icon) {
            endIcon = icon;
            return this;
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public TripRouteOverlayOptions build() {
            return new TripRouteOverlayOptions(this);
        }
    }
}

package com.zenvelix.map.api.addon;

import android.graphics.Color;

import com.zenvelix.map.api.position.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A line through points on a map; remove() takes it off.
 */
public class TripPolyline {
    private final List<LatLng> points;
    private final boolean dottedLine;
    private final Runnable onChanged;
    private final Runnable onRemove;
    private float width = 8f;
    private int color = Color.BLUE;

    public TripPolyline(TripPolylineOptions options, Runnable onChanged, Runnable onRemove) {
        points = new ArrayList<>(options.points);
        dottedLine = options.dottedLine;
        this.onChanged = onChanged;
        this.onRemove = onRemove;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
        onChanged.run();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        onChanged.run();
    }

    public void remove() {
        onRemove.run();
    }
}

package com.zenvelix.map.api.addon;

import android.graphics.Bitmap;

import com.zenvelix.map.api.position.LatLng;

/**
 * A marker on a map. Changes are drawn on the map's next frame.
 */
public class TripMarker {
    private static int sNextId;

    private final String id;
    private final Runnable onChanged;
    private LatLng position;
    private Bitmap icon;
    private String title;
    private String snippet;
    private float anchorU;
    private float anchorV;

    public TripMarker(TripMarkerOptions options, Runnable onChanged) {
        id = "marker" + (++sNextId);
        this.onChanged = onChanged;
        position = options.position;
        icon = options.icon;
        title = options.title;
        snippet = options.snippet;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onChanged.run();
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
        onChanged.run();
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        onChanged.run();
    }
}

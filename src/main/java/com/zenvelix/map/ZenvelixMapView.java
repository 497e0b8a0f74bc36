package com.zenvelix.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.zenvelix.map.api.ZenvelixMap;
import com.zenvelix.map.api.addon.TripMarker;
import com.zenvelix.map.api.addon.TripMyLocationStyle;
import com.zenvelix.map.api.addon.TripPolyline;
import com.zenvelix.map.api.event.TripOnMapReadyCallback;
import com.zenvelix.map.api.position.LatLng;

import java.util.List;

/**
 * The map view of the app's map layer. It draws no tiles (no map data can be had here): a plain
 * background with the map's lines, markers and the user's location, and the selected marker's info
 * window as a child view. A tap goes to the marker under it or to the map; a drag pans.
 */
public class ZenvelixMapView extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };
    private ZenvelixMap map;
    private TripMarker infoWindowMarker;
    private View infoWindow;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public ZenvelixMapView(Context context) {
        this(context, null);
    }

    public ZenvelixMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE4));
    }

    /**
     * The map arrives once the view is attached, on the main thread.
     */
    public void getMap(final TripOnMapReadyCallback callback) {
        if (map == null) {
            map = new ZenvelixMap(this);
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    void resetMap() {
        showInfoWindow(null, null);
        map = null;
        refresh();
    }

    public int mapWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    public int mapHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    public Runnable refresher() {
        return refresher;
    }

    public void refresh() {
        placeInfoWindow();
        invalidate();
    }

    public void showInfoWindow(TripMarker marker, View window) {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindowMarker = window == null ? null : marker;
        infoWindow = window;
        if (window != null) {
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            post(refresher);
        }
    }

    private void placeInfoWindow() {
        if (map == null || infoWindow == null || infoWindowMarker.getPosition() == null) {
            return;
        }
        Point p = map.getProjection().toScreenLocation(infoWindowMarker.getPosition());
        int iconHeight = infoWindowMarker.getIcon() == null ? 0 : (int) (infoWindowMarker.getIcon().getHeight() * infoWindowMarker.getAnchorV());
        infoWindow.setTranslationX(p.x - infoWindow.getWidth() / 2f);
        infoWindow.setTranslationY(p.y - iconHeight - infoWindow.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null) {
            return;
        }
        for (TripPolyline line : map.getPolylines()) {
            List<LatLng> points = line.getPoints();
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                Point p = map.getProjection().toScreenLocation(points.get(i));
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(line.getWidth());
            paint.setColor(line.getColor());
            paint.setPathEffect(line.isDottedLine() ? new DashPathEffect(new float[]{line.getWidth(), line.getWidth()}, 0) : null);
            canvas.drawPath(path, paint);
        }
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        for (TripMarker marker : map.getMarkers()) {
            drawIcon(canvas, marker.getPosition(), marker.getIcon(), marker.getAnchorU(), marker.getAnchorV());
        }
        TripMyLocationStyle style = map.getMyLocationStyle();
        if (map.isMyLocationEnabled() && style != null && style.showMyLocation) {
            LatLng here = lastKnownLocation();
            if (here != null) {
                drawIcon(canvas, here, style.myLocationIcon, .5f, .5f);
            }
        }
    }

    private void drawIcon(Canvas canvas, LatLng position, Bitmap icon, float anchorU, float anchorV) {
        if (position == null || icon == null) {
            return;
        }
        Point p = map.getProjection().toScreenLocation(position);
        canvas.drawBitmap(icon, p.x - icon.getWidth() * anchorU, p.y - icon.getHeight() * anchorV, paint);
    }

    private LatLng lastKnownLocation() {
        try {
            LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return new LatLng(location.getLatitude(), location.getLongitude());
                }
            }
        } catch (RuntimeException e) {
            // no permission or no provider: no location dot
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (dragging || Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                    dragging = true;
                    map.scrollBy(lastX - event.getX(), lastY - event.getY(), false);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.scrollBy(lastX - event.getX(), lastY - event.getY(), true);
                } else {
                    map.onTap((int) event.getX(), (int) event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        removeCallbacks(refresher);
        showInfoWindow(null, null);
    }
}

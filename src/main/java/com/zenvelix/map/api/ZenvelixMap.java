package com.zenvelix.map.api;

import android.graphics.Point;

import com.zenvelix.map.MapUtils;
import com.zenvelix.map.ZenvelixMapView;
import com.zenvelix.map.api.addon.TripMarker;
import com.zenvelix.map.api.addon.TripMarkerOptions;
import com.zenvelix.map.api.addon.TripMyLocationStyle;
import com.zenvelix.map.api.addon.TripPolyline;
import com.zenvelix.map.api.addon.TripPolylineOptions;
import com.zenvelix.map.api.camera.CameraPosition;
import com.zenvelix.map.api.camera.CameraUpdate;
import com.zenvelix.map.api.camera.CameraUpdateFactory;
import com.zenvelix.map.api.event.TripCancelableCallback;
import com.zenvelix.map.api.event.TripInfoWindowAdapter;
import com.zenvelix.map.api.event.TripOnCameraChangeListener;
import com.zenvelix.map.api.event.TripOnMapClickListener;
import com.zenvelix.map.api.event.TripOnMarkerClickListener;
import com.zenvelix.map.api.position.LatLng;
import com.zenvelix.map.api.position.LatLngBounds;
import com.zenvelix.map.api.route.TripAddRouteOverlayListener;
import com.zenvelix.map.api.route.TripRouteOverlay;
import com.zenvelix.map.api.route.TripRouteOverlayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map shown by one ZenvelixMapView: camera, markers, lines, the selected marker's info window
 * and the user's location. Screen positions use web mercator over the view's size.
 */
public class ZenvelixMap {

    /**
     * Converts between points on the earth and pixels of the map view.
     */
    public class Projection {
        public Point toScreenLocation(LatLng latLng) {
            double scale = MapUtils.worldSize(camera.zoom);
            double x = (MapUtils.lngToX(latLng.getLongitude()) - MapUtils.lngToX(camera.target.getLongitude())) * scale;
            double y = (MapUtils.latToY(latLng.getLatitude()) - MapUtils.latToY(camera.target.getLatitude())) * scale;
            return new Point((int) Math.round(x + view.mapWidth() / 2d), (int) Math.round(y + view.mapHeight() / 2d));
        }

        public LatLng fromScreenLocation(Point point) {
            double scale = MapUtils.worldSize(camera.zoom);
            double x = MapUtils.lngToX(camera.target.getLongitude()) + (point.x - view.mapWidth() / 2d) / scale;
            double y = MapUtils.latToY(camera.target.getLatitude()) + (point.y - view.mapHeight() / 2d) / scale;
            return new LatLng(MapUtils.yToLat(y), MapUtils.xToLng(x));
        }
    }

    public static class UiSettings {
        public boolean rotateGesturesEnabled = true;
        public boolean zoomControlsEnabled = true;

        public void setRotateGesturesEnabled(boolean enabled) {
            rotateGesturesEnabled = enabled;
        }

        public void setZoomControlsEnabled(boolean enabled) {
            zoomControlsEnabled = enabled;
        }
    }

    private final ZenvelixMapView view;
    private final Projection projection = new Projection();
    private final UiSettings uiSettings = new UiSettings();
    private final CameraUpdateFactory cameraUpdateFactory = new CameraUpdateFactory();
    private final List<TripMarker> markers = new ArrayList<>();
    private final List<TripPolyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.9087, 116.3975), 12);
    private TripOnMapClickListener mapClickListener;
    private TripOnMarkerClickListener markerClickListener;
    private TripOnCameraChangeListener cameraChangeListener;
    private TripInfoWindowAdapter infoWindowAdapter;
    private TripMarker selectedMarker;
    private TripMyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    private TripCancelableCallback pendingCallback;
    private Runnable pendingFinish;

    public ZenvelixMap(ZenvelixMapView view) {
        this.view = view;
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraUpdateFactory cameraUpdateFactory() {
        return cameraUpdateFactory;
    }

    public LatLngBounds.Builder boundsBuilder() {
        return new LatLngBounds.Builder();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * Metres of ground per pixel at the camera's centre.
     */
    public float getScalePerPixel() {
        return (float) MapUtils.metersPerPixel(camera.zoom, camera.target.getLatitude());
    }

    public void moveCamera(CameraUpdate update) {
        cancelPending();
        camera = update.apply(camera, view.mapWidth(), view.mapHeight());
        cameraChanged(true);
    }

    /**
     * The camera jumps to the new position at once; the move counts as finished, and callback
     * hears onFinish, after durationMs. A later move cancels it first.
     */
    public void animateCamera(CameraUpdate update, int durationMs, TripCancelableCallback callback) {
        cancelPending();
        camera = update.apply(camera, view.mapWidth(), view.mapHeight());
        cameraChanged(false);
        pendingCallback = callback;
        pendingFinish = new Runnable() {
            @Override
            public void run() {
                TripCancelableCallback done = pendingCallback;
                pendingFinish = null;
                pendingCallback = null;
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChangeFinish(camera);
                }
                if (done != null) {
                    done.onFinish();
                }
            }
        };
        view.postDelayed(pendingFinish, Math.max(0, durationMs));
    }

    private void cancelPending() {
        if (pendingFinish != null) {
            view.removeCallbacks(pendingFinish);
            pendingFinish = null;
            TripCancelableCallback cancelled = pendingCallback;
            pendingCallback = null;
            if (cancelled != null) {
                cancelled.onCancel();
            }
        }
    }

    /**
     * Pans by pixels as the user's drag does.
     */
    public void scrollBy(float dx, float dy, boolean finished) {
        camera = cameraUpdateFactory.scrollBy(dx, dy).apply(camera, view.mapWidth(), view.mapHeight());
        cameraChanged(finished);
    }

    private void cameraChanged(boolean finished) {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            if (finished) {
                cameraChangeListener.onCameraChangeFinish(camera);
            }
        }
        view.refresh();
    }

    public TripMarkerOptions newMarkerOptions() {
        return new TripMarkerOptions();
    }

    public TripMarker addMarker(TripMarkerOptions options) {
        TripMarker marker = new TripMarker(options, view.refresher());
        markers.add(marker);
        view.refresh();
        return marker;
    }

    public void removeMarker(TripMarker marker) {
        if (marker == selectedMarker) {
            deselectMarker(marker);
        }
        markers.remove(marker);
        view.refresh();
    }

    public List<TripMarker> getAllMarkers() {
        return new ArrayList<>(markers);
    }

    /**
     * Draws the marker above all others.
     */
    public void setToTop(TripMarker marker) {
        markers.remove(marker);
        markers.add(marker);
        view.refresh();
    }

    public void setInfoWindowAdapter(TripInfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * Shows the marker's info window from the adapter; only one is shown at a time.
     */
    public void selectMarker(TripMarker marker) {
        selectedMarker = marker;
        view.showInfoWindow(marker, infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker));
    }

    public void deselectMarker(TripMarker marker) {
        if (marker != null && marker == selectedMarker) {
            selectedMarker = null;
            view.showInfoWindow(null, null);
        }
    }

    public TripMarker getSelectedMarker() {
        return selectedMarker;
    }

    public TripPolylineOptions newPolylineOptions() {
        return new TripPolylineOptions();
    }

    public TripPolyline addPolyline(TripPolylineOptions options) {
        final TripPolyline[] line = new TripPolyline[1];
        line[0] = new TripPolyline(options, view.refresher(), new Runnable() {
            @Override
            public void run() {
                polylines.remove(line[0]);
                view.refresh();
            }
        });
        polylines.add(line[0]);
        view.refresh();
        return line[0];
    }

    public List<TripPolyline> getPolylines() {
        return polylines;
    }

    /**
     * The layer has no route service: the route is the straight line from start to end with the
     * start and end icons, drawn solid for driving (type 1) and dotted for walking.
     */
    public void addRoute(TripRouteOverlayOptions options, TripAddRouteOverlayListener listener) {
        List<LatLng> points = new ArrayList<>();
        points.add(options.start);
        points.add(options.end);
        TripPolyline line = addPolyline(newPolylineOptions().addAll(points).setDottedLine(options.type != 1));
        line.setWidth(options.routeWidth);
        line.setColor(options.routeColor);
        TripMarker start = options.startIcon == null ? null : addMarker(newMarkerOptions().position(options.start).icon(options.startIcon));
        TripMarker end = options.endIcon == null ? null : addMarker(newMarkerOptions().position(options.end).icon(options.endIcon));
        if (listener != null) {
            listener.onRouteSearchSucceed(new TripRouteOverlay(this, line, start, end));
        }
    }

    public TripMyLocationStyle createMyLocationStyle() {
        return new TripMyLocationStyle();
    }

    public void setMyLocationStyle(TripMyLocationStyle style) {
        myLocationStyle = style;
        view.refresh();
    }

    public TripMyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.refresh();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnMapClickListener(TripOnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(TripOnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraChangeListener(TripOnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /**
     * A tap at x, y: the topmost marker whose icon covers it gets the click, else the map does.
     */
    public void onTap(int x, int y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            TripMarker marker = markers.get(i);
            if (marker.getPosition() == null || marker.getIcon() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            int left = p.x - (int) (marker.getIcon().getWidth() * marker.getAnchorU());
            int top = p.y - (int) (marker.getIcon().getHeight() * marker.getAnchorV());
            if (x >= left && x < left + marker.getIcon().getWidth() && y >= top && y < top + marker.getIcon().getHeight()) {
                if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
                    return;
                }
                break;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }

    public List<TripMarker> getMarkers() {
        return markers;
    }
}

package com.zenvelix.map.api.camera;

import com.zenvelix.map.MapUtils;
import com.zenvelix.map.api.position.LatLng;
import com.zenvelix.map.api.position.LatLngBounds;

/**
 * Makes the camera moves of one map. Zoom levels follow web mercator with 256 px tiles.
 */
public class CameraUpdateFactory {

    public CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(latLng, MapUtils.clampZoom(zoom));
            }
        };
    }

    /**
     * Centres on latLng with radiusKm of ground from the centre to either side edge.
     */
    public CameraUpdate newCenter(final LatLng latLng, final float radiusKm) {
        return new CameraUpdate() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height) {
                double metersPerPixel = radiusKm * 1000d / Math.max(1, width / 2);
                return new CameraPosition(latLng, MapUtils.zoomForMetersPerPixel(metersPerPixel, latLng.getLatitude()));
            }
        };
    }

    public CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(current.target, MapUtils.clampZoom(zoom));
            }
        };
    }

    public CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        return new CameraUpdate() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height) {
                double scale = MapUtils.worldSize(current.zoom);
                double x = MapUtils.lngToX(current.target.getLongitude()) * scale + xPixel;
                double y = MapUtils.latToY(current.target.getLatitude()) * scale + yPixel;
                return new CameraPosition(new LatLng(MapUtils.yToLat(y / scale), MapUtils.xToLng(x / scale)), current.zoom);
            }
        };
    }

    /**
     * Fits the bounds into the map less the given paddings, centred in what the paddings leave.
     */
    public CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int left, final int top, final int right, final int bottom) {
        return new CameraUpdate() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height) {
                double spanX = Math.abs(MapUtils.lngToX(bounds.northeast.getLongitude()) - MapUtils.lngToX(bounds.southwest.getLongitude()));
                double spanY = Math.abs(MapUtils.latToY(bounds.southwest.getLatitude()) - MapUtils.latToY(bounds.northeast.getLatitude()));
                int usableW = Math.max(1, width - left - right);
                int usableH = Math.max(1, height - top - bottom);
                double zoomX = spanX > 0 ? log2(usableW / (spanX * MapUtils.TILE_SIZE)) : MapUtils.MAX_ZOOM;
                double zoomY = spanY > 0 ? log2(usableH / (spanY * MapUtils.TILE_SIZE)) : MapUtils.MAX_ZOOM;
                double zoom = MapUtils.clampZoom(Math.min(zoomX, zoomY));
                double scale = MapUtils.worldSize(zoom);
                double midX = (MapUtils.lngToX(bounds.southwest.getLongitude()) + MapUtils.lngToX(bounds.northeast.getLongitude())) / 2 * scale;
                double midY = (MapUtils.latToY(bounds.southwest.getLatitude()) + MapUtils.latToY(bounds.northeast.getLatitude())) / 2 * scale;
                // the bounds sit in the middle of the padded area, so the centre moves by half the padding difference
                double cx = midX - (left - right) / 2d;
                double cy = midY - (top - bottom) / 2d;
                return new CameraPosition(new LatLng(MapUtils.yToLat(cy / scale), MapUtils.xToLng(cx / scale)), zoom);
            }
        };
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}

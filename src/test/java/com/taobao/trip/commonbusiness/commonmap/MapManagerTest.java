package com.taobao.trip.commonbusiness.commonmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.taobao.trip.commonbusiness.commonmap.biz.MapManager;
import com.taobao.trip.commonbusiness.commonmap.model.MapConfigModel;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;
import com.zenvelix.map.ZenvelixMapView;
import com.zenvelix.map.api.ZenvelixMap;
import com.zenvelix.map.api.addon.TripMarker;
import com.zenvelix.map.api.camera.CameraPosition;
import com.zenvelix.map.api.position.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The map screens' marker logic (MapManager) over the app's map layer: markers go on the map in
 * list order, a tap on one selects it and reports its index, a tap on the map clears nothing
 * else and is handed on.
 */
@RunWith(RobolectricTestRunner.class)
public class MapManagerTest {

    @Test
    public void markersAreAddedInOrderAndATapSelectsOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZenvelixMapView mapView = new ZenvelixMapView(activity);
        activity.setContentView(mapView, new FrameLayout.LayoutParams(720, 1280));

        final ZenvelixMap[] ready = new ZenvelixMap[1];
        final List<LatLng> clicks = new ArrayList<>();
        MapManager manager = new MapManager();
        manager.init(activity, mapView, new MapConfigModel(), new MapManager.MapResultCallBack() {
            @Override
            public void onMapReady(ZenvelixMap map, boolean success) {
                ready[0] = success ? map : null;
            }

            @Override
            public void onMapClick(LatLng latLng) {
                clicks.add(latLng);
            }

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ready[0]);

        final int[] selected = {-2};
        manager.setMarkerSelectListener(new MapManager.MarkerSelectListener() {
            @Override
            public void onMarkerSelectChanged(ZenvelixMap map, int index, TripMarker marker) {
                selected[0] = index;
            }

            @Override
            public void onNothingSelect(ZenvelixMap map) {
                selected[0] = -1;
            }
        });
        manager.addMarkers(Arrays.asList(marker(1, 30.25, 120.16), marker(2, 30.27, 120.20)));

        List<TripMarker> markers = manager.getMarkerList();
        assertEquals(2, markers.size());
        assertEquals(120.20, markers.get(1).getPosition().getLongitude(), 1e-9);
        assertFalse(manager.isMarkerSelected());

        assertTrue(manager.onMarkerClick(markers.get(1)));
        assertEquals(1, selected[0]);
        assertTrue(manager.isMarkerSelected());

        manager.onMapClick(new LatLng(30.0, 120.0));
        assertEquals(1, clicks.size());
    }

    private static MarkerData marker(int index, double lat, double lng) {
        MarkerData data = new MarkerData();
        data.setIndex(index);
        data.setType("scene");
        data.setLatLng(new LatLng(lat, lng));
        return data;
    }
}

package com.zenvelix.photoselect.controller;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonservice.evolved.db.DBManager;
import com.zenvelix.photoselect.MediaStoreProvider;

import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.SimpleJsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The album bridge lists the device's albums from the media store for the page that asks. */
@RunWith(RobolectricTestRunner.class)
public class GetPhotoPluginTest {

    private static JSONObject call(SimpleJsBridge bridge, String method, JSONObject params) throws Exception {
        final String[] reply = new String[1];
        bridge.callMethod(method, params, r -> reply[0] = r, r -> reply[0] = "error " + r);
        Waits.until(() -> reply[0] != null);
        assertNotNull(method + " replied", reply[0]);
        return JSON.parseObject(reply[0]);
    }

    @Test
    public void albumsComeFromTheMediaStoreAndTheFirstListingIsKept() throws Exception {
        MediaStoreProvider store = MediaStoreProvider.install();
        store.addImage("Camera", "/sdcard/DCIM/Camera/a.jpg", 1700000001L, 50000);
        store.addImage("Camera", "/sdcard/DCIM/Camera/b.jpg", 1700000002L, 60000);
        store.addImage("Camera", "/sdcard/DCIM/Camera/tiny.jpg", 1700000003L, 2000);
        store.addImage("Trips", "/sdcard/DCIM/Trips/c.jpg", 1700000004L, 70000);
        store.addImage("Trips", "/sdcard/DCIM/Trips/d.jpg", 1700000005L, 80000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleJsBridge bridge = GetIt.getInstance(SimpleJsBridge.class);
        bridge.attachActivity(page);

        // mode 0: the first album with photos in full, one photo of each later album
        JSONObject params = new JSONObject();
        params.put("bridge_type", 0);
        JSONObject first = call(bridge, "getAsignPhotosForZenvelixAlbum", params);
        assertTrue(first.getBooleanValue("success"));
        JSONArray albums = first.getJSONArray("albumList");
        assertEquals(2, albums.size());
        JSONObject trips = albums.getJSONObject(0);
        assertEquals("Trips", trips.getString("name"));
        assertEquals(2, trips.getIntValue("photosNum"));
        assertEquals("d.jpg", trips.getJSONArray("photos").getJSONObject(0).getString("name"));
        assertEquals("1700000005000", trips.getJSONArray("photos").getJSONObject(0).getString("createTime"));
        JSONObject camera = albums.getJSONObject(1);
        assertEquals(2, camera.getIntValue("photosNum"));
        assertEquals(1, camera.getJSONArray("photos").size());
        assertEquals(albums.toString(), DBManager.getInstance().getValueFromKey("zenvelixPhotoFirstAlbum"));

        // every album, with the photos' coordinates
        params = new JSONObject();
        params.put("need_latlan", true);
        JSONObject all = call(bridge, "getPhotosForZenvelixAlbum", params);
        assertTrue(all.getBooleanValue("success"));
        JSONObject cameraAll = all.getJSONArray("albumList").getJSONObject(2);
        assertEquals("Camera", cameraAll.getString("name"));
        JSONObject photo = cameraAll.getJSONArray("photos").getJSONObject(1);
        assertEquals("/sdcard/DCIM/Camera/a.jpg", photo.getString("path"));
        assertEquals("30.25", photo.getString("lat"));
        assertEquals("120.16", photo.getString("lng"));
    }
}

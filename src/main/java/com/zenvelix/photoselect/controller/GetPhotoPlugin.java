/*
 * Serves two JavaScript bridge calls that list the device's photo albums, each doing its work on a
 * background executor and replying on the main thread. Both read the top activity, check the
 * media-location and storage-read permissions, ask an AlbumController for the albums and then for
 * each album's photos by name, and turn them into JSON album objects under albumList.
 * getPhotosForZenvelixAlbum can add per-photo coordinates, looked up through a JSON map kept in
 * the key-value store. getAsignPhotosForZenvelixAlbum trims which photos are sent according to
 * bridge_type and, for type 0, saves the list in the database. Every early exit still replies
 * through success with success false; only an exception caught in the worker replies through
 * error.
 */
package com.zenvelix.photoselect.controller;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.upload.PhotoModel;
import com.zenvelix.photoselect.model.AlbumModel;
import com.google.auto.service.AutoService;
import com.taobao.trip.commonservice.evolved.db.DBManager;

import mivevan.android.cache.kvcache.KVCache;
import mivevan.android.context.RunningPageStack;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;

import java.util.List;

/**
 * The two method names listed here are the actions execute matches; AutoService registers the
 * class as a JsApiPlugin implementation.
 */
@JsApiMetaData(method = {"getPhotosForZenvelixAlbum", "getAsignPhotosForZenvelixAlbum"}, securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class GetPhotoPlugin extends JsApiPlugin {

    // Reloaded from the key-value store on every getPhotosForZenvelixAlbum call, so it only carries
    // coordinates between calls through that store.
    private JSONObject cachePhotosInfo;

    // Only schedules the work and returns true at once for every action; the reply arrives later
    // through callBackContext. An action matching neither name schedules nothing and so never gets
    // a callback.
    @Override
    protected boolean execute(String action, final JSONObject params, final JsCallBackContext callBackContext) {
        if ("getPhotosForZenvelixAlbum".equals(action)) {
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final JSONObject result = new JSONObject();
                    // success starts false so that any break out of the labelled block replies
                    // with a failure flag; it turns true only after the whole album walk finishes.
                    result.put("success", false);
                    try {
                        // leaving this block early still replies with the result built so far
                        collect:
                        {
                            long startTime = System.currentTimeMillis();
                            // Without a foreground activity there is nothing to check permissions
                            // against or build the AlbumController from, so the reply carries only
                            // success false.
                            Activity activity = RunningPageStack.getTopActivity();
                            if (activity == null) {
                                break collect;
                            }
                            boolean needLatLng = false;
                            // need_latlan is read first and wins when both keys are present; with
                            // neither key, or with null params, coordinates are left out.
                            if (params != null) {
                                if (params.containsKey("need_latlan")) {
                                    needLatLng = params.getBooleanValue("need_latlan");
                                } else if (params.containsKey("needLatLng")) {
                                    needLatLng = params.getBooleanValue("needLatLng");
                                }
                            }
                            // Both permissions must be granted; missing either one sets deney to 1
                            // and replies with no album data.
                            if ((ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_MEDIA_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
                                    ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                result.put("deney", "1");
                                break collect;
                            }
                            JSONArray albumList = new JSONArray();
                            AlbumController albumController = new AlbumController(activity);
                            List<AlbumModel> albumModels = albumController.getAlbums();
                            Log.v("GetPhotoPlugin", "getAlbums: " + (System.currentTimeMillis() - startTime));
                            startTime = System.currentTimeMillis();
                            String cacheStringValue = GetIt.get(KVCache.class).getValueFromKey("photos_lat_lng_info");
                            cachePhotosInfo = JSON.parseObject(cacheStringValue);
                            // When parsing yields null, as with no stored value, an empty map is
                            // used instead, so the lookups below always work on a map.
                            if (cachePhotosInfo == null) {
                                cachePhotosInfo = new JSONObject();
                            }
                            ContentResolver contentResolver = mContext.getContentResolver();
                            Log.v("GetPhotoPlugin", "get mCachePhotosInfo: " + (System.currentTimeMillis() - startTime));
                            startTime = System.currentTimeMillis();
                            // Albums whose photo list comes back null are left out of albumList;
                            // an empty list still produces an album with an empty photos array.
                            for (AlbumModel albumModel : albumModels) {
                                JSONObject album = new JSONObject();
                                album.put("name", albumModel.getName());
                                List<PhotoModel> photos = albumController.getAlbum(albumModel.getName());
                                if (photos != null) {
                                    JSONArray photoArray = new JSONArray();
                                    for (PhotoModel photoModel : photos) {
                                        JSONObject photo = new JSONObject();
                                        photo.put("id", photoModel.getId());
                                        photo.put("name", photoModel.getName());
                                        // The coordinate cache is keyed by getUrl, while the
                                        // reply's path field uses getOriginalPath.
                                        String path = photoModel.getUrl();
                                        if (needLatLng) {
                                            // On a cache miss the GPS data is stored first, so this
                                            // photo and later calls read the stored value.
                                            if (!cachePhotosInfo.containsKey(path)) {
                                                JSONObject gpsInfo = JsBridgeUtils.readGpsInfo(mContext, path, contentResolver, null);
                                                if (gpsInfo != null) {
                                                    cachePhotosInfo.put(path, gpsInfo);
                                                } else {
                                                    // An empty object marks a photo that has no GPS
                                                    // data, so later calls find the key and skip the
                                                    // read.
                                                    cachePhotosInfo.put(path, new JSONObject());
                                                }
                                            }
                                            JSONObject latLngInfo = cachePhotosInfo.getJSONObject(path);
                                            // Cached values go through getFloatValue, so a stored
                                            // 31.25 comes back as "31.25". A key absent from the
                                            // cached object gives an empty string, which the next
                                            // steps replace with the PhotoModel's own latitude or
                                            // longitude.
                                            String lat = latLngInfo.containsKey("lat") ? String.valueOf(latLngInfo.getFloatValue("lat")) : "";
                                            String lng = latLngInfo.containsKey("lng") ? String.valueOf(latLngInfo.getFloatValue("lng")) : "";
                                            if (TextUtils.isEmpty(lat)) {
                                                lat = photoModel.getLatitude();
                                            }
                                            if (TextUtils.isEmpty(lng)) {
                                                lng = photoModel.getLongitude();
                                            }
                                            photo.put("lat", lat);
                                            photo.put("lng", lng);
                                        }
                                        photo.put("path", photoModel.getOriginalPath());
                                        String createTime = photoModel.getPhotoTime();
                                        if (createTime != null) {
                                            try {
                                                // Values of 12 characters or fewer get three zeros
                                                // appended, so "1234567890" becomes "1234567890000".
                                                // Longer values are passed through unchanged, and a
                                                // null time is put as null.
                                                if (createTime.length() <= 12) {
                                                    createTime = createTime + "000";
                                                }
                                            } catch (Throwable throwable) {
                                                throwable.printStackTrace();
                                            }
                                        }
                                        photo.put("createTime", createTime);
                                        photoArray.add(photo);
                                    }
                                    album.put("photos", photoArray);
                                    albumList.add(album);
                                }
                            }
                            Log.v("GetPhotoPlugin", "photoModels: " + (System.currentTimeMillis() - startTime));
                            startTime = System.currentTimeMillis();
                            result.put("albumList", albumList);
                            result.put("success", true);
                            // The whole map, including entries from earlier calls, is written back
                            // only when coordinates were requested and the map holds something, so
                            // a call without needLatLng never changes the stored value.
                            if (needLatLng && !cachePhotosInfo.isEmpty()) {
                                GetIt.get(KVCache.class).setKeyValue("photos_lat_lng_info", cachePhotosInfo.toJSONString());
                            }
                        }
                        // Reached both after a full walk and after any break out of collect. The
                        // reply is posted to the main looper, and replayStartTime measures how
                        // long the post waited before running.
                        final long replayStartTime = System.currentTimeMillis();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Log.v("GetPhotoPlugin", "beginReplay: " + (System.currentTimeMillis() - replayStartTime));
                                (callBackContext).success(result.toJSONString());
                                Log.v("GetPhotoPlugin", "endReplay: " + (System.currentTimeMillis() - replayStartTime));
                            }
                        });
                    } catch (Exception e) {
                        // An exception anywhere in the worker, including in the album queries,
                        // resets success to false and replies through error instead of success.
                        e.printStackTrace();
                        result.put("success", false);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                (callBackContext).error(result.toJSONString());
                            }
                        });
                    }
                }
            });

        } else if ("getAsignPhotosForZenvelixAlbum".equals(action)) {
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final JSONObject result = new JSONObject();
                    result.put("success", false);
                    try {
                        // leaving this block early still replies with the result built so far
                        collect:
                        {
                            long startTime = System.currentTimeMillis();
                            Activity activity = RunningPageStack.getTopActivity();
                            if (activity == null) {
                                break collect;
                            }
                            int bridgeType = 0;
                            // bridge_type defaults to 0 when the key is absent or params is null.
                            if (params != null && params.containsKey("bridge_type")) {
                                bridgeType = params.getIntValue("bridge_type");
                            }
                            if ((ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_MEDIA_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
                                    ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                result.put("deney", "1");
                                break collect;
                            }
                            JSONArray albumList = new JSONArray();
                            AlbumController albumController = new AlbumController(activity);
                            List<AlbumModel> albumModels = albumController.getAlbums();
                            Log.v("GetPhotoPlugin", "getAlbums: " + (System.currentTimeMillis() - startTime));
                            startTime = System.currentTimeMillis();
                            ContentResolver contentResolver = mContext.getContentResolver();
                            Log.v("GetPhotoPlugin", "get mCachePhotosInfo: " + (System.currentTimeMillis() - startTime));
                            startTime = System.currentTimeMillis();
                            // Index of the first album with at least one photo, or -1 until one is
                            // found. It is set before that album's photos are walked, so the
                            // checks below already see it.
                            int firstNotNullAlbum = -1;
                            for (int i = 0; i < albumModels.size(); i++) {
                                AlbumModel albumModel = albumModels.get(i);
                                JSONObject album = new JSONObject();
                                JSONArray photoArray = new JSONArray();
                                album.put("name", albumModel.getName());
                                List<PhotoModel> photos = albumController.getAlbum(albumModel.getName());
                                // Unlike the other action, albums with an empty list are skipped
                                // as well as null ones.
                                if (photos != null && !photos.isEmpty()) {
                                    if (firstNotNullAlbum == -1) {
                                        firstNotNullAlbum = i;
                                    }
                                    for (int j = 0; j < photos.size(); j++) {
                                        PhotoModel photoModel = photos.get(j);
                                        JSONObject photo = new JSONObject();
                                        // Type 0 sends every photo of the first non-empty album
                                        // and only the first photo of each later one. Example:
                                        // albums A (no photos), B (5) and C (3) give
                                        // firstNotNullAlbum 1, so B carries 5 photos and C carries
                                        // 1.
                                        if (bridgeType == 0 && i > firstNotNullAlbum && j > 0) {
                                            break;
                                        }
                                        // Type 1 does the opposite: the first non-empty album
                                        // keeps its entry but with an empty photos array. In the
                                        // example, B carries none and C carries all 3. Any other
                                        // type sends every photo of every non-empty album.
                                        if (bridgeType == 1 && i == firstNotNullAlbum) {
                                            break;
                                        }
                                        photo.put("id", photoModel.getId());
                                        photo.put("name", photoModel.getName());
                                        photo.put("path", photoModel.getOriginalPath());
                                        String createTime = photoModel.getPhotoTime();
                                        if (createTime != null) {
                                            try {
                                                if (createTime.length() <= 12) {
                                                    createTime = createTime + "000";
                                                }
                                            } catch (Throwable throwable) {
                                                throwable.printStackTrace();
                                            }
                                        }
                                        photo.put("createTime", createTime);
                                        photoArray.add(photo);
                                    }
                                    album.put("photos", photoArray);
                                    // photosNum is the album's full size even when the loop sent
                                    // fewer photos, for example 3 for C under type 0 while its
                                    // photos array holds 1.
                                    album.put("photosNum", photos.size());
                                    albumList.add(album);
                                }
                            }
                            if (bridgeType == 0) {
                                // Only type 0 results are stored, as the JSON text of the already
                                // trimmed album list.
                                DBManager.getInstance().setKeyValue("zenvelixPhotoFirstAlbum", albumList.toString());
                            }
                            Log.v("GetPhotoPlugin", "photoModels: " + (System.currentTimeMillis() - startTime));
                            result.put("albumList", albumList);
                            result.put("success", true);
                        }
                        final long replayStartTime = System.currentTimeMillis();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Log.v("GetPhotoPlugin", "beginReplay: " + (System.currentTimeMillis() - replayStartTime));
                                (callBackContext).success(result.toJSONString());
                                Log.v("GetPhotoPlugin", "endReplay: " + (System.currentTimeMillis() - replayStartTime));
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // As in the other action, a caught exception turns the reply into an error
                        // callback carrying success false.
                        result.put("success", false);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                (callBackContext).error(result.toJSONString());
                            }
                        });
                    }
                }
            });
        }
        return true;
    }
}

/*
 * Reads image rows from the device's MediaStore and turns them into photo and album lists for a
 * photo picker. Each query method projects a few columns, walks the cursor from the last row back
 * to the first, skips images at or near 10 KB (10240 bytes), and builds PhotoModel, MediaInfo or
 * AlbumModel objects. On Android Q and newer a photo's URL is a content URI built from its _ID;
 * otherwise it is the file path from DATA. getCurrentCityMediaInfo also groups photos by city:
 * getSelectedPhotoLatLng finds coordinates from a cached JSON map or EXIF, truncateByPrecision and
 * lookupCityName turn them into a key of a stored coordinate-to-city table, and
 * addPhotoToCityAlbum files the photo under that city. Every query method closes its cursor and
 * returns null when anything throws.
 */
package com.zenvelix.photoselect.controller;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.upload.PhotoModel;
import com.zenvelix.photoselect.model.AlbumModel;
import com.zenvelix.picturecomment.data.AlbumMediaInfo;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;
import com.taobao.trip.commonservice.evolved.db.DBManager;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the album queries of BaseAlbumController against MediaStore through the inherited
 * resolver; it declares no fields, so each call runs a fresh query and keeps nothing between
 * calls.
 */
public class AlbumController extends BaseAlbumController {
    public AlbumController(Context context) {
        super(context);
    }

    /**
     * Lists the photos of one bucket as MediaInfo, newest first, each with a URL, DATE_ADDED as
     * produce time and a gps_info JSON string. A null cursor or an empty result gives an empty
     * list; any exception gives null, so callers must handle both.
     */
    @Override
    public List<MediaInfo> getAlbumMediaInfo(String bucket) {
        Cursor cursor = null;
        try {
            // The bucket name is bound as a selection argument, so only rows whose
            // BUCKET_DISPLAY_NAME equals it match; sorting by DATE_ADDED with no direction puts
            // the oldest first.
            cursor = resolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.DATE_ADDED,
                            MediaStore.Images.Media.SIZE,
                            MediaStore.Images.Media.LATITUDE,
                            MediaStore.Images.Media.LONGITUDE
                    }, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?",
                    new String[]{bucket}, MediaStore.Images.Media.DATE_ADDED);
            if (cursor == null) {
                return new ArrayList<MediaInfo>();
            }
            // moveToNext only tests whether any row exists; the loop below starts from the last
            // row instead.
            if (!cursor.moveToNext()) {
                cursor.close();
                return new ArrayList<MediaInfo>();
            }
            List<MediaInfo> photos = new ArrayList<MediaInfo>();
            // Walking backward from the last row with moveToPrevious reverses the ascending sort,
            // so the newest photo is added to the list first.
            cursor.moveToLast();
            do {
//筛选图片大小 大于10k->10*1024字节
                long size = cursor.getLong(cursor
                        .getColumnIndex(MediaStore.Images.Media.SIZE));
                // Keeps only files larger than 10240 bytes; a file of exactly 10240 bytes is
                // dropped here.
                if (size > 10240) {
                    MediaInfo photo = new MediaInfo();
                    // buildImageUri needs _ID in the projection. On Q and newer the URL is this
                    // content URI; on older releases it is the file path in DATA.
                    Uri uri = buildImageUri(cursor);
                    if (APILevelUtil.isOnAndroidQ()) {
                        photo.setUrl(uri.toString());
                    } else {
                        photo.setUrl(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                    }
                    photo.setProduce_time(cursor
                            .getString(cursor
                                    .getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));
                    String latitude = cursor
                            .getString(cursor
                                    .getColumnIndex(MediaStore.Images.Media.LATITUDE));
                    String longitude = cursor
                            .getString(cursor
                                    .getColumnIndex(MediaStore.Images.Media.LONGITUDE));
                    // Unlike getCurrentMediaInfo, gps_info is filled on every API level here, from
                    // the raw LATITUDE and LONGITUDE strings.
                    photo.setGps_info(buildGpsInfo(latitude, longitude));
                    photos.add(photo);
                }
            } while (cursor.moveToPrevious());
            cursor.close();
            return photos;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

    /**
     * Lists one bucket's photos as PhotoModel, newest first, with file path, a URL chosen by SDK
     * level, coordinates, DATE_ADDED time, _ID and display name.
     */
    @Override
    public List<PhotoModel> getAlbum(String bucket) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.DATE_ADDED,
                            MediaStore.Images.Media.SIZE,
                            MediaStore.Images.Media.LATITUDE,
                            MediaStore.Images.Media.LONGITUDE,
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DISPLAY_NAME,
                    }, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?",
                    new String[]{bucket}, MediaStore.Images.Media.DATE_ADDED);
            // An empty result closes the cursor and returns an empty list instead of starting the
            // backward walk.
            if (cursor == null || !cursor.moveToNext()) {
                cursor.close();
                return new ArrayList<PhotoModel>();
            }
            List<PhotoModel> photos = new ArrayList<PhotoModel>();
            cursor.moveToLast();
            do {
//筛选图片大小 大于10k->10*1024字节
                long size = cursor.getLong(cursor
                        .getColumnIndex(MediaStore.Images.Media.SIZE));
                if (size > 10240) {
                    PhotoModel model = new PhotoModel();
                    // originalPath always holds the DATA path while url below switches to the
                    // content URI on Q and newer, so callers have both forms.
                    model.setOriginalPath(cursor.getString((cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA))));
                    Uri uri = buildImageUri(cursor);
                    model.setUrl(
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? uri.toString() : cursor.getString((cursor
                                    .getColumnIndex(MediaStore.Images.Media.DATA)))
                    );
                    model.setLatitude(cursor
                            .getString(cursor
                                    .getColumnIndex(MediaStore.Images.Media.LATITUDE)));
                    model.setLongitude(cursor
                            .getString(cursor
                                    .getColumnIndex(MediaStore.Images.Media.LONGITUDE)));
                    model.setPhotoTime(cursor
                            .getString(cursor
                                    .getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));
                    model.setId(cursor
                            .getString(cursor
                                    .getColumnIndex(MediaStore.Images.Media._ID)));
                    model.setName(cursor
                            .getString(cursor
                                    .getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
                    photos.add(model);
                }
            } while (cursor.moveToPrevious());
            cursor.close();
            return photos;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

    /**
     * Builds the album list: a leading 所有图片 entry whose count covers every kept image, then one
     * AlbumModel per bucket in the order buckets are first met while walking from the last row.
     */
    @Override
    public List<AlbumModel> getAlbums() {
        Cursor cursor = null;
        try {
            List<AlbumModel> albums = new ArrayList<AlbumModel>();
            Map<String, AlbumModel> albumsMap = new HashMap<String, AlbumModel>();
            // No selection and no sort order, so every external image is read in the provider's
            // default order.
            cursor = resolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Images.Media.SIZE
                    }, null, null, null);
            if (cursor == null || !cursor.moveToNext()) {
                cursor.close();
                return new ArrayList<AlbumModel>();
            }
            // The 所有图片 cover comes from the last row before the size check runs, so it can be an
            // image the loop later skips.
            cursor.moveToLast();
            Uri uri = buildImageUri(cursor);
            AlbumModel allPhoto;
            if (APILevelUtil.isOnAndroidQ()) {
                allPhoto = new AlbumModel("所有图片", 0,
                        uri.toString(), true);
                albums.add(allPhoto);
            } else {
                allPhoto = new AlbumModel("所有图片", 0,
                        cursor.getString((cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA))), true);
                albums.add(allPhoto);
            }
            do {
//筛选图片大小 大于10k->10*1024字节
                int size = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.Images.Media.SIZE));
                // Skips files under 10240 bytes, so here a file of exactly 10240 bytes is counted,
                // unlike the other methods. continue inside a do-while still evaluates
                // moveToPrevious, so the walk carries on.
                if (size < 10240) {
                    continue;
                }
                // The all-photos count starts at 0, so it ends equal to the number of kept images
                // across all buckets.
                allPhoto.increaseCount();
                String bucket = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // The first kept image of a bucket creates its album with count 1 and that image
                // as cover; later ones only raise the count. Example: three kept images in one
                // bucket give one album with count 3, and the all-photos entry grows by 3.
                if (albumsMap.keySet().contains(bucket)) {
                    albumsMap.get(bucket).increaseCount();
                } else {
                    Uri uri1 = buildImageUri(cursor);
                    AlbumModel album;
                    if (APILevelUtil.isOnAndroidQ()) {
                        album = new AlbumModel(bucket, 1, uri1.toString());
                        albumsMap.put(bucket, album);
                        albums.add(album);
                    } else {
                        album = new AlbumModel(bucket, 1, cursor
                                .getString((cursor
                                        .getColumnIndex(MediaStore.Images.Media.DATA))));
                        albumsMap.put(bucket, album);
                        albums.add(album);
                    }
                }
            } while (cursor.moveToPrevious());
            cursor.close();
            return albums;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

    /**
     * Lists all kept images as PhotoModel, newest first, filling only path, coordinates and
     * DATE_ADDED; _ID is not projected, so no content URI, id or name is set here.
     */
    @Override
    public List<PhotoModel> getCurrent() {
        Cursor cursor = null;
        try {
            cursor = resolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.DATE_ADDED,
                            MediaStore.Images.Media.SIZE,
                            MediaStore.Images.Media.LATITUDE,
                            MediaStore.Images.Media.LONGITUDE
                    }, null, null, MediaStore.Images.Media.DATE_ADDED);
            if (cursor == null || !cursor.moveToNext()) {
                cursor.close();
                return new ArrayList<PhotoModel>();
            }
            List<PhotoModel> currentPhotos = new ArrayList<PhotoModel>();
            cursor.moveToLast();
            do {
//筛选图片大小 大于10k->10*1024字节
                long size = cursor.getLong(cursor
                        .getColumnIndex(MediaStore.Images.Media.SIZE));
                if (size > 10240) {
                    PhotoModel photoInfo = new PhotoModel();
                    photoInfo.setOriginalPath(cursor.getString((cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA))));
                    photoInfo.setLatitude(cursor
                            .getString(cursor
                                    .getColumnIndex(MediaStore.Images.Media.LATITUDE)));
                    photoInfo.setLongitude(cursor
                            .getString(cursor
                                    .getColumnIndex(MediaStore.Images.Media.LONGITUDE)));
                    photoInfo.setPhotoTime(cursor
                            .getString(cursor
                                    .getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));
                    currentPhotos.add(photoInfo);
                }
            } while (cursor.moveToPrevious());
            cursor.close();
            return currentPhotos;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

    /**
     * Lists every kept image as MediaInfo, newest first, with URL and produce time.
     */
    @Override
    @SuppressLint("NewApi")
    public List<MediaInfo> getCurrentMediaInfo() {
        Cursor cursor = null;
        try {
            cursor = resolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.DATE_ADDED,
                            MediaStore.Images.Media.SIZE,
                            MediaStore.Images.Media.LATITUDE,
                            MediaStore.Images.Media.LONGITUDE
                    }, null, null, MediaStore.Images.Media.DATE_ADDED
            );
            if (cursor == null || !cursor.moveToNext()) {
                cursor.close();
                return new ArrayList<MediaInfo>();
            }
            List<MediaInfo> currentPhotos = new ArrayList<MediaInfo>();
            cursor.moveToLast();
            do {
//筛选图片大小 大于10k->10*1024字节
                long size = cursor.getLong(cursor
                        .getColumnIndex(MediaStore.Images.Media.SIZE));
                if (size > 10240) {
                    MediaInfo photoInfo = new MediaInfo();
                    Uri uri = buildImageUri(cursor);
                    // On Q and newer only the content URI is set and gps_info stays unset; below Q
                    // the DATA path is used, the coordinates are logged and gps_info is filled.
                    if (APILevelUtil.isOnAndroidQ()) {
                        photoInfo.setUrl(uri.toString());
                    } else {
                        photoInfo.setUrl(cursor.getString((cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA))));

                        String latitude = cursor.getString(cursor.getColumnIndex(
                                MediaStore.Images.Media.LATITUDE));

                        String longitude = cursor.getString(cursor.getColumnIndex(
                                MediaStore.Images.Media.LONGITUDE));

                        UniApi.getLogger().i(AlbumController.class.getSimpleName(),
                                "photo location info:: lat:" + latitude + ",long:" + longitude);
                        photoInfo.setGps_info(buildGpsInfo(latitude, longitude));
                    }

                    photoInfo.setProduce_time(cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));
                    currentPhotos.add(photoInfo);

                }
            } while (cursor.moveToPrevious());
            cursor.close();
            return currentPhotos;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

    /**
     * Returns all kept photos plus albums: 所有图片 first, then one album per city matched from the
     * photos' coordinates. A null cursor or empty result gives an empty AlbumMediaInfo; an
     * exception gives null.
     */
    @Override
    @SuppressLint("NewApi")
    public AlbumMediaInfo getCurrentCityMediaInfo() {
        Cursor cursor = null;
        try {
            AlbumMediaInfo albumMediaInfo = new AlbumMediaInfo();
            cursor = resolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.DATE_ADDED,
                            MediaStore.Images.Media.SIZE,
                            MediaStore.Images.Media.LATITUDE,
                            MediaStore.Images.Media.LONGITUDE
                    }, null, null, MediaStore.Images.Media.DATE_ADDED
            );
            if (cursor == null) {
                return albumMediaInfo;
            }
            if (!cursor.moveToNext()) {
                cursor.close();
                return albumMediaInfo;
            }
            List<MediaInfo> currentPhotos = new ArrayList<MediaInfo>();
            cursor.moveToLast();

            // EXIF reads use the resolver from StaticContext, not the inherited resolver that ran
            // the query.
            ContentResolver contentResolver = StaticContext.getContext().getContentResolver();
            Map<String, AlbumModel> albumsMap = new HashMap<String, AlbumModel>();
            List<AlbumModel> albums = new ArrayList<AlbumModel>();
            // Both tables are JSON strings from DBManager: latLngCityName is read as a map from
            // truncated "lat,lng" keys to city names and also carries the precision, while
            // photos_lat_lng_info is looked up by photo URL for cached lat and lng. Without
            // latLngCityName no city albums are built.
            JSONObject latLngCityName = JSON.parseObject(DBManager.getInstance().getValueFromKey("latLngCityName"));
            JSONObject lat_lng_info = null;
            int precision = 0;
            if (latLngCityName != null) {
                lat_lng_info = JSON.parseObject(DBManager.getInstance().getValueFromKey("photos_lat_lng_info"));
                // getInteger returns an Integer that is unboxed into an int here, so a table with
                // no precision entry throws and the whole method returns null.
                precision = latLngCityName.getInteger("precision");
            }
            boolean addCityName = latLngCityName != null;
            do {
//筛选图片大小 大于10k->10*1024字节
                long size = cursor.getLong(cursor
                        .getColumnIndex(MediaStore.Images.Media.SIZE));
                if (size > 10240) {
                    MediaInfo photoInfo = new MediaInfo();
                    Uri uri = buildImageUri(cursor);
                    if (APILevelUtil.isOnAndroidQ()) {
                        photoInfo.setUrl(uri.toString());
                    } else {
                        photoInfo.setUrl(cursor.getString((cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA))));

                        String latitude = cursor.getString(cursor.getColumnIndex(
                                MediaStore.Images.Media.LATITUDE));

                        String longitude = cursor.getString(cursor.getColumnIndex(
                                MediaStore.Images.Media.LONGITUDE));

                        UniApi.getLogger().i(AlbumController.class.getSimpleName(), "photo location info:: lat:" + latitude + ",long:" + longitude);
                        photoInfo.setGps_info(buildGpsInfo(latitude, longitude));
                    }
                    // Runs after the URL is set because getSelectedPhotoLatLng uses the URL both
                    // as cache key and as the EXIF source.
                    if (addCityName) {
                        //保存城市相册信息
                        addPhotoToCityAlbum(photoInfo, lat_lng_info, latLngCityName, precision, albumsMap, albums, contentResolver, null);
                    }
                    photoInfo.setProduce_time(cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));
                    currentPhotos.add(photoInfo);

                }
            } while (cursor.moveToPrevious());
            cursor.close();
            albumMediaInfo.setPhotos(currentPhotos);
            //所有照片放在列表第一个
            AlbumModel allPhoto = new AlbumModel("所有图片", currentPhotos.size(),
                    currentPhotos.get(0).getUrl(), true);
            allPhoto.setPhotos(currentPhotos);
            // Inserted at index 0 after the loop so the city albums, added in first-seen order,
            // follow it.
            albums.add(0, allPhoto);
            albumMediaInfo.setAlbums(albums);

            return albumMediaInfo;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

    @NonNull
    private Uri buildImageUri(Cursor cursor) {
        String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        UniApi.getLogger().i("AlbumController", "uri is :" + uri.toString());
        return uri;
    }

    /**
     * Returns {lat, lng} as strings for a photo, or null. The photo's URL is looked up in
     * lat_lng_info first; only when that key is absent is EXIF read, through contentResolver on
     * the parsed content URI on Q and newer, or straight from the file path on older releases.
     */
    public static String[] getSelectedPhotoLatLng(MediaInfo model, JSONObject lat_lng_info, ContentResolver contentResolver, InputStream inputStream) {
        if (model == null) {
            return null;
        }
        try {
            String id = model.getUrl();
            // A cached entry that lacks lat or lng ends in null without trying EXIF.
            if (lat_lng_info != null && lat_lng_info.containsKey(id)) {
                JSONObject latLng = lat_lng_info.getJSONObject(id);
                if (latLng != null && latLng.containsKey("lat") && latLng.containsKey("lng")) {
                    String[] result = new String[2];
                    result[0] = latLng.getString("lat");
                    result[1] = latLng.getString("lng");
                    UniApi.getLogger().d("getLatLng-->", "lat:" + result[0] + "  lng:" + result[1]);
                    return result;
                }
            } else {
                ExifInterface ei = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Uri uri = Uri.parse(id);
                    if (uri != null) {
                        InputStream input = contentResolver.openInputStream(uri);
                        if (input != null) {
                            // The stream is closed in finally once ExifInterface has parsed it,
                            // even when parsing throws.
                            try {
                                ei = new ExifInterface(input);
                            } finally {
                                input.close();
                            }
                        }
                    }
                } else {
                    ei = new ExifInterface(id);
                }
                if (ei != null) {
                    float[] latLong = new float[2];
                    // getLatLong fills latLong with decimal degrees and returns false when the
                    // image has no GPS tags, which leads to null.
                    if (ei.getLatLong(latLong)) {
                        String[] result = new String[2];
                        result[0] = String.valueOf(latLong[0]);
                        result[1] = String.valueOf(latLong[1]);
                        UniApi.getLogger().d("getLatLng-->", "lat:" + latLong[0] + "  lng:" + latLong[1]);
                        return result;
                    }
                }
            }
        } catch (Throwable e) {
            // Catching Throwable means any failure to read one photo only logs and yields null, so
            // the caller's loop over photos goes on.
            UniApi.getLogger().e("getLatLng", e.getMessage());
        }
        return null;
    }

    /**
     * Cuts a decimal string to precision digits after the point without rounding, keeping the
     * integer part whole. Example: precision 2 and "120.578902" give subIndex 2+3+1=6 and
     * "120.57"; "11.1" has length 4, not over 5, so it is returned unchanged; "-33.8688" with
     * precision 3 gives "-33.868". With precision 0, "120.5" becomes "120." with the point kept.
     * Null, empty or point-free values are returned as they are.
     */
    private static String truncateByPrecision(int precision, String value) {
        if (!TextUtils.isEmpty(value)) {
            //eg: 120.578902  11.1
            String[] values = value.split("\\.");
            int subIndex = precision + values[0].length() + 1;
            if (value.length() > subIndex) {
                return value.substring(0, subIndex);
            }
        }
        return value;
    }

    /**
     * Joins both truncated coordinates into a key such as "30.27,120.15" for precision 2 and reads
     * that key from latLngCityName. Returns null when the coordinates or table are null, the key
     * is missing, the name is empty, or reading throws.
     */
    private static String lookupCityName(String[] latLng, JSONObject latLngCityName, int precision) {
        if (latLng != null && latLngCityName != null) {
            String cityName = null;
            try {
                String key = truncateByPrecision(precision, latLng[0]) + "," + truncateByPrecision(precision, latLng[1]);
                cityName = latLngCityName.getString(key);
                if (!TextUtils.isEmpty(cityName)) {
                    UniApi.getLogger().d("getCityName-->", cityName);
                    return cityName;
                }
            } catch (Exception e) {
                UniApi.getLogger().e("getCityName", e.getMessage());
            }
        }
        return null;
    }

    /**
     * Serialises the two strings into a JSON object with keys latitude and longitude, stored on
     * MediaInfo as gps_info.
     */
    private String buildGpsInfo(String lat, String lng) {
        Map<String, String> map = new HashMap<>();
        map.put("latitude", lat);
        map.put("longitude", lng);
        return JSON.toJSONString(map);
    }

    /**
     * Files a photo under its city: albumsMap finds an existing album by city name, so each city
     * appears once in albums, and a new city gets an album with count 1, the photo as cover and a
     * fresh list holding it. Photos with no coordinates or no matching city join no city album.
     */
    private static void addPhotoToCityAlbum(MediaInfo model, JSONObject lat_lng_info, JSONObject latLngCityName, int precision, Map<String, AlbumModel> albumsMap,
                                            List<AlbumModel> albums, ContentResolver resolver, InputStream inputStream) {
        String[] latLng = AlbumController.getSelectedPhotoLatLng(model, lat_lng_info, resolver, inputStream);
        String cityName = lookupCityName(latLng, latLngCityName, precision);
        if (!TextUtils.isEmpty(cityName)) {
            // For an existing album both the count and the photo list are increased for this
            // photo.
            if (albumsMap.keySet().contains(cityName)) {
                albumsMap.get(cityName).increaseCount();
                albumsMap.get(cityName).increasePhoto(model);
            } else {
                AlbumModel album = new AlbumModel(cityName, 1, model.getUrl());
                List<MediaInfo> photos = new ArrayList<>();
                album.setPhotos(photos);
                photos.add(model);
                albumsMap.put(cityName, album);
                albums.add(album);
            }
        }

    }
}

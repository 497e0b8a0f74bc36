/*
 * Reads video rows from the platform media store through the inherited resolver and turns them
 * into album summaries, PhotoModel lists and MediaInfo lists for the picker. getAlbums groups rows
 * by bucket name and looks up each group's thumbnail through getThumbnailPath. The other queries
 * sort by DATE_ADDED ascending, then walk from the last row backwards so results come out newest
 * first. Each query method returns an empty list when no row matches and null when an exception
 * escapes the query or the row loop, so callers must handle both. The context field is used only
 * for thumbnail lookups.
 */
package com.zenvelix.photoselect.controller;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.upload.PhotoModel;
import com.zenvelix.photoselect.model.AlbumModel;
import com.zenvelix.photoselect.util.MediaConstant;
import com.zenvelix.picturecomment.data.AlbumMediaInfo;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoAlbumController extends BaseAlbumController {
    /**
     * Used by getThumbnailPath; when it is null that lookup returns null without querying.
     */
    private Context context;

    public VideoAlbumController(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Packs the two raw column strings into one JSON object under the keys latitude and longitude,
     * the form stored as gps_info on each MediaInfo built below.
     */
    private String buildGpsInfo(String lat, String longi) {
        Map<String, String> data = new HashMap<>();
        data.put("latitude", lat);
        data.put("longitude", longi);
        return JSON.toJSONString(data);
    }

    /**
     * Returns the file path of the micro thumbnail stored for the given video ID, an empty string
     * when the thumbnail table has no row for it, or null when no context was supplied.
     */
    private String getThumbnailPath(int videoId) {
        if (context == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        // Asks the platform for the micro thumbnail before querying, which creates it when
        // missing, so a thumbnail row for this video exists when the query below runs; the
        // returned bitmap itself is not kept.
        MediaStore.Video.Thumbnails.getThumbnail(contentResolver, videoId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
        //视频缩略物理地址
        String[] thumProjection = new String[]{MediaStore.Video.Thumbnails._ID, MediaStore.Video.Thumbnails.DATA};
        String selection = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
        Cursor thumCursor = contentResolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumProjection, selection,
                new String[]{videoId + ""}, null);

        String thumbnailPath = "";
        // Only the first matching row is read; any further thumbnail rows for the same video are
        // ignored.
        if (thumCursor.moveToNext()) {
            thumbnailPath = thumCursor.getString(thumCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
        }
        thumCursor.close();
        return thumbnailPath;
    }


    /**
     * Builds the album list: index 0 is a summary album covering every video row, followed by one
     * AlbumModel per distinct bucket name in the order first met while walking backwards from the
     * last row. Example: rows in cursor order A, B, A give a summary count of 3, then A with count
     * 2 and B with count 1, and A's thumbnail comes from the last row.
     */
    @Override
    public List<AlbumModel> getAlbums() {
        Cursor cursor = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            List<AlbumModel> albumList = new ArrayList<AlbumModel>();
            Map<String, AlbumModel> albumSet = new HashMap<String, AlbumModel>();

            // No sort order is given, so the row order, and with it which video supplies each
            // thumbnail, is whatever the provider returns.
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                            MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Video.Media.SIZE},
                    null, null, null);
            mediaMetadataRetriever = new MediaMetadataRetriever();
            // moveToNext both tests for at least one row and moves onto it; the position is then
            // reset to the last row so the loop can run backwards with moveToPrevious.
            if (cursor == null || !cursor.moveToNext()) {
                cursor.close();
                return new ArrayList<AlbumModel>();
            }
            cursor.moveToLast();

            String thumbnailPath = getThumbnailPath(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
            // The summary album starts at 0 and is incremented once per row in the loop below,
            // while its thumbnail comes from the last row.
            AlbumModel model = new AlbumModel("所有视频", 0, thumbnailPath, true);

            albumList.add(model);
            do {
                model.increaseCount();
                String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                // A bucket already seen only gets its count raised; continue inside a do-while
                // still evaluates moveToPrevious, so the cursor keeps moving.
                if (albumSet.keySet().contains(albumName)) {
                    albumSet.get(albumName).increaseCount();
                    continue;
                }

                thumbnailPath = getThumbnailPath(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
                // A newly seen bucket starts at count 1 for the current row and takes its
                // thumbnail from this row, which is the bucket's last row in cursor order.
                AlbumModel albumModel = new AlbumModel(albumName, 1, thumbnailPath);
                albumSet.put(albumName, albumModel);
                albumList.add(albumModel);
            } while (cursor.moveToPrevious());
            cursor.close();
            mediaMetadataRetriever.release();
            return albumList;
        } catch (Exception e) {
            // On failure the cursor and retriever are closed, the trace is printed and null is
            // returned instead of a partial list.
            if (cursor != null) {
                cursor.close();
            }
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (java.io.IOException ignored) {
                }

            }
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists the videos whose bucket display name equals albumName, newest DATE_ADDED first, as
     * PhotoModel entries holding the file path, the raw latitude and longitude columns and
     * DATE_ADDED as the photo time. No matching row gives an empty list; an exception gives null
     * without any logging.
     */
    @Override
    public List<PhotoModel> getAlbum(String albumName) {
        Cursor cursor = null;
        try {
            // Sorting by DATE_ADDED ascending and then reading from the last row backwards yields
            // descending order; rows added at 100, 200 and 300 come out as 300, 200, 100.
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.DATE_ADDED,
                            MediaStore.Video.Media.SIZE,
                            "latitude",
                            "longitude"},
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?",
                    new String[]{albumName}, MediaStore.Video.Media.DATE_ADDED);

            if (cursor == null || !cursor.moveToNext()) {
                cursor.close();
                return new ArrayList<PhotoModel>();
            }
            List<PhotoModel> models = new ArrayList<PhotoModel>();
            cursor.moveToLast();
            do {
                PhotoModel model = new PhotoModel();

                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                model.setOriginalPath(path);
                // Latitude and longitude are requested by raw column names and read as strings,
                // unchanged.
                String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                model.setLatitude(latitude);
                model.setLongitude(longitude);
                // DATE_ADDED is read as a string, so the photo time carries the store's seconds
                // value as text.
                String dateTaken = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                model.setPhotoTime(dateTaken);
                models.add(model);
            } while (cursor.moveToPrevious());
            cursor.close();
            return models;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }


    /**
     * Same mapping as getAlbum but over every video in the store, with no bucket filter, again
     * newest first.
     */
    @Override
    public List<PhotoModel> getCurrent() {
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.SIZE,
                            "latitude", "longitude"},
                    null, null, MediaStore.Video.Media.DATE_ADDED);
            if (cursor == null || !cursor.moveToNext()) {
                cursor.close();
                return new ArrayList<PhotoModel>();
            }
            List<PhotoModel> models = new ArrayList<PhotoModel>();
            cursor.moveToLast();
            do {
                PhotoModel model = new PhotoModel();
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                model.setOriginalPath(path);
                String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                model.setLatitude(latitude);
                model.setLongitude(longitude);
                String dateTaken = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                model.setPhotoTime(dateTaken);
                models.add(model);
            } while (cursor.moveToPrevious());
            cursor.close();
            return models;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Lists one bucket's videos as MediaInfo entries, newest DATE_ADDED first, adding the row ID,
     * duration, size and a GPS JSON string to what getAlbum reads. An empty list means no match;
     * null means an exception occurred.
     */
    @Override
    public List<MediaInfo> getAlbumMediaInfo(String albumName) {
        Cursor cursor = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            Uri uri;
            // On Android Q and later the collection URI is built from the external volume name;
            // earlier versions use the fixed external content URI.
            if (APILevelUtil.isOnAndroidQ()) {
                uri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
            } else {
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }
            cursor = resolver.query(uri, new String[]{
                            MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.DATE_ADDED,
                            MediaStore.Video.Media.SIZE,
                            MediaStore.Video.Media.DURATION,
                            "latitude",
                            "longitude"},
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?",
                    new String[]{albumName}, MediaStore.Video.Media.DATE_ADDED);

            mediaMetadataRetriever = new MediaMetadataRetriever();

            if (cursor == null || !cursor.moveToNext()) {
                cursor.close();
                return new ArrayList<>();
            }
            List<MediaInfo> mediaInfos = new ArrayList<>();
            cursor.moveToLast();
            do {
                MediaInfo mediaInfo = new MediaInfo();
                int videoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                String videoUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));

                mediaInfo.setMediaType(MediaConstant.MEDIA_VIDEO);

                if (!TextUtils.isEmpty(videoUrl)) {
                    mediaInfo.setVideoURL(videoUrl);
                } else {
                    mediaInfo.setVideoURL(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId).toString());
                }
                mediaInfo.setVideoId(videoId);

                String dateTaken = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                mediaInfo.setProduce_time(dateTaken);
                mediaInfo.setDuration(duration);
                mediaInfo.setSize(size);
                // Latitude and longitude are stored together as one JSON string rather than as
                // separate fields.
                mediaInfo.setGps_info(buildGpsInfo(latitude, longitude));

                mediaInfos.add(mediaInfo);
            } while (cursor.moveToPrevious());
            cursor.close();
            mediaMetadataRetriever.release();
            return mediaInfos;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (java.io.IOException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Same as getAlbumMediaInfo but over all videos with no bucket filter; the URI is chosen
     * before the try block, and the retriever is created only once at least one row exists.
     */
    @Override
    public List<MediaInfo> getCurrentMediaInfo() {
        Cursor cursor = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;

        Uri uri;
        if (APILevelUtil.isOnAndroidQ()) {
            uri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        try {
            cursor = resolver.query(uri,
                    new String[]{
                            MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.DATE_ADDED,
                            MediaStore.Video.Media.SIZE,
                            MediaStore.Video.Media.DURATION,
                            "latitude",
                            "longitude"},
                    null, null, MediaStore.Video.Media.DATE_ADDED);

            if (cursor == null || !cursor.moveToNext()) {
                cursor.close();
                return new ArrayList<MediaInfo>();
            }
            List<MediaInfo> mediaInfos = new ArrayList<>();
            cursor.moveToLast();

            mediaMetadataRetriever = new MediaMetadataRetriever();

            do {
                MediaInfo mediaInfo = new MediaInfo();
                int videoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                String videoUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));

                mediaInfo.setMediaType(MediaConstant.MEDIA_VIDEO);

                if (!TextUtils.isEmpty(videoUrl)) {
                    mediaInfo.setVideoURL(videoUrl);
                } else {
                    mediaInfo.setVideoURL(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId).toString());
                }
                mediaInfo.setVideoId(videoId);

                mediaInfo.setGps_info(buildGpsInfo(latitude, longitude));
                mediaInfo.setDuration(duration);
                mediaInfo.setSize(size);
                String dateTaken = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                mediaInfo.setProduce_time(dateTaken);

                mediaInfos.add(mediaInfo);
            } while (cursor.moveToPrevious());
            cursor.close();
            mediaMetadataRetriever.release();
            return mediaInfos;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (java.io.IOException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Returns null; this controller produces no city-grouped media.
     */
    @Override
    public AlbumMediaInfo getCurrentCityMediaInfo() {
        return null;
    }
}

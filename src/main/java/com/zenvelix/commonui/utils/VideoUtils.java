/*
 * Extracts an early frame from a video and caches it as a JPEG in the app's cache directory,
 * returning the file's absolute path. getThumbnailFromVideo reads the frame with
 * MediaMetadataRetriever, then hands the bitmap to saveBitmapLocal, which names the file after the
 * caller's index.
 */
package com.zenvelix.commonui.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.taobao.trip.commonbusiness.utils.APILevelUtil;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoUtils {

    /**
     * Returns null when no frame is obtained, because any exception from opening the source or
     * reading the frame is printed and swallowed, which leaves bitmap null.
     */
    public static String getThumbnailFromVideo(Context context, String videoUrl, int index) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            if (APILevelUtil.isOnAndroidQ() && videoUrl.startsWith("content://")) {
                retriever.setDataSource(context, Uri.parse(videoUrl));
            } else {
                retriever.setDataSource(videoUrl);
            }
            // The time is in microseconds, so this asks for the frame about 500 µs into the video.
            bitmap = retriever.getFrameAtTime(500);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Releasing in finally frees the retriever whether extraction succeeded or threw.
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap != null ? saveBitmapLocal(context, bitmap, String.valueOf(index)) : null;
    }

    /**
     * Writes the bitmap as JPEG at quality 80 to cacheDir/video_thumbnail/<filePath>. An existing
     * file of that name is returned untouched, so the name alone decides a cache hit. Returns null
     * only when context is null.
     */
    @SuppressLint("WrongThread")
    public static String saveBitmapLocal(Context context, Bitmap bitmap, String filePath) {
        if (context == null) {
            return null;
        }
        String dirPath = context.getCacheDir().getAbsolutePath() + "/video_thumbnail/";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dirPath + filePath);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.close();
        } catch (IOException e) {
            UniApi.getLogger().e(VideoUtils.class.getSimpleName(), e.toString());
        }

        return file.getAbsolutePath();
    }
}

package com.taobao.trip.commonbusiness.foam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import mivevan.android.common.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image compression before upload: a picture larger than the ignore size (in KB, 100 by default)
 * is scaled so that its longer side is at most 1280 px and written as a JPEG in the cache folder;
 * a smaller one is returned as it is. A content URI (the photo picker's from Android Q on) is first
 * read through the ContentResolver into the cache folder.
 */
public class Foam {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;
    private final Context mContext;
    private int mIgnoreSizeKb = 100;

    private Foam(Context context) {
        mContext = context;
    }

    public static Foam with(Context context) {
        return new Foam(context);
    }

    public Foam ignoreBy(int sizeKb) {
        mIgnoreSizeKb = sizeKb;
        return this;
    }

    public File get(String path) throws IOException {
        File source = path.startsWith("content:") ? copy(Uri.parse(path)) : new File(path);
        path = source.getPath();
        if (!source.exists()) {
            throw new IOException("no such file: " + path);
        }
        if (source.length() <= mIgnoreSizeKb * 1024L) {
            return source;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("not an image: " + path);
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > MAX_SIDE) {
            float ratio = (float) MAX_SIDE / longer;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                    Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File target = new File(mContext.getCacheDir(), "foam_" + System.currentTimeMillis() + "_" + source.getName() + ".jpg");
        try (OutputStream os = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
        } finally {
            bitmap.recycle();
        }
        return target;
    }

    private File copy(Uri uri) throws IOException {
        File target = new File(mContext.getCacheDir(), "foam_" + System.currentTimeMillis() + "_" + uri.getLastPathSegment());
        try (InputStream is = mContext.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(target)) {
            if (!FileUtil.copyStream(is, os)) {
                throw new IOException("no such file: " + uri);
            }
        }
        return target;
    }
}

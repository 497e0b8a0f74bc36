package com.taobao.trip.commonbusiness.customizationpublisher.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Images given to the template publisher by URL.
 */
public class ImageUtils {

    /**
     * Downloads the image into the cache folder on the calling thread and returns the local
     * path; throws IOException when it can't be fetched.
     */
    public static String getImagePathByUrlSync(String imageUrl, Context context) throws IOException {
        String url = imageUrl.startsWith("//") ? "https:" + imageUrl : imageUrl;
        File dir = new File(context.getCacheDir(), "publisher_images");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("no cache folder " + dir);
        }
        File file = new File(dir, Integer.toHexString(url.hashCode()) + ".jpg");
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return file.getAbsolutePath();
    }
}

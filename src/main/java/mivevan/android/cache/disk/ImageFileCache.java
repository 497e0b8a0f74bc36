package mivevan.android.cache.disk;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The images kept on disk, one file per url (named by the url's MD5) in the app's cache folder.
 */
public class ImageFileCache {

    private static ImageFileCache instance;
    private final File dir;

    private ImageFileCache(Context context) {
        dir = new File(context.getCacheDir(), "image_file_cache");
    }

    public static synchronized ImageFileCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageFileCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The path of the file kept for url, or "" when none is kept.
     */
    public String getFilePath(String url) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            File file = new File(dir, String.format("%032x", new BigInteger(1, md5)));
            return file.exists() ? file.getAbsolutePath() : "";
        } catch (Exception e) {
            return "";
        }
    }
}

/*
 * Turns a Bitmap into a Base64 string of its JPEG bytes, at quality 60 unless a quality is given.
 */
package mivevan.android.launcher.ocr.helper;

import android.graphics.Bitmap;
import android.util.Base64;

import mivevan.android.uniapi.UniApi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public BitmapUtils() {
    }

    public static String getBase64String(Bitmap bitmap) {
        return getBase64String(bitmap, 60);
    }

    /**
     * Returns an empty string for a null bitmap or when writing fails; Base64.DEFAULT inserts line
     * breaks, so long results span several lines.
     */
    public static String getBase64String(Bitmap bitmap, int quality) {
        String base64String = "";
        ByteArrayOutputStream baos = null;
        if (bitmap != null) {
            try {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                baos.flush();
                baos.close();
                base64String = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            } catch (IOException e) {
                UniApi.getLogger().e("getBase64String", e.toString());
            } finally {
                // Flushing and closing again is harmless, since both do nothing on a
                // ByteArrayOutputStream.
                try {
                    if (baos != null) {
                        baos.flush();
                        baos.close();
                    }
                } catch (IOException closeError) {
                    UniApi.getLogger().e("getBase64String", closeError.toString());
                }

            }
        }

        return base64String;
    }

}

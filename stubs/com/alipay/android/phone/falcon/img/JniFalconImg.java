// Stand-in for the native image compressor com.alipay.android.phone.falcon.img.JniFalconImg: JPEG
// compression through android.graphics.Bitmap, the higher the level the better the quality; the sized
// call first scales the picture down to fit the given box.
package com.alipay.android.phone.falcon.img;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class JniFalconImg {

    public static void initJni() {
    }

    public static byte[] CompressImageBitmapDefaultnew(Bitmap bitmap, int level, int flag) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60 + 15 * Math.max(0, Math.min(level, 2)), out);
        return out.toByteArray();
    }

    public static byte[] CompressImageBitmapSizenew(Bitmap bitmap, int maxWidth, int maxHeight, int level, int flag) {
        float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
        Bitmap scaled = scale < 1f ? Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true) : bitmap;
        return CompressImageBitmapDefaultnew(scaled, level, flag);
    }
}

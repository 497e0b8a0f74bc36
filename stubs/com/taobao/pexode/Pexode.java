// Stand-in for com.taobao.pexode.Pexode (outside image decoder library): image decoding is left to
// Android's BitmapFactory, which reads JPEG, PNG, GIF (first frame), BMP and WebP (plain and alpha).
package com.taobao.pexode;

import android.content.Context;

import com.taobao.pexode.decoder.APngDecoder;
import com.taobao.pexode.mimetype.DefaultMimeTypes;
import com.taobao.pexode.mimetype.MimeType;
import com.taobao.phenix.bytes.BytesPool;

public class Pexode {
    public static boolean useWebpConvert;

    public static void installDecoder(APngDecoder decoder) {
    }

    public static void setBytesPool(BytesPool pool) {
    }

    public static void prepare(Context context) {
    }

    public static void forceDegrade2System(boolean degrade) {
    }

    public static boolean canSupport(MimeType mimeType) {
        return mimeType == DefaultMimeTypes.WEBP || mimeType == DefaultMimeTypes.WEBP_A;
    }
}

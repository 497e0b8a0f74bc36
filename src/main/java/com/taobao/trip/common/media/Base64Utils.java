/*
 * Decodes Base64 text after cutting off any header ending in "base64,", returning null on any
 * failure.
 */
package com.taobao.trip.common.media;

import android.util.Base64;

import mivevan.android.uniapi.UniApi;

public class Base64Utils {


    public static final byte[] decodeBase64(String data) {
        try {
            String prefix = "base64,";
            int start = 0;
            int len = start+prefix.length();
            int ret = data.indexOf(prefix);
            // For "data:image/png;base64,AAAA" the prefix sits at index 15, so decoding starts at
            // 15 + 7 = 22, on "AAAA".
            if (ret > 0) {
                data = data.substring(ret+len);
            }

            return Base64.decode(data, Base64.DEFAULT);

        }catch (Throwable e) {
            UniApi.getUserTracker().trackModuleError("common-media", "decodeBase64", null, e);
        }

        return null;
    }
}

/*
 * Stores one push token together with a label for its type in private shared preferences, and each
 * save overwrites the previous pair. Type codes 0 to 3 each map to a fixed label; any other code
 * stores an empty label.
 */
package com.taobao.trip.push.utils;

import android.content.Context;

public final class TokenPersistent {

    private TokenPersistent() {
    }

    public static void saveToken(String token, int type, Context context) {
        String tokenType = "";
        if (type == 0) {
            tokenType = "com.taobao.trip:push-token-type-hw";
        } else if (type == 1) {
            tokenType = "com.taobao.trip:push-token-type-mi";
        } else if (type == 2) {
            tokenType = "com.taobao.trip:push-token-type-oppo";
        } else if (type == 3) {
            tokenType = "com.taobao.trip:push-token-type-honor";
        }

        context.getSharedPreferences("com.taobao.trip:push-token-sp", Context.MODE_PRIVATE).edit().putString("com.taobao.trip:push-token-type", tokenType).putString("com.taobao.trip:push-token-key", token).commit();
    }
}

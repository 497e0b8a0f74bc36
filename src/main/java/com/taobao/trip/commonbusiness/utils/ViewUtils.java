/*
 * Turns an image name into a local drawable resource id, or 0.
 */
package com.taobao.trip.commonbusiness.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * View相关工具类
 */
public class ViewUtils {

    /**
     * 根据图片名获取本地drawable资源id，找不到或为网络图片时返回0
     */
    public static int getDrawableFromLocal(@NonNull Context context, @Nullable String imgName) {
        // Names starting with "http" count as remote images and give 0, as do null and empty
        // names.
        if (TextUtils.isEmpty(imgName) || imgName.startsWith("http")) {
            return 0;
        }
        // Only the last extension is cut: "icon.bg.png" becomes "icon.bg". Lookup uses one fixed
        // package, and getIdentifier returns 0 when no drawable matches.
        int index = imgName.lastIndexOf(".");
        if (index != -1) {
            imgName = imgName.substring(0, index);
        }
        Resources resources = context.getResources();
        if (resources != null) {
            return resources.getIdentifier(imgName, "drawable", "com.taobao.trip.commonbusiness");
        }

        return 0;

    }
}

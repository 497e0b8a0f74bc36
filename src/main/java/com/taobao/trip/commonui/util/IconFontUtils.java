package com.taobao.trip.commonui.util;

import android.graphics.Typeface;
import android.view.View;

/**
 * The icon font of the trip common views: the app's bundled icon font, shared by every view that
 * refers to it and released when the last one lets go (held by mivevan.android.uikit.iconfont).
 */
public class IconFontUtils {

    public static Typeface refer(View view) {
        return mivevan.android.uikit.iconfont.IconFontUtils.loadFallbackTypeface(view);
    }

    public static void unRefer(View view) {
        mivevan.android.uikit.iconfont.IconFontUtils.releaseFallbackTypeface(view);
    }
}

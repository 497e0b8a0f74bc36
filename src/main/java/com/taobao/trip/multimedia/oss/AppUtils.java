package com.taobao.trip.multimedia.oss;

import android.content.res.Resources;

import mivevan.android.context.StaticContext;

/**
 * The application's resources, for views that have no context at hand.
 */
public class AppUtils {
    public static Resources getResources() {
        return StaticContext.getContext().getResources();
    }
}

/*
 * Lazily created singleton that turns an image URL into a CDN URL sized for the given width and
 * height by delegating to ImageUtils.getBestCdnUrl, logging the input and the result.
 */
package com.taobao.trip.common.api;

import android.content.Context;

import mivevan.android.uniapi.UniApi;

public class TripJni {

    /**
     * The holder class is initialized on the first getInstance call, which gives lazy, thread-safe
     * creation through class loading.
     */
    private static class TripJniHolder {
        public static final TripJni instance = new TripJni();
    }

    public static TripJni getInstance() {
        return TripJniHolder.instance;
    }

    private TripJni() {

    }

    public String getImageUrl(final Context context, final String originalUrl, final int width, final int height) {
        UniApi.getLogger().d("getImageUrl", "originalUrl" + originalUrl);
        String finalUrl = ImageUtils.getBestCdnUrl(originalUrl, width, height);
        UniApi.getLogger().d("getImageUrl", "bestCdnUrl" + finalUrl);
        return finalUrl;
    }

}

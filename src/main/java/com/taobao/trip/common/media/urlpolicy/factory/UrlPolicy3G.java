/*
 * Rewrites an image URL to request the 3G quality level from UrlPolicyConfig.quality_3G, logging
 * the final URL at debug level.
 */
package com.taobao.trip.common.media.urlpolicy.factory;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.trip.common.api.ImageUtils;
import com.taobao.trip.common.media.urlpolicy.UrlPolicy;

import mivevan.android.uniapi.UniApi;

public class UrlPolicy3G implements UrlPolicy {

    private static final String TAG = UrlPolicy3G.class.getSimpleName();

    @Override
    public String getUrl(Uri rawUri) {
        String url = rawUri.toString();
        // URLs with neither ".png" nor "_.webp" get "_.webp" appended, so the .png/.jpg branch
        // below is reached only for URLs containing ".png".
        if (!url.contains(".png") && !url.contains("_.webp")) {
            url = url+"_.webp";
        }

        String suffix = ImageUtils.getSuffixFromUrl(url);
        if (!TextUtils.isEmpty(suffix)) {
            // String.replace changes every occurrence of the suffix, not only the last one.
            url = url.replace(suffix, suffix+getQuality());
        }else{
            //包含_.webp的
            if (url.contains("_.webp")) {
                url = url.replace("_.webp", "_"+getQuality()+"_.webp");
            }else if(url.endsWith(".png") || url.endsWith(".jpg")) {
                url = url +"_"+getQuality();
            }
        }

        String logUrl = url;
        UniApi.getLogger().d(TAG, logUrl);

        return url;
    }

    @Override
    public String getQuality() {
        return UrlPolicyConfig.quality_3G;

    }

}

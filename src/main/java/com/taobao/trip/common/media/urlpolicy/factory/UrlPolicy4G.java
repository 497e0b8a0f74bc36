/*
 * Applies the same rewriting steps as the other network policies, with the 4G quality from
 * UrlPolicyConfig.quality_4G appended, and logs the result at debug level.
 */
package com.taobao.trip.common.media.urlpolicy.factory;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.trip.common.api.ImageUtils;
import com.taobao.trip.common.media.urlpolicy.UrlPolicy;

import mivevan.android.uniapi.UniApi;

public class UrlPolicy4G implements UrlPolicy {

    private static final String TAG = UrlPolicy4G.class.getSimpleName();

    @Override
    public String getUrl(Uri rawUri) {
        String url = rawUri.toString();
        if (!url.contains(".png") && !url.contains("_.webp")) {
            url = url+"_.webp";
        }

        String suffix = ImageUtils.getSuffixFromUrl(url);
        if (!TextUtils.isEmpty(suffix)) {
            // A found suffix gets the quality written straight after it with no separator, while
            // the fallbacks below put "_" before it.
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
        return UrlPolicyConfig.quality_4G;

    }

}

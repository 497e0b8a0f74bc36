/*
 * Rewrites an image URL for Wi-Fi by inserting the quality held in UrlPolicyConfig.quality_WIFI,
 * then logs it at debug level.
 */
package com.taobao.trip.common.media.urlpolicy.factory;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.trip.common.api.ImageUtils;
import com.taobao.trip.common.media.urlpolicy.UrlPolicy;

import mivevan.android.uniapi.UniApi;

public class UrlPolicyWifi implements UrlPolicy {

    private static final String TAG = UrlPolicyWifi.class.getSimpleName();

    @Override
    public String getUrl(Uri rawUri) {
        String url = rawUri.toString();
        // PNG URLs are left as they are, while any other URL lacking "_.webp" gets it appended
        // before the quality is added.
        if (!url.contains(".png") && !url.contains("_.webp")) {
            url = url+"_.webp";
        }

        String suffix = ImageUtils.getSuffixFromUrl(url);
        if (!TextUtils.isEmpty(suffix)) {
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
        return UrlPolicyConfig.quality_WIFI;
    }
}

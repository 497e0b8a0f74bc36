/*
 * Rewrites an image URL to ask for the 2G quality level, read from UrlPolicyConfig.quality_2G, and
 * logs the result at debug level.
 */
package com.taobao.trip.common.media.urlpolicy.factory;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.trip.common.api.ImageUtils;
import com.taobao.trip.common.media.urlpolicy.UrlPolicy;

import mivevan.android.uniapi.UniApi;

public class UrlPolicy2G implements UrlPolicy {

    private static final String TAG = UrlPolicy2G.class.getSimpleName();

    @Override
    public String getUrl(Uri rawUri) {
        // A null URI throws here, so callers must pass a non-null Uri.
        String url = rawUri.toString();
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
        return UrlPolicyConfig.quality_2G;

    }

}

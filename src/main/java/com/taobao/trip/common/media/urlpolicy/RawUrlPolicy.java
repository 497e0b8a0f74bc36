/*
 * A URL policy that passes the image URI through untouched, labelled "raw_url", served from one
 * lazily created shared instance.
 */
package com.taobao.trip.common.media.urlpolicy;

import android.net.Uri;

public class RawUrlPolicy implements UrlPolicy {

    private static RawUrlPolicy instance;

    public static RawUrlPolicy getInstance() {
        if (instance == null) {
            synchronized (RawUrlPolicy.class) {
                if (instance == null) {
                    instance = new RawUrlPolicy();
                    return instance;
                }
            }
        }
        return instance;
    }

    @Override
    public String getUrl(Uri rawUri) {
        // A null URI gives null rather than an exception, unlike the network-specific policies.
        if (rawUri != null) {
            return rawUri.toString();
        }
        return null;
    }

    @Override
    public String getQuality() {
        return "raw_url";
    }
}

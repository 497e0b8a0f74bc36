// Stand-in for com.taobao.phenix.request.SchemeInfo (outside image loader): the URLs through which the
// loader reaches local images. q() wraps a file path (file://), r() and wrapRes() a resource id
// (res://), p() completes a scheme-relative URL ("//host/...") with https.
package com.taobao.phenix.request;

public class SchemeInfo {
    public static String q(String path) {
        return path == null || path.contains("://") ? path : "file://" + path;
    }

    public static String wrapRes(int resId) {
        return "res://" + resId;
    }

    public static String r(int resId) {
        return wrapRes(resId);
    }

    public static String p(String url) {
        return url != null && url.startsWith("//") ? "https:" + url : url;
    }
}

// Stand-in for com.taobao.phenix.request.SchemeInfo (outside image loader): the URLs through which the
// loader reaches local images. wrapFile() wraps a file path (file://), wrapRes() a resource id
// (res://), withHttps() completes a scheme-relative URL ("//host/...") with https.
package com.taobao.phenix.request;

public class SchemeInfo {
    public static String wrapFile(String path) {
        return path == null || path.contains("://") ? path : "file://" + path;
    }

    public static String wrapRes(int resId) {
        return "res://" + resId;
    }

    public static String withHttps(String url) {
        return url != null && url.startsWith("//") ? "https:" + url : url;
    }
}

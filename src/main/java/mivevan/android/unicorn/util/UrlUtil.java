package mivevan.android.unicorn.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

/**
 * File extensions and mime types of resource urls.
 */
public class UrlUtil {

    /** The lower-case extension of the url's last path segment ("js" for a/b.js?x=1), or "". */
    public static String getExtension(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int cut = path.indexOf('#');
        if (cut >= 0) path = path.substring(0, cut);
        cut = path.indexOf('?');
        if (cut >= 0) path = path.substring(0, cut);
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot <= slash || dot == path.length() - 1) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase();
    }

    /** The mime type of an extension; web page types first, then the platform's table. */
    public static String getMimeType(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return "";
        }
        switch (extension) {
            case "js":
                return "application/javascript";
            case "css":
                return "text/css";
            case "html":
            case "htm":
                return "text/html";
            case "json":
                return "application/json";
            case "svg":
                return "image/svg+xml";
            case "webp":
                return "image/webp";
            default:
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                return type == null ? "" : type;
        }
    }

    public static boolean isImageUrl(String url) {
        return getMimeType(getExtension(url)).startsWith("image/");
    }
}

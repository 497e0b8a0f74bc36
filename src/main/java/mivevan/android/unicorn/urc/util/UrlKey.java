package mivevan.android.unicorn.urc.util;

import android.net.Uri;
import android.text.TextUtils;

import mivevan.android.unicorn.urc.CacheManifest;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cache keys of page URLs: host and path, without scheme, query or fragment; a manifest adds the
 * values of its key arguments ("*" = every argument but the ignored ones). A hashed key is the
 * lower-case MD5 of that text, fit for a cache file name.
 */
public class UrlKey {

    public static String fromUrl(String url, boolean hash) {
        Uri uri = Uri.parse(url);
        String key = TextUtils.isEmpty(uri.getHost()) ? url : uri.getHost() + (uri.getPath() == null ? "" : uri.getPath());
        return hash ? md5(key) : key;
    }

    public static String fromManifest(String url, CacheManifest manifest, boolean hash) {
        String key = fromUrl(url, false);
        if (manifest != null && manifest.keyArgs != null && !manifest.keyArgs.isEmpty()) {
            Uri uri = Uri.parse(url);
            List<String> names = new ArrayList<>();
            if (manifest.keyArgs.contains("*")) {
                names.addAll(uri.getQueryParameterNames());
            } else {
                names.addAll(manifest.keyArgs);
            }
            if (manifest.ignoreArgs != null) {
                names.removeAll(manifest.ignoreArgs);
            }
            Collections.sort(names);
            StringBuilder sb = new StringBuilder(key);
            for (String name : names) {
                String value = uri.getQueryParameter(name);
                if (value != null) {
                    sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(name).append('=').append(value);
                }
            }
            key = sb.toString();
        }
        return hash ? md5(key) : key;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}

/*
 * Shared helpers for cache code: url trimming and parsing, network downloads, environment
 * detection and the app-private cache directory. download builds a degradable network request with
 * timeouts chosen by isWifi and returns the body from memory. getPigeonUrl uses getEnvType and app
 * metadata to build a config url once and keeps it in a static field, as getCacheDir does for the
 * directory.
 */
package mivevan.android.fcache.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.context.StaticContext;
import mivevan.android.fcache.download.DownloadException;
import mivevan.android.fcache.log.FLog;
import mivevan.android.uniapi.UniApi;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Locale;

public class FCacheUtil {

    static private File cacheDir;
    private static String pigeonUrl;

    /**
     * Removes the query but keeps combo urls intact: after a "??" the search restarts two
     * characters later. So "h/??a.js,b.js?v=1" becomes "h/??a.js,b.js", while "h/a.js?v=1" becomes
     * "h/a.js". A "?" at index 0 is not treated as the start of a query.
     */
    public static String stripQuery(String url) {
        if (url != null) {
            if (url.indexOf("??") > 0) {
                int qPos = url.indexOf("?", url.indexOf("??") + 2);
                if (qPos > 0) {
                    url = url.substring(0, qPos);
                }
            } else if (url.indexOf("?") > 0) {
                url = url.substring(0, url.indexOf("?"));
            }
        }

        return url;
    }

    public static InputStream download(Context appContext, String url) throws DownloadException {
        try {
            FLog.debug("download", "url：" + url);
            Network network = createNetwork(appContext);
            Request request = new RequestImpl(url);
            request.setFollowRedirects(true);
            // Wi-Fi gets 5000 ms to connect and 6000 ms to read; other networks get 10000 ms and
            // 8000 ms.
            if (isWifi(appContext)) {
                request.setConnectTimeout(5000);
                request.setReadTimeout(6000);
            } else {
                request.setConnectTimeout(10000);
                request.setReadTimeout(8000);
            }

            Response response = network.syncSend(request, appContext);
            // Only HTTP 200 returns a stream, and it holds the full body already in memory; any
            // other status or any exception ends in a DownloadException for the url.
            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                byte[] data = response.getBytedata();
                return new ByteArrayInputStream(data);
            }
        } catch (Throwable e) {
            FLog.errorWithException("download", url, e);
        }

        throw new DownloadException(url);
    }

    /**
     * A parameter that is present decides the result on its own: "TRUE" or "1" gives true, and any
     * other value, even an empty one, gives false. defVal is used only when the uri or the
     * parameter is absent.
     */
    public static boolean getBooleanParam(Uri uri, String name, boolean defVal) {
        if (uri != null) {
            String val = uri.getQueryParameter(name);
            if (val != null) {
                String tmp = val.toLowerCase(Locale.ROOT);
                return "true".equals(tmp) || "1".equals(tmp);
            }
        }
        return defVal;
    }

    public static boolean getBooleanQueryParameter(String url, String name, boolean defVal) {
        try {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                return getBooleanParam(uri, name, defVal);
            }
        } catch (Exception e) {
            FLog.errorWithException("getBooleanQueryParameter", e.getMessage(), e);
        }

        return defVal;
    }


    /**
     * Maps the environment to the number getPigeonUrl uses: the two daily constants give 2,
     * PRECAST gives 1 and everything else gives 0.
     */
    public static int getEnvType() {
        int res = 0;
        switch (UniApi.getEnvironment().getEnvConstant()) {
            case DAILY:
            case DAILY2:
                res = 2;
                break;
            case PRECAST:
                res = 1;
                break;
            default:
                res = 0;
        }
        return res;
    }

    /**
     * Created once as the app-private "fcache" directory.
     */
    static public File getCacheDir() {
        if (cacheDir == null) {
            cacheDir = StaticContext.getContext().getDir("fcache", Context.MODE_PRIVATE);
        }
        return cacheDir;
    }

    public static String getFileExtension(String url) {
        String res = "";
        if (!TextUtils.isEmpty(url)) {
            String fileName = url;
            //处理#如果存在
            int hashPos = fileName.lastIndexOf('#');
            if (hashPos > 0) {
                fileName = fileName.substring(0, hashPos);
            }

            //处理query部分
            int queryPos = fileName.lastIndexOf('?');
            if (queryPos > 0) {
                fileName = fileName.substring(0, queryPos);
            }

            //处理/
            int lastSlash = fileName.lastIndexOf('/');
            if (lastSlash >= 0) {
                fileName = fileName.substring(lastSlash + 1);
            }

            if (!fileName.isEmpty()) {
                int lastDot = fileName.lastIndexOf('.');
                if (lastDot >= 0) {
                    res = fileName.substring(lastDot + 1);
                }
            }
        }

        return res;
    }

    public static String getPigeonUrl() {
        // Built only while the cached value is empty. The path gets a "dev/" prefix for env type
        // 2, "pre/" for 1 and none for 0, followed by the fcache_appkey metadata value.
        if (TextUtils.isEmpty(pigeonUrl)) {
            int envType = getEnvType();
            pigeonUrl = String.format("https://cdn.example/%s%s/android/main.json",
                    envType == 2 ? "dev/" : envType == 1 ? "pre/" : "",
                    MetaData.getValue("fcache_appkey")
            );
        }

        return pigeonUrl;
    }

    public static Network createNetwork(Context appContext) {
        return new DegradableNetwork(appContext);
    }

    public static boolean isWifi(Context context) {
        boolean res = false;
        try {
            // Any failure, including a missing service, leaves the result false.
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (networkInfo != null) {
                res = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
            }
        } catch (Throwable ignored) {
        }

        return res;
    }
}

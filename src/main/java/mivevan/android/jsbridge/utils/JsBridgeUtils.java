/*
 * Stateless static helpers for the bridge. They normalize and trim URLs, load bitmaps from base64
 * data or app assets, describe the network and carrier as strings, format timestamps, and find
 * media-store URIs. They also read EXIF GPS positions, turn intent extras into JSON and push
 * cookies into the WebView cookie store. Most methods stand alone. getBitmap dispatches to the
 * asset or base64 loader, getNetworkTypeName builds on getMobileNetworkType, readGpsInfo can use
 * getImageContentUri, and intentToJson wraps intentToMap. Failures are mostly logged through the
 * UniApi logger and turned into null or a default value rather than thrown.
 */
package mivevan.android.jsbridge.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.fastjson.JSON;
import com.ta.utdid2.device.DeviceInfo;

import mivevan.android.uniapi.UniApi;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsBridgeUtils {

    public static String toHttpsUrl(String url) {
        // 没有schme，默认https
        if (url.startsWith("//")) {
            return "https:" + url;
        } else {
            return url;
        }
    }

    /**
     * 解码 base64 并返回位图
     */
    public static Bitmap decodeBase64Bitmap(String imgBase64) {
        try {
            // Strips a data-URI header: in "data:image/png;base64,AAAA" the 7 characters of
            // "base64," are skipped, leaving "AAAA". A string that starts exactly with "base64,"
            // (index 0) is left as is.
            int index = imgBase64.indexOf("base64,");
            if (index > 0) {
                imgBase64 = imgBase64.substring(index + 7);
            }
            // Invalid base64 throws and ends in the catch below, returning null. Bytes that are
            // not an image make decodeByteArray return null.
            byte[] bytes = Base64.decode(imgBase64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception ex) {
            UniApi.getLogger().e("getBitmap", ex.getMessage(), ex);
        }

        return null;
    }

    /**
     * 获取assets目录图片位图
     */
    public static Bitmap getBitmapFromAssets(Context context, String imgUrl) {
        Bitmap bitmap = null;
        InputStream iStr = null;

        try {
            if (imgUrl.startsWith("local://")) {
                imgUrl = imgUrl.substring("local://".length(), imgUrl.length());
            }
            iStr = context.getAssets().open(imgUrl);
            bitmap = BitmapFactory.decodeStream(iStr);
        } catch (FileNotFoundException e) {
            // 文件不存在时返回 null
        } catch (Exception ex) {
            // Other failures are logged with the path and give null. The stream is closed in
            // finally whether decoding worked or not.
            UniApi.getLogger().e("getBitmapFromAssets", imgUrl, ex);
        } finally {
            if (null != iStr) {
                try {
                    iStr.close();
                } catch (Throwable th) {}

            }
        }

        return bitmap;
    }

    /**
     * Maps the telephony network type to 0 for 2G, 1 for 3G, 2 for 4G and 3 for 5G. Unlisted types
     * fall to the default 0, so getNetworkTypeName reports them as "2g".
     */
    public static int getMobileNetworkType(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int netType = manager.getNetworkType();
        switch (netType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return 0;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPA: // 联通的3G
            case TelephonyManager.NETWORK_TYPE_EHRPD: // 电信的2G升级
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 1;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 2;
            case 20: // TelephonyManager.NETWORK_TYPE_NR  5G
                return 3;
            default:
                return 0;
        }
    }

    public static String formatTime(long time) {
        // Zero or negative times give null. Otherwise time is read as milliseconds since the epoch
        // and formatted in the device's default time zone.
        if (time <= 0) {
            return null;
        }
        String format = "yyyy-MM-dd HH:mm:ss";
        CharSequence sequence = DateFormat.format(format, time);
        return String.valueOf(sequence);
    }

    public static Uri getImageContentUri(Context context, String path) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] {
                    path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/images/media");
                return Uri.withAppendedPath(baseUri, "" + id);
            }
        } catch (Throwable th) {
            UniApi.getLogger().e("getImageContentUri", path, th);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * The photo's EXIF position as {"lat": float, "lng": float}, read from the given stream, else
     * through the media store's content URI of the path, else from the file; null when it has none.
     */
    public static com.alibaba.fastjson.JSONObject readGpsInfo(Context context, String path, android.content.ContentResolver resolver, InputStream inputStream) {
        try {
            InputStream input = inputStream;
            // The media-store URI is only looked up when the caller passed no stream. When neither
            // gives a stream, ExifInterface reads the path directly.
            Uri uri = input == null ? getImageContentUri(context, path) : null;
            if (uri != null) {
                input = resolver.openInputStream(uri);
            }
            android.media.ExifInterface exif = input != null ? new android.media.ExifInterface(input) : new android.media.ExifInterface(path);
            // Only the stream opened here from the URI is closed; a stream supplied by the caller
            // is left open for the caller.
            if (uri != null) {
                input.close();
            }
            float[] latLng = new float[2];
            // getLatLong fills latLng as latitude then longitude and returns false when the photo
            // has no GPS tags, which ends in null.
            if (exif.getLatLong(latLng)) {
                com.alibaba.fastjson.JSONObject gps = new com.alibaba.fastjson.JSONObject();
                gps.put("lat", latLng[0]);
                gps.put("lng", latLng[1]);
                return gps;
            }
        } catch (Throwable th) {
            UniApi.getLogger().e("readGpsInfo", path, th);
        }
        return null;
    }

    /**
     * 获取图片位图
     */
    public static Bitmap getBitmap(Context context, String imgUrl) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(imgUrl)) {
            // Any string starting with "local" goes to the asset loader, and everything else is
            // treated as base64. An empty or null url returns null without logging.
            if (imgUrl.startsWith("local")) {
                // 本地图片
                bitmap = getBitmapFromAssets(context, imgUrl);
            } else {
                bitmap = decodeBase64Bitmap(imgUrl);
            }

            if (bitmap == null) {
                UniApi.getLogger().e("getImgUrlBitmap", "找不到文件: " + imgUrl);
            }
        }

        return bitmap;
    }

    /**
     * 返回网络类型，值有：wifi,other,fail,2g,3g,4g,5g
     */
    @SuppressLint("MissingPermission")
    public static String getNetworkTypeName(Context context) {
        // "other" stays for active networks that are neither Wi-Fi nor mobile, and also when an
        // exception is caught. "fail" means there is no active network at all.
        String net = "other";
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                int type = ni.getType();
                switch (type) {
                    case ConnectivityManager.TYPE_WIFI:
                        net = "wifi";
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        int mobileType = getMobileNetworkType(context);
                        if (mobileType == 0) {
                            net = "2g";
                        } else if (mobileType == 1) {
                            net = "3g";
                        } else if (mobileType == 2) {
                            net = "4g";
                        } else if (mobileType == 3) {
                            net = "5g";
                        }
                        break;
                }
            } else {
                net = "fail";
            }
        } catch (Throwable th) {
            UniApi.getLogger().e("getNetworkType", th.getMessage(), th);
        }

        return net;
    }

    // 获取运营商名称
    public static String getCarrierName(Context context) {
        String providerName = "other";

        String IMSI = DeviceInfo.getDevice(context).getImsi();
        if (!TextUtils.isEmpty(IMSI)) {
            // Digits at indexes 3 and 4 are taken as the two-digit network code that follows the
            // three-digit country code. For example, an IMSI whose fourth and fifth digits are 01
            // gives "china_unicom". Unlisted codes keep "other".
            String mnc = IMSI.substring(3, 5);
            if ("03".equals(mnc) || "05".equals(mnc) || "11".equals(mnc))
                providerName = "china_telicom"; //中国电信
            else if ("00".equals(mnc) || "02".equals(mnc) || "07".equals(mnc))
                providerName = "china_mobile"; //中国移动
            else if ("01".equals(mnc) || "06".equals(mnc) || "09".equals(mnc))
                providerName = "china_unicom"; //中国联通
        }

        return providerName;
    }

    /**
     * 去掉URL的query, fragment部分
     */
    public static String stripQueryAndFragment(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Cuts at whichever of '?' or '#' comes first: "a/b#x?y" gives "a/b", and "a?q=1#f" gives
        // "a". A null or empty url gives "".
        int fragmetnIndex = url.indexOf("#");
        int argumentsIndex = url.indexOf("?");
        if (fragmetnIndex < 0 && argumentsIndex < 0) {
            return url;
        } else if (fragmetnIndex < 0) {
            return url.substring(0, argumentsIndex);
        } else if (argumentsIndex < 0) {
            return url.substring(0, fragmetnIndex);
        } else {
            int index = fragmetnIndex > argumentsIndex ? argumentsIndex : fragmetnIndex;
            return url.substring(0, index);
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
         PackageInfo packageInfo = null;
        try {
            // A package the package manager doesn't know throws NameNotFoundException. That is
            // logged as a warning and gives false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            UniApi.getLogger().w("isAppInstalled", e.getMessage(), e);
        }

        return packageInfo !=null;
    }

    public static Map<String, Object> intentToMap(Intent intent) {
        // Each extra is copied with its Bundle value as is. A null intent or one without extras
        // gives an empty map, which intentToJson turns into "{}".
        Map<String, Object> data = new HashMap<>();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            for (String key : bundle.keySet()) {
                data.put(key, bundle.get(key));
            }
        }

        return data;
    }

    public static String intentToJson(Intent intent) {
        return JSON.toJSONString(intentToMap(intent));
    }

    /**
     * cookies格式是key=value; domain=域名;
     */
    public static void syncCookies(Context context, String[] cookies) {
        List<String> domains = new ArrayList<>();
        List<String> cookiesList = new ArrayList<>();
        // For each non-empty cookie string, the first "domain=value" attribute is found (name
        // compared case-insensitively after trimming), and the whole string is stored for that
        // domain. For example, "sid=1; domain=.example.com" is set for ".example.com". Cookies
        // with no domain attribute are dropped.
        for (String cookie :cookies) {
            if (!TextUtils.isEmpty(cookie)) {
                String cps[] = cookie.split(";");
                if (cps != null) {
                    for (int i = 0; i < cps.length; ++i) {
                        String kv[] = cps[i].trim().split("=");
                        // A bare "domain=" splits into one part and is skipped, so only a
                        // non-empty domain value is used.
                        if (kv != null && kv.length > 1) {
                            if ("domain".equalsIgnoreCase(kv[0])) {
                                domains.add(kv[1]);
                                // domains and cookiesList are always added in pairs, so index i in
                                // one matches index i in the other in the loop below.
                                cookiesList.add(cookie);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // The cookie store is only touched when at least one cookie had a domain; sync at the end
        // pushes the new cookies to the WebView store.
        if (domains.size() > 0) {
            CookieSyncManager syncManager = CookieSyncManager.createInstance(context);
            syncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            for (int i = 0; i < domains.size(); ++i) {
                cookieManager.setCookie(domains.get(i), cookiesList.get(i));
                UniApi.getLogger().d("syncCookies", "syncookie key:" + domains.get(i));
            }

            syncManager.sync();
        }
    }

    /**
     * The place where a photo was taken, from its EXIF data: {"path", "latitude", "longitude"}; null
     * when it has none or cannot be read. The path is a content uri or a file path.
     */
    public static com.alibaba.fastjson.JSONObject getImageLatLng(Context context, String path, android.content.ContentResolver resolver, Uri uri) {
        InputStream in = null;
        try {
            in = path.startsWith("content://") ? resolver.openInputStream(Uri.parse(path)) : new java.io.FileInputStream(path);
            float[] latLng = new float[2];
            if (in != null && new android.media.ExifInterface(in).getLatLong(latLng)) {
                com.alibaba.fastjson.JSONObject info = new com.alibaba.fastjson.JSONObject();
                // Keys here are path, latitude and longitude, unlike the lat and lng keys that
                // readGpsInfo returns.
                info.put("path", path);
                info.put("latitude", latLng[0]);
                info.put("longitude", latLng[1]);
                return info;
            }
        } catch (Exception e) {
            // Read failures are logged only as warnings and give null; finally closes the stream
            // on every path.
            UniApi.getLogger().w("getImageLatLng", path + ": " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (java.io.IOException ignored) {
                }
            }
        }
        return null;
    }
}

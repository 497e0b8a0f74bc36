package mivevan.android.unicorn.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import com.ali.alihadeviceevaluator.AliHardware;
import com.uc.webview.export.CookieManager;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.environment.EnvConstant;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.mtop.prefetch.TripPrefetcher;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.IUIHelperProvider;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers of the H5 container: its config values (namespace zenvelix_unicorn), url parsing and
 * rewriting, cookies and headers, the loading view of the page's screen, file choosing and page
 * screenshots.
 */
public class H5Utils {
    private static final String NAMESPACE = "zenvelix_unicorn";
    private static final Pattern PC_URL = Pattern.compile("[?&]_fli_pc_url=([^&#]*)");

    // ---- config ----

    public static String getStringConfig(String key, String defaultValue) {
        return ConfigHelper.getConfigString(key, defaultValue);
    }

    public static String getConfigString(String key, String defaultValue) {
        return getStringConfig(key, defaultValue);
    }

    public static boolean getBooleanConfig(String key, boolean defaultValue) {
        return UniApi.getConfigCenter().getBoolean(NAMESPACE, key, defaultValue);
    }

    public static boolean getConfigBoolean(String key, boolean defaultValue) {
        return getBooleanConfig(key, defaultValue);
    }

    public static int getIntConfig(String key, int defaultValue) {
        return UniApi.getConfigCenter().getInt(NAMESPACE, key, defaultValue);
    }

    public static boolean matchesConfigList(String configKey, String url) {
        return ConfigHelper.matchesConfigList(configKey, url);
    }

    public static boolean isInConfigBlacklist(String configKey, String url, String defaultValue) {
        return ConfigHelper.matchesConfigListWithDefault(configKey, url, defaultValue);
    }

    public static boolean isDebugMode() {
        return UniApi.getEnvironment().getEnvConstant() != EnvConstant.RELEASE;
    }

    public static boolean isDebugEnabled() {
        return isDebugMode();
    }

    // ---- urls ----

    /** The url without query and fragment. */
    public static String stripQuery(String url) {
        if (url == null) {
            return null;
        }
        int cut = url.indexOf('?');
        int hash = url.indexOf('#');
        if (hash >= 0 && (cut < 0 || hash < cut)) {
            cut = hash;
        }
        return cut >= 0 ? url.substring(0, cut) : url;
    }

    public static String getSimpleUrl(String url) {
        return stripQuery(url);
    }

    public static String getBaseUrl(String url) {
        return stripQuery(url);
    }

    /** The page name of a url: its host and path. */
    public static String getPageName(String url) {
        Uri uri = Uri.parse(url);
        return uri.getHost() == null ? stripQuery(url) : uri.getHost() + (uri.getPath() == null ? "" : uri.getPath());
    }

    public static String extractDomain(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** "//host/x" and "host/x" get "https:"; other urls stay. */
    public static String addHttpsPrefix(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url;
        }
        return url.startsWith("//") ? "https:" + url : "https://" + url;
    }

    public static String normalizeUrl(String url) {
        String u = url.trim().replace("&amp;", "&");
        return u.startsWith("//") ? "https:" + u : u;
    }

    /** Drops empty query pieces and repeated '&' from a url. */
    public static String formatUrl(String url) {
        return url.replaceAll("&{2,}", "&").replace("?&", "?").replaceAll("[?&]$", "");
    }

    /** "a=1&b=2" as a map; values are decoded. */
    public static HashMap<String, String> parseParamString(String query) {
        HashMap<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(query)) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception ignored) {
            }
            if (!key.isEmpty()) {
                map.put(key, value);
            }
        }
        return map;
    }

    public static HashMap<String, String> parseQuery(String query) {
        return parseParamString(query);
    }

    /** The query arguments of a url. */
    public static HashMap<String, String> parseUrlParams(String url) {
        if (url == null || url.indexOf('?') < 0) {
            return new HashMap<>();
        }
        String query = url.substring(url.indexOf('?') + 1);
        int hash = query.indexOf('#');
        return parseParamString(hash >= 0 ? query.substring(0, hash) : query);
    }

    /** Adds the screen's string arguments that the url lacks to its query (not "url" itself). */
    public static String appendUrlParams(Context context, String url, Bundle bundle) {
        if (TextUtils.isEmpty(url) || bundle == null) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        boolean changed = false;
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !"url".equals(key) && !key.startsWith("_fli_")
                    && uri.getQueryParameter(key) == null && isHttpUrl(url)) {
                builder.appendQueryParameter(key, (String) value);
                changed = true;
            }
        }
        return changed ? builder.build().toString() : url;
    }

    /** Common parameters go only to http(s) pages outside "append_params_blacklist". */
    public static boolean shouldAppendParams(String url) {
        return isHttpUrl(url) && !isInConfigBlacklist("append_params_blacklist", url, "[]");
    }

    public static boolean isInnerUrl(String url) {
        return isHttpUrl(url) && matchesConfigList("inner_url_list", url);
    }

    public static boolean isMixViewUrl(String url) {
        return url != null && url.contains("_fli_mixview=true");
    }

    /** A page that asks for the WindVane container. */
    public static boolean isWindvaneUrl(String url) {
        return url != null && (url.contains("_fli_use_windvane=true") || url.contains("_fli_windvane=true")
                || matchesConfigList("windvane_urls", url));
    }

    /** The decoded "_fli_pc_url" argument of the url, or null. */
    public static String matchPcUrlValue(String url) {
        if (url == null) {
            return null;
        }
        Matcher m = PC_URL.matcher(url);
        if (!m.find()) {
            return null;
        }
        try {
            return URLDecoder.decode(m.group(1), "UTF-8");
        } catch (Exception e) {
            return m.group(1);
        }
    }

    public static boolean checkLoginUrl(String url) {
        return url != null && matchesConfigList("login_url_list", url);
    }

    public static boolean checkLogoutUrl(String url) {
        return url != null && matchesConfigList("logout_url_list", url);
    }

    // ---- app and device ----

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The app's namespace sent as "nsNs": its package name. */
    public static String getNsNs(Context context) {
        return context.getPackageName();
    }

    public static String getWpkBid(Context context) {
        return getStringConfig("wpk_bid", context.getPackageName());
    }

    public static int getDeviceScore() {
        return (int) AliHardware.getDeviceScore();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The user agent with the app's mark and version appended once. */
    public static String buildUserAgent(Context context, String userAgent) {
        String mark = " AliApp(" + context.getPackageName() + "/" + getAppVersion(context) + ")";
        if (userAgent == null) {
            return mark.trim();
        }
        return userAgent.contains(mark.trim()) ? userAgent : userAgent + mark;
    }

    public static String appendUserAgent(Context context, String userAgent) {
        return buildUserAgent(context, userAgent);
    }

    public static Map<String, String> buildUserTrackArgs(String url, long loadTime) {
        Map<String, String> args = new HashMap<>();
        args.put("url", stripQuery(url));
        args.put("loadTime", String.valueOf(loadTime));
        return args;
    }

    public static void appendSpmInfo(Context context, com.alibaba.fastjson.JSONObject json) {
        json.put("page", UniApi.getUserTracker().getPageName());
    }

    public static String formatFileSize(long bytes) {
        return StringUtils.formatFileSize(bytes);
    }

    // ---- cookies and headers ----

    /** The web cookies of the url, each "name=value". */
    public static String[] getCookies(Context context, String url) {
        String cookie = CookieManager.getInstance().getCookie(url);
        if (TextUtils.isEmpty(cookie)) {
            return new String[0];
        }
        String[] parts = cookie.split(";");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    public static HashMap<String, String> toCookieMap(String[] cookies) {
        HashMap<String, String> map = new HashMap<>();
        if (cookies != null) {
            for (String c : cookies) {
                int eq = c.indexOf('=');
                if (eq > 0) {
                    map.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
                }
            }
        }
        return map;
    }

    public static HashMap<String, String> parseCookies(String[] cookies) {
        return toCookieMap(cookies);
    }

    /** Response headers with their first value each (the status line has no name and is left out). */
    public static Map<String, String> flattenHeaders(Map<String, List<String>> headers) {
        Map<String, String> map = new HashMap<>();
        if (headers != null) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null && !e.getValue().isEmpty()) {
                    map.put(e.getKey(), e.getValue().get(0));
                }
            }
        }
        return map;
    }

    public static Map<String, String> toHeaderMap(Map<String, List<String>> headers) {
        return flattenHeaders(headers);
    }

    // ---- the screen's loading view ----

    private static UIHelper uiHelperOf(Context context) {
        if (context instanceof MutableContextWrapper) {
            context = ((MutableContextWrapper) context).getBaseContext();
        }
        if (context instanceof IUIHelperProvider) {
            return ((IUIHelperProvider) context).getUIHelper();
        }
        return null;
    }

    /** Shows the screen's loading view. */
    public static void resetUiHelper(Context context) {
        UIHelper helper = uiHelperOf(context);
        if (helper != null) {
            helper.showProgressDialog("", true, null, true);
        }
    }

    public static void dismissUiHelper(Context context) {
        UIHelper helper = uiHelperOf(context);
        if (helper != null) {
            helper.dismissDialog();
        }
    }

    public static void dismissUiHelperForActivity(Activity activity) {
        dismissUiHelper(activity);
    }

    /** A prerendered web view moves into the screen that shows it. */
    public static void replaceViewContext(View view, Context context) {
        if (view != null && view.getContext() instanceof MutableContextWrapper) {
            ((MutableContextWrapper) view.getContext()).setBaseContext(context);
        }
    }

    public static void onRetry(Context context) {
        UniApi.getUserTracker().trackCustomEvent("h5_error_retry", null, null);
    }

    // ---- files and screenshots ----

    /** Starts the camera for a photo (1) or a video (3); the content uri of the file it writes. */
    public static String openCamera(Activity activity, int type, int requestCode) {
        boolean video = type == 3;
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        File file = new File(dir, "h5_" + System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = FileProvider.getUriForFile(activity, "com.zenvelix.rseller2.file_provider", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, requestCode);
        return uri.toString();
    }

    public static void openFilePicker(Activity activity, String acceptType, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
    }

    /** The media store uri of an image file, added to the store when missing. */
    public static Uri getImageContentUri(Context context, String filePath) {
        String path = filePath.startsWith("file://") ? Uri.parse(filePath).getPath() : filePath;
        Uri stored = JsBridgeUtils.getImageContentUri(context, path);
        if (stored != null) {
            return stored;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static Bitmap fetchBitmap(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** The share of the screenshot's sampled pixels that are white (0..1). */
    public static float detectWhiteScreenRatio(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return 0f;
        }
        int step = Math.max(1, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 50);
        int white = 0;
        int total = 0;
        for (int y = 0; y < bitmap.getHeight(); y += step) {
            for (int x = 0; x < bitmap.getWidth(); x += step) {
                total++;
                if (bitmap.getPixel(x, y) == Color.WHITE) {
                    white++;
                }
            }
        }
        return total == 0 ? 0f : white / (float) total;
    }

    public static float getEmptyScale(Bitmap bitmap) {
        return detectWhiteScreenRatio(bitmap);
    }

    // ---- prefetch ----

    /** Requests the data url ahead of the page. */
    public static void prefetch(String url, Context context) {
        if (!TextUtils.isEmpty(url)) {
            new TripPrefetcher().prefetch(url, new Intent());
        }
    }

    /** Requests the data that the page url names in its "prefetch" argument, with the page url. */
    public static void prefetchMtop(String pageUrl, Context context) {
        if (TextUtils.isEmpty(pageUrl)) {
            return;
        }
        Uri page = Uri.parse(pageUrl);
        String prefetchUrl = page.isHierarchical() ? page.getQueryParameter("prefetch") : null;
        if (!TextUtils.isEmpty(prefetchUrl)) {
            Intent intent = new Intent();
            intent.setData(page);
            new TripPrefetcher().prefetch(prefetchUrl, intent);
        }
    }
}

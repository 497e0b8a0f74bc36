/*
 * Helpers that prepare key/value data for the analytics SDK. They convert Bundles and query or
 * track strings into maps, URL-encode or decode values, and find the arguments map stored under
 * "ut-map" for a fragment or activity. The track string format is "key(value)" pairs written by
 * mapToString and read back by parseTrackString. sendCustomHit passes a custom event straight to
 * the SDK's default tracker.
 */
package mivevan.android.tracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;
import mivevan.android.page.BaseFragmentActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class UserTrackUtils {

    final private static String logTag = UserTrackUtils.class.getSimpleName();
    /**
     * Resolved once through GetIt when the class is first loaded.
     */
    private static Logger logger = GetIt.getInstance(Logger.class);

    /**
     * Both parts must be non-empty and made only of letters, digits and dots, and key length plus
     * value length plus 2 must be at most 40. The 2 accounts for the brackets in "key(value)". A
     * 10-character key allows a value of at most 28 characters.
     */
    public static boolean isValidKeyValue(String key, String value) {
        return !(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
                && key.length() + value.length() + 2 <= 40
                && StringUtils.matches(key, "^[0-9A-Za-z\\.]{1,40}$")
                && StringUtils.matches(value, "^[0-9A-Za-z\\.]{1,40}$");
    }

    public static String toStringSafe(Object obj) {
        if (obj == null) {
            return "";
        }
        return obj.toString();
    }

    /**
     * Skips empty keys and turns null values into "" before decoding. A value that fails to decode
     * is logged and kept raw. For example, "a%20b+c" becomes "a b c".
     */
    public static Map<String, String> decodeValues(final Map<String, String> params) {
        if (params == null) {
            return null;
        }
        Map<String, String> decodeParams = new HashMap<String, String>();
        for (String key : params.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            String value = toStringSafe(params.get(key));
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                logger.w(logTag, e.getMessage(), e);
            }
            decodeParams.put(key, value);
        }
        return decodeParams;
    }

    /**
     * Empty keys or values give "". A "gokey" value is passed through as is. A url or _pre value
     * that already starts with an encoded page, http or https prefix is also kept, so it is not
     * encoded twice.
     */
    static String encodeValue(String key, String value) {
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key)) {
            return "";
        }
        if ("gokey".equals(key)) {
            return value;
        }
        String lowerValue = value.toLowerCase();
        if (("url".equals(key) || "_pre".equals(key))
                && (lowerValue.startsWith("page%3a%2f%2f") || lowerValue.startsWith("http%3a%2f%2f") || lowerValue.startsWith("https%3a%2f%2f"))) {
            return value;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Returns null for a null or empty bundle. The "ut-map" entry is left out, a key with a null
     * value maps to two spaces, and non-null values whose text is empty are dropped.
     */
    public static Map<String, String> bundleToMap(final Bundle bundle) {
        if (bundle == null || bundle.size() <= 0) {
            return null;
        }
        Set<String> keys = bundle.keySet();
        Iterator<String> it = keys.iterator();
        Map<String, String> maps = new HashMap<String, String>();
        while (it.hasNext()) {
            String key = null;
            try {
                key = it.next();
            } catch (final Throwable e) {
                continue;
            }
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            if (bundle.get(key) != null) {
                if (key.equals("ut-map")) {
                    continue;
                }
                String value = toStringSafe(bundle.get(key));
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    maps.put(key, value);
                }
            } else {
                maps.put(key, "  ");
            }
        }
        return maps;
    }

    public static Map<String, String> toEncodedMap(Map<String, String> params) {
        return convertMap(true, params);
    }

    /**
     * With encode false or an empty map, the same map object is returned. Otherwise a new map is
     * built with empty keys dropped and each value passed through encodeValue.
     */
    public static Map<String, String> convertMap(boolean encode, Map<String, String> params) {
        if (!encode) {
            return params;
        }
        if (params == null || params.size() <= 0) {
            return params;
        }
        Set<String> keys = params.keySet();
        Iterator<String> it = keys.iterator();
        Map<String, String> maps = new HashMap<String, String>();
        while (it.hasNext()) {
            String key = it.next();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            maps.put(key, encode ? encodeValue(key, params.get(key)) : params.get(key));
        }
        return maps;
    }

    /**
     * Writes entries in the map's insertion order as "key(value)" with no separator, for example
     * "a(1)b(2)".
     */
    public static String mapToString(final LinkedHashMap<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(entry.getKey());
            sb.append("(");
            sb.append(entry.getValue());
            sb.append(")");
        }
        return sb.toString();
    }

    /**
     * 获取FragmentActivity最上层的Fragment
     */
    public static Fragment getTopFragment(@NonNull FragmentActivity actvity) {
        if (actvity.isFinishing()) {
            return null;
        }
        // The top back-stack entry's name is used as the fragment tag, so a fragment added under a
        // different tag gives null.
        FragmentManager fm = actvity.getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count > 0) {
            FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(count - 1);
            return fm.findFragmentByTag(entry.getName());
        }
        return null;
    }

    /**
     * The bundle comes from the fragment's arguments for a platform Fragment. For a
     * BaseFragmentActivity or FragmentActivity, it comes from the current or top support fragment
     * when there is one, and from the intent extras otherwise. The "ut-map" value must be a
     * HashMap<String, String>, or the cast throws.
     */
    public static Map<String, String> getUtMap(Object obj) {
        if (obj == null) {
            return null;
        }
        final Bundle bundle;
        if (obj instanceof android.app.Fragment) {
            bundle = ((android.app.Fragment)obj).getArguments();
        } else if (obj instanceof Activity) {
            if (obj instanceof BaseFragmentActivity) {
                Fragment baseFragment = ((BaseFragmentActivity)obj).getCurrentFragment();
                if (baseFragment != null) {
                    bundle = baseFragment.getArguments();
                } else {
                    bundle = ((Activity)obj).getIntent().getExtras();
                }
            } else if (obj instanceof FragmentActivity) {
                Fragment topFragment = getTopFragment( (FragmentActivity)obj);
                if (topFragment != null) {
                    bundle = topFragment.getArguments();
                } else {
                    bundle = ((Activity)obj).getIntent().getExtras();
                }
            } else {
                Activity activity = (Activity)obj;
                Intent intent = activity.getIntent();
                bundle = intent != null ? intent.getExtras() : null;
            }
        } else {
            bundle = null;
        }
        if (bundle != null && bundle.containsKey("ut-map")) {
            return (HashMap<String, String>) bundle.get("ut-map");
        }
        return null;
    }

    /**
     * Splits on ")" and then on "(", so "a(1)b(2)" gives a=1 and b=2 in order. Pieces without "("
     * and pairs that fail isValidKeyValue are dropped silently.
     */
    public static LinkedHashMap<String, String> parseTrackString(String str) {
        LinkedHashMap<String, String> maps = new LinkedHashMap<String, String>();
        if (!TextUtils.isEmpty(str)) {
            String[] strs = str.split("\\)");
            for (String t : strs) {
                String[] ts = t.split("\\(");
                if (ts.length > 1 && isValidKeyValue(ts[0], ts[1])) {
                    maps.put(ts[0], ts[1]);
                }
            }
        }
        return maps;
    }

    /**
     * Splits on "&" and then at the first "=", so "a=1&b=x=y&=z&c" gives a=1 and b=x=y, while "=z"
     * and "c" are skipped. Values are not URL-decoded, and a repeated key keeps its last value.
     */
    public static Map<String, String> parseQueryString(String str) {
        Map<String, String> maps = new HashMap<String, String>();
        if (!TextUtils.isEmpty(str)) {
            String[] strs = str.split("&");
            for (String t : strs) {
                int index = t.indexOf("=");
                if (index > 0) {
                    String key = t.substring(0, index);
                    if (!TextUtils.isEmpty(key)) {
                        index++;
                        maps.put(key, (t.substring(index)));
                    }
                }
            }
        }
        return maps;
    }

    public static void sendCustomHit(String page, int eventId, String arg1, String arg2, String arg3, Map<String,String> args){
        UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(page, eventId, arg1, arg2, arg3, args);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

}

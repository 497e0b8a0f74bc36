/*
 * Converts page arguments, maps, "key=value" strings and Properties into String maps whose values
 * are URL-encoded in UTF-8 for user tracking, and parses and renders the "key(value)" trail
 * format. Most converters pass each value through convertObjectToString, then convertToUTF8 and
 * then workAroundReplace, which turns null into "". convertToUTF8 skips encoding for an empty key
 * or value, for "gokey" while a config switch is on, and for already-encoded page, http or https
 * URLs under "url" or "_pre". One static page name is set from an activity or fragment and read
 * back by getPageNameForTrack; the last setter call wins.
 */
package com.taobao.trip.common.api;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.trip.common.app.BaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.util.Utils;

import mivevan.android.uniapi.UniApi;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class UserTrackUtils {
    /**
     * Shared by every caller; null until a setter runs.
     */
    private static String pageName;

    /**
     * 从Arguments中抽取出pageName,用于UserTrack
     *
     * @param args bundle中的数据
     * @return 名称
     */
    private static String extractPageName(Bundle args) {
        if (args == null) {
            return null;
        }
        // "ActivityName" wins; the "url" entry of the "ut-map" map is used only when it is missing
        // or empty.
        String pname = args.getString("ActivityName");
        if (TextUtils.isEmpty(pname)) {
            // If present, "ut-map" must hold a HashMap or this cast throws ClassCastException.
            Map utMap = (HashMap)args.get("ut-map");
            if (utMap != null && utMap.containsKey("url")) {
                pname = (String)utMap.get("url");
            }
        }
        return pname;
    }

    /**
     * 检查FPT规则
     *
     * @param key   key
     * @param value value
     * @return 是否符合规则
     */
    public static boolean checkFptRule(String key, String value) {
        // The +2 matches the two parentheses fptToString writes around each value. Example: key
        // "ab" and value "c.d" give 2+3+2=7, at most 40, and both match the pattern, so the pair
        // is accepted.
        return !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && key.length() + value.length() + 2 <= 40
            && Utils.patternCheck(key, "^[0-9A-Za-z\\.]{1,40}$") && Utils.patternCheck(value, "^[0-9A-Za-z\\.]{1,40}$");
    }

    /**
     * 将Object的Map转换成String的Map泛型
     *
     * @param args Object类型的Map
     * @return map
     */
    public static Map<String, String> convertObjectMapToStringMap(Map<String, Object> args) {

        // Null and empty input both give null; only a non-empty map yields a new HashMap.
        if (args == null) {
            return null;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        if (args != null && args.size() > 0) {
            Iterator<String> iter = args.keySet().iterator();
            if (iter != null) {
                while (iter.hasNext()) {
                    String key = iter.next();
                    // Null values become "" rather than being dropped.
                    String tmpValue = convertObjectToString(args.get(key));
                    if (key != null) {
                        params.put(key, tmpValue);
                    }
                }
                return params;
            }
        }
        return null;

    }

    /**
     * Returns "" for null; boxed numbers are appended to "", so 3 gives "3" and 1.5d gives "1.5";
     * other types use toString.
     */
    public static String convertObjectToString(Object o) {
        String ret = "";
        if (o != null) {
            if (o instanceof String) {
                ret = (String)o;
            } else if (o instanceof Integer) {
                ret += (Integer)o;
            } else if (o instanceof Long) {
                ret += (Long)o;
            } else if (o instanceof Double) {
                ret += (Double)o;
            } else if (o instanceof Float) {
                ret += (Float)o;
            } else if (o instanceof Short) {
                ret += (Short)o;
            } else if (o instanceof Byte) {
                ret += (Byte)o;
            } else if (o instanceof Boolean) {
                ret = ((Boolean)o).toString();
            } else if (o instanceof Character) {
                ret = ((Character)o).toString();
            } else {
                ret = o.toString();
            }
        }
        return ret;
    }

    /**
     * 将bundle类型的转换成Map<String, String>类型,并且字符串是经过 Encode
     *
     * @param args bundle
     * @return 编码后的map
     */
    public static Map<String, String> convertToUrlEncodedMap(Bundle args) {
        // An empty bundle gives null, while a bundle whose keys are all skipped gives an empty
        // map.
        if (args == null || args.size() <= 0) {
            return null;
        }
        Iterator<String> iter = args.keySet().iterator();
        Map<String, String> params = new HashMap<String, String>();
        String tmpKey;
        String tmpValue;
        while (iter.hasNext()) {
            try {
                tmpKey = iter.next();
            } catch (Throwable t) {
                continue;
            }
            if (TextUtils.isEmpty(tmpKey)) {
                continue;
            }
            if (args.get(tmpKey) != null) {
                // The nested "ut-map" is left out instead of being flattened into the output.
                if (tmpKey.equals("ut-map")) {
                    continue;
                }
                // If encoding yields "", for example for an empty string value, the next check
                // drops the entry.
                tmpValue = workAroundReplace(convertToUTF8(tmpKey, convertObjectToString(args.get(tmpKey))));
                if (!TextUtils.isEmpty(tmpKey) && !TextUtils.isEmpty(tmpValue)) {
                    params.put(workAroundReplace(tmpKey), tmpValue);
                }
            } else {
                // Keys with a null value are kept with a two-space placeholder.
                params.put(workAroundReplace(tmpKey), "  ");
            }
        }
        return params;
    }

    public static Map<String, String> convertToUrlEncodedMap(Map<String, String> args) {
        return convertToUrlEncodedMap(true,args);
    }
    /**
     * With isEncoder false, or a null or empty map, the same map instance is returned; otherwise a
     * new map is built with empty keys dropped and empty values stored as "".
     */
    public static Map<String, String> convertToUrlEncodedMap(boolean isEncoder,Map<String, String> args) {
        if (!isEncoder) {
            return args;
        }
        if (args == null) {
            return args;
        }
        if (args != null && args.size() > 0) {
            Iterator<String> iter = args.keySet().iterator();
            Map<String, String> params = new HashMap<String, String>();
            String tmpKey;
            String tmpValue;
            while (iter.hasNext()) {
                tmpKey = iter.next();
                if (TextUtils.isEmpty(tmpKey)) {
                    continue;
                }
                if (isEncoder) {
                    tmpValue = workAroundReplace(convertToUTF8(tmpKey, args.get(tmpKey)));
                } else {
                    tmpValue = workAroundReplace(args.get(tmpKey));
                }
                params.put(workAroundReplace(tmpKey), tmpValue);
            }
            return params;
        }
        return args;

    }

    public static Map<String, String> convertToUrlEncodedMap(String... args) {
        return convertToUrlEncodedMap(true, args);
    }

    /**
     * Each entry is split at its first "=", so "a=b=c" gives key "a" and value "b=c"; entries
     * without "=" or with an empty key are skipped, and a later duplicate key overwrites an
     * earlier one. A null or empty array gives null.
     */
    public static Map<String, String> convertToUrlEncodedMap(boolean bNeedEncode, String... args) {
        int len = args == null ? 0 : args.length;
        if (len == 0) {
            return null;
        }
        String tmpValue;
        int pos;
        String key;
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < len; i++) {
            String temp = args[i];
            if (!TextUtils.isEmpty(temp) && (pos = temp.indexOf("=")) >= 0) {
                key = temp.substring(0, pos);
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                if (bNeedEncode) {
                    tmpValue = convertToUTF8(key, temp.substring(pos + 1));
                } else {
                    tmpValue = temp.substring(pos + 1);
                }
                tmpValue = workAroundReplace(tmpValue);
                params.put(workAroundReplace(key), tmpValue);
            }
        }
        return params;
    }

    /**
     * Only String keys are read, and entries whose final value is empty are dropped.
     */
    public static Map<String, String> convertToUrlEncodedMap(boolean bNeedEncode, Properties args) {
        if (args == null) {
            return null;
        }
        String tmpKey;
        String tmpValue;
        HashMap<String, String> params = new HashMap<String, String>();
        for (Object arg : args.keySet()) {
            if (arg instanceof String) {
                tmpKey = convertObjectToString(arg);
                tmpValue = convertObjectToString(args.get(arg));
                if (bNeedEncode) {
                    tmpValue = convertToUTF8(tmpKey, tmpValue);
                }
                tmpValue = workAroundReplace(tmpValue);
                if (!TextUtils.isEmpty(tmpKey) && !TextUtils.isEmpty(tmpValue)) {
                    params.put(tmpKey, tmpValue);
                }
            }
        }
        return params;
    }

    /**
     * Each value is URL-decoded before encoding, so "a%20b" becomes "a b" and then "a+b", and
     * encoded and plain input end up encoded once. If decoding throws, the value as read is
     * encoded.
     */
    public static Map<String, String> convertToEncodedMapInH5(Map<String, String> args) {
        if (args == null) {
            return args;
        }
        String tmpValue;
        String tmpKey;
        Map<String, String> outMap = new HashMap<String, String>();
        for (String key : args.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            tmpValue = convertObjectToString(args.get(key));
            try {
                tmpValue = URLDecoder.decode(tmpValue, "UTF-8");
            } catch (Exception e) {
                UniApi.getLogger().e("", e);
            }
            tmpValue = workAroundReplace(convertToUTF8(key, tmpValue));
            tmpKey = workAroundReplace(key);
            outMap.put(tmpKey, tmpValue);
        }
        return outMap;
    }

    /**
     * Maps null and "" to ""; any other string passes through unchanged.
     */
    public static String workAroundReplace(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * An empty key also yields "", so callers that require a non-empty value drop entries with no
     * key.
     */
    static String convertToUTF8(String key, String value) {
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key)){
            return "";
        }
        // The switch is read from the config center on each call and defaults to true.
        boolean bOpen = UniApi.getConfigCenter().getBoolean("trip-base", "gokey_filter", true);
        if ("gokey".equals(key) && bOpen) {
            return value;
        }
        String temp = value.toLowerCase();
        // Lower-casing lets "HTTP%3A%2F%2F" match as well; such a value counts as already encoded
        // and is returned with its original case.
        if (("url".equals(key) || "_pre".equals(key))
            && (temp.startsWith("page%3a%2f%2f") || temp.startsWith("http%3a%2f%2f") || temp.startsWith("https%3a%2f%2f"))) {
            return value;
        }
        try {
            // For example "a b/c" becomes "a+b%2Fc".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.w("StackTrace", e);
        }
        // Reached only when the encoder throws; the raw value is returned.
        return value;
    }

    public static void setPageNameForTrack(BaseActivity activity) {
        // Falls back to the activity class name when the arguments give no name.
        String pageName = extractPageName(activity.getArguments());
        if (TextUtils.isEmpty(pageName)) {
            pageName = activity.getClass().getName();
        }
        setPageNameForMtop(pageName);
    }

    public static void setPageNameForTrack(TripBaseFragment fragment) {
        String pageName = extractPageName(fragment.getArguments());
        if (TextUtils.isEmpty(pageName)) {
            // A tab fragment that stands as its own page reports its own class name; any other
            // fragment reports its hosting activity's class name.
            if(fragment.isTabFragmentAsPage())
                pageName = fragment.getClass().getName();
            else
                pageName = fragment.getActivity().getClass().getName();
        }
        setPageNameForMtop(pageName);
    }

    public static void setPageNameForMtop(String name) {
        pageName = name;
    }

    public static String getPageNameForTrack() {
        return pageName;
    }

    /**
     * Writes pairs in insertion order as key(value) with no separator, so {a=1, b=2} gives
     * "a(1)b(2)".
     */
    public static String fptToString(LinkedHashMap<String, String> fpt) {
        StringBuilder info = new StringBuilder();
        for (String key : fpt.keySet()) {
            info.append(key).append("(").append(fpt.get(key)).append(")");
        }
        return info.toString();
    }

    /**
     * Reverses fptToString: "a(1)b(2)" splits on ")" into "a(1" and "b(2", then on "(" into key
     * and value. Pieces without "(" or failing checkFptRule are skipped, and a repeated key takes
     * the later value but keeps its first position.
     */
    public static LinkedHashMap<String, String> parseFpt(String fpt) {
        LinkedHashMap<String, String> info = new LinkedHashMap<String, String>();
        if (!TextUtils.isEmpty(fpt)) {
            String[] items = fpt.split("\\)");
            for (String item : items) {
                String[] kv = item.split("\\(");
                if (kv.length > 1) {
                    if (checkFptRule(kv[0], kv[1])) {
                        info.put(kv[0], kv[1]);
                    }
                }
            }
        }
        return info;
    }

}

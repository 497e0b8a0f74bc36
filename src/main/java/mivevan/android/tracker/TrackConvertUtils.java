/*
 * Converts tracking parameters from Bundles, Properties, raw "key=value" strings and maps into
 * string maps, optionally URL-encoding or decoding the values as UTF-8. Every encoding path goes
 * through encodeValue. That method leaves values of the key "gokey" untouched, and also leaves any
 * value that isSafeUrlString judges already safe, checking each character against the safeChars
 * bit set. Empty keys are dropped by every converter.
 */
package mivevan.android.tracker;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class TrackConvertUtils {
    /**
     * Covers only ASCII; BitSet.get returns false past its size, so any character above 127 makes
     * a string unsafe.
     */
    static BitSet safeChars = new BitSet(128);

    static {
        for (int i = 'a'; i <= 'z'; i++) {
            safeChars.set(i);
        }
        for (int i = 'A'; i <= 'Z'; i++) {
            safeChars.set(i);
        }
        for (int i = '0'; i <= '9'; i++) {
            safeChars.set(i);
        }
        safeChars.set('+');
        safeChars.set('-');
        safeChars.set('_');
        safeChars.set('.');
        safeChars.set('*');
        // '%' is allowed so that already percent-encoded text passes as safe and is not encoded
        // twice; a space is not allowed, so "a b" gets encoded as "a+b".
        safeChars.set('%');
    }

    public static String toStringSafe(Object o) {
        if (o == null) {
            return "";
        }
        return o.toString();
    }


    /**
     * Returns null for a null map. A value that fails to decode is kept raw; for example, "%zz"
     * throws IllegalArgumentException and stays "%zz". A '+' decodes to a space.
     */
    public static Map<String, String> decodeValues(Map<String, String> inMap) {
        if (inMap == null) {
            return null;
        }
        Map<String, String> outMap = new HashMap<String, String>();
        for (String key : inMap.keySet()) {
            if(TextUtils.isEmpty(key)) {
                continue;
            }
            String val = toStringSafe(inMap.get(key));

            //尝试一下解码
            try{
                val = URLDecoder.decode(val,"UTF-8");
            }catch(Exception ex){

            }

            outMap.put(key, val);
        }
        return outMap;
    }

    /**
     * Returns "" when the name or the value is empty, so an empty value can never survive
     * encoding.
     */
    static String encodeValue(String name, String value) {
        if(!TextUtils.isEmpty(value) && !TextUtils.isEmpty(name)) {
            if("gokey".equals(name)) {
                return value;
            }
            //如果已经安全了,就不再编码
            if(isSafeUrlString(value)){
                return value;
            }

            try {
                // For example, "a b&c" becomes "a+b%26c".
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.w("StackTrace", e);
                return value;
            }
        }
        return "";
    }

    /**
     * Converts a Bundle object into a Map object and returns the Map object. The "ut-map" key and
     * empty values are skipped, null values are stored as two spaces.
     */
    public static Map<String, String> bundleToMap(Bundle bundle) {

        // map that will represent the bundle passed in
        Map<String, String> bundleMap = null;

        // if the bundle is not empty, convert all key-value pairs into
        if (bundle != null && bundle.size() > 0) {

            // iterator that will be used to iterate over the bundle's keys
            Iterator<String> keysIterator = bundle.keySet().iterator();
            // The result stays null for a null or empty Bundle, not an empty map.
            bundleMap = new HashMap<String, String>();

            // convert all data values in Bundle into a Map
            while (keysIterator.hasNext()) {
                String key = null;
                // A failure while advancing the key iterator skips that step instead of aborting
                // the whole conversion.
                try {
                    key = keysIterator.next();
                } catch (Throwable t) {
                    continue;
                }
                if(TextUtils.isEmpty(key)) {
                    continue;
                }
                // A null value is stored as two spaces; the "ut-map" key is skipped, and so is any
                // value whose toString is empty.
                if(bundle.get(key) != null) {
                    if (!key.equals("ut-map")) {
                        String value = TrackConvertUtils.toStringSafe(bundle.get(key));
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            bundleMap.put(key, value);
                        }
                    }
                } else {
                    bundleMap.put(key, "  ");
                }
            }
        }

        return bundleMap;
    }

    public static Map<String, String> encodeMap(Map<String, String> iMap) {
        return convertMap(true, iMap);
    }

    /**
     * With encode false, or with a null or empty map, the same map instance is returned unchanged;
     * otherwise a new map holds encoded values, and null values become "" through encodeValue.
     */
    public static Map<String, String> convertMap(boolean encode, Map<String, String> iMap) {
        if(!encode) {
            return iMap;
        }
        Map<String, String> bundleMap = null;

        // if the map is not empty, convert all key-value pairs into a new map
        if (iMap != null && iMap.size() > 0) {

            // iterator that will be used to iterate over the map's keys
            Iterator<String> keysIterator = iMap.keySet().iterator();
            bundleMap = new HashMap<String, String>();

            // convert all data values into a Map
            while (keysIterator.hasNext()) {
                String key = keysIterator.next();
                if(TextUtils.isEmpty(key)) {
                    continue;
                }
                bundleMap.put(key, encode ? encodeValue(key, iMap.get(key)) : iMap.get(key));
            }
        } else {
            return iMap;
        }

        return bundleMap;
    }

    /**
     * Only String keys are read; after optional encoding, entries with an empty value are dropped,
     * so the result can be an empty map but is never null unless properties is null.
     */
    public static Map<String, String> propertiesToMap(boolean isEncode, Properties properties) {
        if(properties == null) {
            return null;
        }
        Map<String, String> valueMap = new HashMap<String, String>();

        Set<Object> keys = properties.keySet();
        for(Object obj : keys) {
            if(obj instanceof String) {
                String key = toStringSafe(obj);
                String value = toStringSafe(properties.get(obj));
                if(isEncode) {
                    value = encodeValue(key, value);
                }
                if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    valueMap.put(key, value);
                }
            }
        }
        return valueMap;
    }

    /**
     * Returns null, not an empty map, when no pairs are given. Each pair splits at its first '=',
     * so "a=b=c" gives key "a" and value "b=c". Pairs with no '=' or with an empty key are
     * skipped, and a later duplicate key overwrites an earlier one.
     */
    public static Map<String, String> parseQueryPairs(boolean needEncode, String ... queryPairs) {
        int size = 0;
        if (queryPairs == null) {
            size = 0;
        } else {
            size = queryPairs.length;
        }

        if(size == 0) {
            return null;
        }

        Map<String, String> outMap = new HashMap<String, String>();

        for(int i = 0; i < size; i++) {
            String rawPair = queryPairs[i];
            if(TextUtils.isEmpty(rawPair)) {
                continue;
            }
            int equalIndex = rawPair.indexOf("=");
            if(equalIndex < 0) {
                continue;
            }
            String key = rawPair.substring(0, equalIndex);
            if(TextUtils.isEmpty(key)) {
                continue;
            }
            String value = needEncode ? encodeValue(key, rawPair.substring(equalIndex + 1)) : rawPair.substring(equalIndex + 1);
            outMap.put(key, value);
        }

        return outMap;
    }

    public static Map<String, String> parseEncodedPairs(String ... queryPairs) {
        return parseQueryPairs(true, queryPairs);
    }

    /**
     * Null or blank strings count as unsafe, so they are always passed to the encoder.
     */
    public static boolean isSafeUrlString(String s) {
        if (s == null || s.trim().length() <= 0)
            return false;

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!safeChars.get(c)) {
                return false;
            }

            // A '%' must be followed by two uppercase hex digits when both exist: "%2F" is safe
            // but "%2f" is not, so "%2f" would be encoded to "%252f". A '%' within the last two
            // characters, as in "a%2", is not checked further.
            if (c == '%' && i + 2 < s.length()) {
                char c1 = s.charAt(++i);
                char c2 = s.charAt(++i);

                if (!isHexDigit(c1) || !isHexDigit(c2)) {
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * Only uppercase A–F count as hex digits here.
     */
    private static boolean isHexDigit(char c){
        return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'F');
    }
}

/*
 * Converts between maps and Android Bundles, and turns object maps into string maps. toBundle
 * walks a map and hands each entry to putValue, which picks the typed Bundle setter by the value's
 * runtime class and falls back to a fastjson string. bundleToMap reads every extra back out
 * untyped. toStringMap and safeString share the rule that null becomes an empty string.
 */
package mivevan.android.appcompat.utils;

import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ConvertUtils {

    /**
     * Always returns a new Bundle: a null map gives an empty one, and entries with null values are
     * skipped by putValue.
     */
    public static Bundle toBundle(Map<String,?> params){
        Bundle bundle = new Bundle();
        if(null != params){
            Set<String> keySet = params.keySet();
            for(String key : keySet){
                Object value =  params.get(key);
                putValue(bundle,key,value);
            }
        }
        return bundle;
    }

    /**
     * A null map returns null rather than an empty map. Null values become "" through safeString
     * and null keys are dropped, so {"k": null, null: 5} yields {"k": ""}.
     */
    public static Map<String, String> toStringMap(Map<String, Object> map) {
        if (map == null) return null;
        Map<String, String> res = new HashMap<String, String>();
        Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
        Map.Entry<String, Object> en;
        String key;
        String value;
        while (it.hasNext()) {
            en = it.next();
            key = en.getKey();
            value = safeString(en.getValue());
            if (key != null) {
                res.put(key, value);
            }
        }
        return res;
    }

    public static String safeString(Object value) {
        return (value != null) ? value.toString() : "";
    }

    private static void putString(String key, String value,Bundle bundle){
        bundle.putString(key, value);
    }

    /**
     * The first matching type wins, so a value that is both Serializable and Parcelable is stored
     * as Serializable.
     */
    private static void putValue(Bundle bundle, String key, Object value) {

        if(value == null){
            return;
        } else if (value instanceof String) {
            putString(key, (String) value,bundle);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Short) {
            bundle.putShort(key, (Short) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Map) {
            putString(key,JSON.toJSONString(value),bundle);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof String[]) {
            bundle.putStringArray(key, (String[]) value);
        } else if (value instanceof int[]) {
            bundle.putIntArray(key, (int[]) value);
        } else {
            putString(key, JSON.toJSONString(value),bundle);
        }
    }

    /** The extras of a bundle as a map; an empty map for no bundle. */
    public static Map<String, Object> bundleToMap(Bundle bundle) {
        Map<String, Object> map = new java.util.HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, bundle.get(key));
            }
        }
        return map;
    }
}

/*
 * Turns fusion page parameters and FusionMessage parameters into an Android Bundle; fromMessage is
 * the public entry and supplies no page. buildBundle parses the page's JSON params, then copies
 * the message params, passing each value to putValue. putValue picks a typed Bundle setter by the
 * value's runtime class.
 */
package mivevan.android.fusion;

import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.FusionPage;

import mivevan.android.appcompat.utils.EnvironUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

public class FusionPageManager {

    /**
     * 打开页面支持的参数
     */
    private static Bundle buildBundle(FusionMessage fusionMessage, FusionPage page) {

        Bundle bundle = new Bundle();
        if (page != null && page.getParams() != null) {
            JSONObject map = JSON.parseObject(page.getParams());
            if (map != null) {
                Set<String> keys = map.keySet();
                if (keys != null) {
                    for (String key : keys) {
                        Object value = map.get(key);
                        putValue(bundle, key, value);
                    }
                }
            }
        }
        // Message params are written after page params, so on a shared key the message wins: page
        // {"a":1} with message {"a":"x"} leaves a = "x" as a String. A null message value is
        // skipped, so it does not clear the page value.
        if (fusionMessage != null) {
            Map<String, Object> params = fusionMessage.getParams();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                String name = entry.getKey();
                putValue(bundle, name, value);
            }
        }
        return bundle;
    }

    /**
     * Branch order matters: String is tested before Map, and Serializable before Parcelable, so an
     * object that is both goes in as Serializable. Classes not listed, such as Byte or BigDecimal,
     * fall into the Serializable branch.
     */
    private static void putValue(Bundle bundle, String key, Object o) {
        if (o == null) {
            return;
        }
        if (o instanceof String) {
            putString(key, (String) o, bundle);
        } else if (o instanceof Integer) {
            bundle.putInt(key, (Integer) o);
        } else if (o instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) o);
        } else if (o instanceof Long) {
            bundle.putLong(key, (Long) o);
        } else if (o instanceof Double) {
            bundle.putDouble(key, (Double) o);
        } else if (o instanceof Short) {
            bundle.putShort(key, (Short) o);
        } else if (o instanceof Float) {
            bundle.putFloat(key, (Float) o);
        } else if (o instanceof Map) {
            putString(key, JSON.toJSONString(o), bundle);
        } else if (o instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) o);
        } else if (o instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) o);
        } else {
            if (o instanceof String[]) {
                bundle.putStringArray(key, (String[]) o);
            } else if (o instanceof int[]) {
                bundle.putIntArray(key, (int[]) o);
            } else {
                putString(key, JSON.toJSONString(o), bundle);
            }
        }
    }

    private static void putString(String key, String values, Bundle bundle) {
        bundle.putString(key, values);
    }

    public static Bundle fromMessage(FusionMessage fusionMessage) {
        return buildBundle(fusionMessage, null);
    }

    static {
        // Runs once, when the class is first used, for example on the first fromMessage call.
        EnvironUtils.init();
    }

    private FusionPageManager() {
        new HashMap<>();
        new ConcurrentHashMap<>();
        new ConcurrentHashMap<>();
        new Stack<>();
        new HashSet<>();
    }

    private static class Holder {

        static {
            new FusionPageManager();
        }
    }
}

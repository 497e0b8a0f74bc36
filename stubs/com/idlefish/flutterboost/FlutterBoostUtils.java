// Stand-in for FlutterBoost's com.idlefish.flutterboost.FlutterBoostUtils: a() turns a Bundle into the
// map that goes over a channel, c() finds the FlutterView in a page's view tree.
package com.idlefish.flutterboost;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.android.FlutterView;

public class FlutterBoostUtils {

    public static Map<String, Object> a(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                map.put(key, value instanceof Bundle ? a((Bundle) value) : value);
            }
        }
        return map;
    }

    public static FlutterView c(View view) {
        if (view instanceof FlutterView) {
            return (FlutterView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                FlutterView found = c(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

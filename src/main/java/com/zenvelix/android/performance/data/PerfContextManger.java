package com.zenvelix.android.performance.data;

import android.text.TextUtils;

import com.zenvelix.android.performance.data.vo.PerfContext;
import com.zenvelix.android.performance.v2.config.Option;

import java.util.HashMap;

/**
 * The page kit's request contexts, one per id (the key, with the scene after "_" when given): the
 * same id gives the same context, and each call adds its type and option to it.
 */
public class PerfContextManger {
    private final HashMap<String, PerfContext> contexts = new HashMap<>();

    public synchronized PerfContext createContext(String key, String type, String scene, Option option) {
        String id = TextUtils.isEmpty(scene) ? key : key + "_" + scene;
        PerfContext context = contexts.get(id);
        if (context == null) {
            context = new PerfContext(id);
            contexts.put(id, context);
        }
        context.setBiz(key);
        context.setType(type);
        context.setOption(type, option);
        return context;
    }
}

package com.zenvelix.android.performancev2.trigger;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performancev2.PerformanceKit;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The triggers of each biz's config ("trigger": [{"type": "page"|"api", "name": ...}]): an event of
 * that type and name (a page opened, an api answered) starts the biz's prefetch with the event's
 * params.
 */
public class PerformanceTrigger {
    private final Map<String, JSONArray> triggers = new ConcurrentHashMap<>();

    public void parseTriggerMap(String biz, JSONArray trigger) {
        if (TextUtils.isEmpty(biz)) {
            return;
        }
        if (trigger == null) {
            triggers.remove(biz);
        } else {
            triggers.put(biz, trigger);
        }
    }

    /** The api names that some biz waits for. */
    public Set<String> getAllApi() {
        Set<String> apis = new HashSet<>();
        for (JSONArray list : triggers.values()) {
            for (int i = 0; i < list.size(); i++) {
                JSONObject item = list.getJSONObject(i);
                if (item != null && "api".equals(item.getString("type")) && item.getString("name") != null) {
                    apis.add(item.getString("name"));
                }
            }
        }
        return apis;
    }

    public void onTriggerEvent(String eventType, String eventName, Map<String, Object> params) {
        for (Map.Entry<String, JSONArray> entry : triggers.entrySet()) {
            JSONArray list = entry.getValue();
            for (int i = 0; i < list.size(); i++) {
                JSONObject item = list.getJSONObject(i);
                if (item != null && TextUtils.equals(eventType, item.getString("type"))
                        && TextUtils.equals(eventName, item.getString("name"))) {
                    PerformanceKit.getInstance().preRequest(entry.getKey(), params != null ? params : new HashMap<String, Object>(), item.getString("scene"));
                    break;
                }
            }
        }
    }
}

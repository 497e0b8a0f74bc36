package mivevan.android.tracker.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.ut.mini.UTAnalytics;

import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;
import mivevan.android.tracker.UserTrackUtils;
import mivevan.android.tracker.api.FptTracker;
import mivevan.android.tracker.api.TrackContext;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@AutoService(FptTracker.class)
public class UTFptTracker implements FptTracker {
    /**
     * These keys are never trimmed, so the result can still exceed 200 characters if they alone
     * are that long.
     */
    private static final List<String> reservedKeys = Arrays.asList("ftid", "fsk", "frk");
    private Logger logger = GetIt.getInstance(Logger.class);

    /**
     * Reads, appends to and writes back the page's deleteFpt JSON array, so each removal adds to
     * earlier ones. An empty reason is stored as "unknow".
     */
    private void appendDeleteFpt(Object page, String key, String reason) {
        Map<String, String> pageProperties = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(page);
        String deleteFptString = pageProperties.get("deleteFpt");
        JSONArray deleteFptArray = JSON.parseArray(deleteFptString);
        if (deleteFptArray == null) {
            deleteFptArray = new JSONArray();
        }
        JSONObject deleteFptItem = new JSONObject();
        deleteFptItem.put("key", key);
        deleteFptItem.put("reason", TextUtils.isEmpty(reason) ? "unknow" : reason);
        deleteFptArray.add(deleteFptItem);
        Map<String, String> pageParams = new HashMap<>();
        pageParams.put("deleteFpt", deleteFptArray.toJSONString());
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(page, pageParams);
    }

    @Override
    public String mergeFpt(Object page, String fpt, String mergeTarget) {
        LinkedHashMap<String, String> sourceMap = UserTrackUtils.parseTrackString(fpt);
        LinkedHashMap<String, String> targetMap = UserTrackUtils.parseTrackString(mergeTarget);

        for (String key : targetMap.keySet()) {
            String value = targetMap.get(key);
            // Removing and then putting moves the key to the end, so merged keys are newest.
            // Source a,b,c merged with b gives a,c,b.
            sourceMap.remove(key);
            sourceMap.put(key, value);
        }

        // 合并后如果大于 200 个字符，需要进行裁剪
        if (UserTrackUtils.mapToString(sourceMap).length() > 200) {
            // Drops the oldest non-reserved keys first and records each one in deleteFpt, until
            // the serialized string is 200 characters or fewer.
            Iterator<String> iterator = sourceMap.keySet().iterator();
            while (iterator.hasNext()) {
                String k = iterator.next();
                if (!reservedKeys.contains(k)) {
                    appendDeleteFpt(page, k, "combine " + mergeTarget);
                    iterator.remove();
                }
                if (UserTrackUtils.mapToString(sourceMap).length() <= 200) {
                    break;
                }
            }
        }

        return UserTrackUtils.mapToString(sourceMap);
    }

    /**
     * Needs no context; page properties come straight from UTAnalytics.
     */
    @Override
    public void attach(TrackContext trackContext) {

    }
}

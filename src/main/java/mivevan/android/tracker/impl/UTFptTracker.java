/*
 * Keeps each page's fpt as a "key(value)key(value)" string in the page's fpt property of the
 * default UT tracker. readFpt parses and filters that string into an insertion-ordered map, the
 * setters change the map, and writeFpt stores it back, so a rewritten key moves to the end.
 * Deletions, whether by deleteFpt or by trimming in mergeFpt, are appended to a deleteFpt page
 * property as a JSON array of key and reason. Keys ftid, fsk and frk are reserved: trimming keeps
 * them and getFptCore returns only them.
 */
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
    private static final List<String> reservedKeys = Arrays.asList("ftid", "fsk", "frk");
    private Logger logger = GetIt.getInstance(Logger.class);

    /**
     * Appends {key, reason} to the page's deleteFpt JSON array, starting a new array when none is
     * stored; an empty reason is recorded as "unknow".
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

        // Each target entry is removed before it is put, so it overrides the source value and
        // moves to the end: if source parses to {a:1, b:2} and target to {a:3}, the result orders
        // b=2 then a=3.
        for (String key : targetMap.keySet()) {
            String value = targetMap.get(key);
            sourceMap.remove(key);
            sourceMap.put(key, value);
        }

        // 合并后如果大于 200 个字符，需要进行裁剪
        if (UserTrackUtils.mapToString(sourceMap).length() > 200) {
            // Trims from the oldest entry, skipping reserved keys and logging each removed one
            // with reason "combine " plus mergeTarget, until the string is 200 characters or
            // fewer; when only reserved keys are left it can stay longer.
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

    /** What a key or a value of fpt may hold; a pair "key(value)" has at most 40 characters. */
    private static final String FPT_RULE = "^[0-9A-Za-z\\.@_]+$";

    /**
     * Both parts must be non-empty and hold only digits, letters, dot, @ and underscore, and
     * together with the two parentheses they must fit in 40 characters: key ftid (4) allows a
     * value of up to 34.
     */
    private static boolean isValidFpt(String key, String value) {
        return !(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
                && key.length() + value.length() + 2 <= 40
                && key.matches(FPT_RULE) && value.matches(FPT_RULE);
    }

    /** The page's fpt, kept in its "fpt" page property as "key(value)key(value)". */
    private LinkedHashMap<String, String> readFpt(Object page) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        String fpt = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(page).get("fpt");
        if (!TextUtils.isEmpty(fpt)) {
            // "a(1)b(2)" splits into "a(1" and "b(2", giving a=1 and b=2; an item with no name
            // before its parenthesis, one that fails the rule, or one whose value still holds a
            // parenthesis is dropped.
            for (String item : fpt.split("\\)")) {
                int index = item.indexOf('(');
                if (index > 0 && isValidFpt(item.substring(0, index), item.substring(index + 1))) {
                    map.put(item.substring(0, index), item.substring(index + 1));
                }
            }
        }
        return map;
    }

    private void writeFpt(Object page, LinkedHashMap<String, String> map) {
        Map<String, String> pageParams = new HashMap<>();
        pageParams.put("fpt", UserTrackUtils.mapToString(map));
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(page, pageParams);
    }

    @Override
    public boolean setFpt(Object page, String key, String value) {
        if (page == null || !isValidFpt(key, value)) {
            return false;
        }
        LinkedHashMap<String, String> map = readFpt(page);
        // Removing first moves an existing key to the end of the order.
        map.remove(key);
        map.put(key, value);
        writeFpt(page, map);
        return true;
    }

    @Override
    public String getFpt(Object page, String key) {
        if (page == null) {
            return null;
        }
        LinkedHashMap<String, String> map = readFpt(page);
        // An empty key returns the whole stored fpt; an absent key returns null.
        return TextUtils.isEmpty(key) ? UserTrackUtils.mapToString(map) : map.get(key);
    }

    @Override
    public boolean setNextPageFpt(String key, String value) {
        if (!isValidFpt(key, value)) {
            return false;
        }
        Map<String, String> properties = new HashMap<>();
        // Only this single pair is handed to the next page; the current page's fpt is not touched.
        properties.put("fpt", key + "(" + value + ")");
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
        return true;
    }

    @Override
    public boolean deleteFpt(Object page, String key, String reason) {
        if (page == null || TextUtils.isEmpty(key)) {
            return false;
        }
        LinkedHashMap<String, String> map = readFpt(page);
        // An absent key returns false without logging; otherwise the shortened fpt is stored
        // before the deletion is recorded.
        if (map.remove(key) == null) {
            return false;
        }
        writeFpt(page, map);
        appendDeleteFpt(page, key, reason);
        return true;
    }

    @Override
    public String getFptCore(Object page) {
        if (page == null) {
            return null;
        }
        LinkedHashMap<String, String> core = new LinkedHashMap<>();
        // Keeps only reserved entries, in their stored order.
        for (Map.Entry<String, String> entry : readFpt(page).entrySet()) {
            if (reservedKeys.contains(entry.getKey())) {
                core.put(entry.getKey(), entry.getValue());
            }
        }
        return UserTrackUtils.mapToString(core);
    }

    /**
     * The context is not kept; every call reads page properties from the default UT tracker.
     */
    @Override
    public void attach(TrackContext trackContext) {

    }
}

/*
 * Decides, when a page opens with a Bundle, whether it should show inside a bottom tab bar, and if
 * so builds the tab items. The multi_tab_mtop_request switch chooses where candidate configs come
 * from: the static tabConfigList, which requestConfigs fills asynchronously over the fusion bus,
 * or the local multi_tab config keyed by URL pattern. The constructor runs matching once. A config
 * is taken only when its checks pass (device score, memory, and for local configs the time window)
 * and buildTabs finds the page among its tabs; the getters and applyTabBarStyle then read the
 * fixed result.
 */
package mivevan.android.unicorn.multitab;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Process;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uikit.bottomtabbar.BottomTabBar;
import mivevan.android.unicorn.util.CacheKeyHelper;
import mivevan.android.unicorn.util.ConfigHelper;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiTabConfigHelper {
    private static final String TAG = MultiTabConfigHelper.class.getSimpleName();

    /**
     * Shared by all instances and cleared and refilled by requestConfigs, so only configs that
     * arrived before a helper is constructed can match.
     */
    private static JSONArray tabConfigList = new JSONArray();

    /**
     * The config that matched, or null; applyTabBarStyle does nothing while it is null.
     */
    private JSONObject matchedConfig;
    /**
     * Filled only by the buildTabs call that matches, so it holds the tabs of at most one config.
     */
    private List<TabbarItemBean> tabItems = new ArrayList<>();
    /**
     * Maps a tab name to its position; a repeated name keeps the last index.
     */
    private HashMap<String, Integer> tabIndexMap = new HashMap<>();
    /**
     * Index of the tab showing the opened page; it stays 0 when nothing matched.
     */
    private int selectedIndex;
    private boolean matched;

    public MultiTabConfigHelper(Bundle args) {
        matched = false;
        selectedIndex = 0;
        String oriUrl = args.getString("url");
        matchConfig(args, oriUrl);
    }

    /**
     * A config missing start_time or end_time gets defaultValue. With both present, the current
     * time must fall in the half-open range from start to end, parsed as yyyy-MM-dd HH:mm:ss in
     * the default time zone. An empty value, a parse error or any other exception gives false.
     */
    private static boolean isInActivePeriod(JSONObject config, boolean defaultValue) {
        try {
            if (!(config.containsKey("start_time") && config.containsKey("end_time"))) {
                return defaultValue;
            } else {
                String startTimeStr = config.getString("start_time");
                String endTimeStr = config.getString("end_time");
                if (!TextUtils.isEmpty(startTimeStr) && !TextUtils.isEmpty(endTimeStr)) {
                    Date startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startTimeStr);
                    Date endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endTimeStr);
                    long currentTime = System.currentTimeMillis();

                    if (currentTime >= startTime.getTime() && currentTime < endTime.getTime()) {
                        return true;
                    }
                }
                LogHelper.info(TAG, "不在活动时间内");
                return false;
            }
        } catch (Exception e) {
            LogHelper.errorWithThrowable(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * Passes when there is no device_score_threshold or the device score is at least that value; a
     * threshold of 60 rejects a score of 59 and accepts 60.
     */
    private static boolean isDeviceScoreOk(JSONObject config) {
        if (config.containsKey("device_score_threshold")) {
            int scoreThreshold = config.getIntValue("device_score_threshold");
            int devScore = H5Utils.getDeviceScore();
            if (devScore < scoreThreshold) {
                LogHelper.warn(TAG, "设备评分低于阈值: " + devScore);
                return false;
            }
        }
        return true;
    }

    /**
     * Sets matchedConfig and matched from the first config that passes every check. Auto
     * redirects, push openings and URLs whose _fli_multi_tab query value is true (ignoring case)
     * never match. Each && chain puts buildTabs last, so tab items are built only after the
     * cheaper checks pass. Any exception is caught and logged here.
     */
    private void matchConfig(Bundle args, String url) {
        try {
            if ("1".equals(args.getString("sb_redirect_auto"))
                    || "1".equals(args.getString("push_flag"))) {
                return;
            }

            Uri uri = Uri.parse(url);
            String flag =  uri.getQueryParameter("_fli_multi_tab");
            if (!"true".equalsIgnoreCase(flag)) {
                // Remote configs are tried in list order, with no time-window check.
                if (H5Utils.getBooleanConfig("multi_tab_mtop_request", true)) {
                    for (int i = 0; tabConfigList != null && i < tabConfigList.size(); i++) {
                        JSONObject config = tabConfigList.getJSONObject(i);

                        if (isDeviceScoreOk(config) && checkMemory(config) && buildTabs(config, args, url)) {
                            matchedConfig = config;
                            matched = true;
                            break;
                        }
                    }
                } else {
                    // The local config is a JSON object mapping URL patterns to one config or to
                    // an array of configs; it is an empty object when unset.
                    JSONObject multiTabConfig = JSON.parseObject(
                            H5Utils.getStringConfig("multi_tab", "{}"));

                    // Only the first pattern that matches the url is evaluated
                    for (String pattern : multiTabConfig.keySet()) {
                        if (StringUtils.matchesPattern(url, pattern)) {
                            Object value = multiTabConfig.get(pattern);
                            // In an array, a config without both start and end times fails,
                            // because defaultValue is false; the first config passing every check
                            // wins.
                            if (value instanceof JSONArray) {
                                JSONArray array = (JSONArray) value;
                                for (int i = 0; i < array.size(); i++) {
                                    JSONObject config = array.getJSONObject(i);
                                    if (isInActivePeriod(config, false)
                                            && isDeviceScoreOk(config)
                                            && checkMemory(config)
                                            && buildTabs(config, args, url)) {
                                        matchedConfig = config;
                                        matched = true;
                                        break;
                                    }
                                }
                            } else if (value instanceof JSONObject) {
                                // A single config needs no time window; one without start or end
                                // time counts as active.
                                JSONObject config = (JSONObject) value;
                                if (isInActivePeriod(config, true)
                                        && isDeviceScoreOk(config)
                                        && checkMemory(config)
                                        && buildTabs(config, args, url)) {
                                    matchedConfig = config;
                                    matched = true;
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.errorWithThrowable(TAG, e.getMessage(), e);
        }
    }

    /**
     * Compares this process's total private dirty memory, converted from kB to MB by integer
     * division, against mem_threshold. For example, 350000 kB gives 341 MB, which fails a
     * threshold of 300. A missing threshold or any throwable lets the check pass.
     */
    private boolean checkMemory(JSONObject config) {
        try {
            if (config.containsKey("mem_threshold")) {
                int memThreshold = config.getIntValue("mem_threshold");
                ActivityManager activityManager = (ActivityManager) StaticContext.getApplication()
                        .getSystemService(Context.ACTIVITY_SERVICE);
                Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[]{Process.myPid()});
                int totalMem = memoryInfo[0].getTotalPrivateDirty() / 1024;
                LogHelper.debug(TAG, "totalMem: " + totalMem);
                if (totalMem > memThreshold) {
                    LogHelper.warn(TAG, "内存健康度超阈值: " + totalMem);
                    return false;
                }
            }
        } catch (Throwable e) {
            LogHelper.errorWithThrowable("memoryHealth", e.getMessage(), e);
        }
        return true;
    }

    /**
     * Returns whether the page belongs to this config, and only then fills tabItems, tabIndexMap
     * and selectedIndex. Pages are compared by the cache key CacheKeyHelper builds from page_key
     * and each URL. Only the first five tab_bar items count in both loops.
     */
    private boolean buildTabs(JSONObject config, Bundle params, String url) {
        String pageKey = config.getString("page_key");
        String cacheKey = CacheKeyHelper.buildCacheKey(pageKey, url, false);
        String headerTabName = "";
        String childPage = "";
        boolean matched = false;
        JSONArray items = config.getJSONObject("tab_bar").getJSONArray("items");
        int i = 0;
        while (true) {
            // With seven items, indexes 0 to 4 are compared and the last two are ignored.
            if (i < items.size() && i < 5) {
                JSONObject item = items.getJSONObject(i);
                String childUrl = item.getString("url");
                if (TextUtils.equals(cacheKey, CacheKeyHelper.buildCacheKey(pageKey, childUrl, false))) {
                    matched = true;
                    break;
                }
                i++;
            } else {
                break;
            }
        }

        // A header bar entry with a tab name can also match; its url is then opened in that tab
        if (!matched) {
            JSONObject headerConfig = config.getJSONObject("header_bar");
            if (headerConfig != null) {
                JSONArray headerItems = headerConfig.getJSONArray("items");
                int j = 0;
                while (true) {
                    if (j < headerItems.size()) {
                        JSONObject item = headerItems.getJSONObject(j);
                        String childUrl = item.getString("url");
                        // An entry with the same key but no tab name does not match, and the
                        // search goes on.
                        if (TextUtils.equals(cacheKey, CacheKeyHelper.buildCacheKey(pageKey, childUrl, false))) {
                            String tabName = item.getString("tab_name");
                            if (!TextUtils.isEmpty(tabName)) {
                                matched = true;
                                childPage = childUrl;
                                headerTabName = tabName;
                                break;
                            }
                        }
                        j++;
                    } else {
                        break;
                    }
                }
            }
        }

        if (matched) {
            for (int index = 0; index < items.size() && index < 5; index++) {
                JSONObject item = items.getJSONObject(index);
                Bundle tabParams;
                String childUrl = item.getString("url");
                String tabName = item.getString("tab_name");
                String imageUrl = item.getString("icon");
                String activeImg = item.getString("active_icon");
                String tabText = item.getString("text");
                // The tab that is the opened page keeps the caller's Bundle, so the flag below is
                // written into it. Every other tab gets a new Bundle holding only its own URL.
                if (TextUtils.equals(cacheKey, CacheKeyHelper.buildCacheKey(pageKey, childUrl, false))) {
                    selectedIndex = index;
                    tabParams = params;
                } else {
                    tabParams = new Bundle();
                    tabParams.putString("url", childUrl);
                }

                // When a header entry matched, the tab it names opens the header URL instead and
                // becomes the selected tab.
                if (TextUtils.equals(tabName, headerTabName)) {
                    tabParams.putString("url", childPage);
                    selectedIndex = index;
                }
                tabParams.putString("_fli_multi_tab", "true");
                TabbarItemBean tabItem = new TabbarItemBean()
                        .setTabName(tabName)
                        .setParams(tabParams)
                        .setText(tabText)
                        .setIcon(imageUrl);
                if (!TextUtils.isEmpty(activeImg)) {
                    tabItem.setActiveIcon(activeImg);
                }
                tabItems.add(tabItem);
                tabIndexMap.put(tabName, index);
            }
        }

        return matched;
    }

    /**
     * Clears tabConfigList at once, then, if multi_tab_rids is set, requests all ids in one call.
     * The list is refilled only when the response reaches the callback; with no ids it stays
     * empty.
     */
    public static void requestConfigs() {
        tabConfigList.clear();

        String rids = ConfigHelper.getConfigString("multi_tab_rids", "");
        if (TextUtils.isEmpty(rids)) {
            return;
        }
        Map params = new HashMap();
        params.put("rids", rids);

        FusionMessage message = new FusionMessage();
        message.setService("networkService");
        message.setActor("mtop_normal_sign");
        message.setParam("api", "mtop.trip.fcecore.api.mget");
        message.setParam("v", "2.0");
        message.setParam("data", params);
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage fusionMessage) {
                LogHelper.debug("requestData.onFailed", String.valueOf(fusionMessage.getResponseData()));
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                try {
                    String result = String.valueOf(fusionMessage.getResponseData());
                    LogHelper.debug("requestData.onFinish", result);
                    JSONObject json = JSON.parseObject(result);
                    if (json != null && json.containsKey("data")) {
                        JSONObject results = json.getJSONObject("data").getJSONObject("data");
                        String[] ridArr = rids.split(",");
                        for (int i = 0; i < ridArr.length; i++) {
                            JSONObject obj = results.getJSONObject(ridArr[i]);
                            if ("true".equals(obj.getString("success"))) {
                                tabConfigList.add(obj.getJSONObject("data"));
                            }
                        }
                    }
                } catch (Exception e) {
                    LogHelper.errorWithThrowable("requestData.onFinish", e.getMessage(), e);
                }
            }
        });
        FusionBus.getInstance(StaticContext.getContext()).dispatch(message);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public HashMap<String, Integer> getTabIndexMap() {
        return tabIndexMap;
    }

    public List<TabbarItemBean> getTabItems() {
        return tabItems;
    }

    public boolean isMatched() {
        return matched;
    }

    /**
     * Styles the bar from the matched config's tab_bar. A background starting with # is used as a
     * color, and one starting with http is loaded as a bitmap. Text colors apply only when they
     * start with #.
     */
    public void applyTabBarStyle(BottomTabBar tabBar) {
        if (matchedConfig == null) {
            return;
        }
        JSONObject tabStyle = matchedConfig.getJSONObject("tab_bar");
        String background = tabStyle.getString("background");
        if (background != null && background.startsWith("#")) {
            tabBar.setBarBackgroundColor(background);
        } else if (background != null && background.startsWith("http")) {
            Bitmap icon = H5Utils.fetchBitmap(background);
            BitmapDrawable drawable = new BitmapDrawable(icon);
            tabBar.setBarBackgroundDrawable(drawable);
        }

        String inActiveColor = tabStyle.getString("text_color");
        if (inActiveColor != null && inActiveColor.startsWith("#")) {
            tabBar.setInActiveColor(inActiveColor);
        }

        String activeColor = tabStyle.getString("active_text_color");
        if (activeColor != null && activeColor.startsWith("#")) {
            tabBar.setActiveColor(activeColor);
        }
    }
}

/*
 * Turns each screenshot report into one analytics event after dropping repeats. onScreenshot
 * records the data string in a 100-entry LRU cache, stamps the time, and asks DataProvider for the
 * last "pv" action; its callback pulls goodId, orderId and spm out through extractTrackParams and
 * hands them to trackScreenshotEvent, which builds and commits the event on the global executor.
 */
package com.taobao.trip.common.app.screenshot;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.realtimedata.DataProvider;
import com.taobao.trip.common.util.CiaUtils;
import com.taobao.trip.common.util.Utils;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class ZenvelixScreenshotTrackImpl implements ScreenshotManager.OnScreenshotListener {
    
    // 去重缓存，避免重复处理同一截图
    private LruCache<String, Boolean> recentScreenshots = new LruCache<>(100);
    
    // 主线程Handler
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressWarnings("unchecked")
    private JSONObject extractTrackParams(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.isEmpty()) {
            return null;
        }
        JSONObject result = jsonArray.getJSONObject(0);
        if (result == null) {
            return null;
        }
        JSONArray list = result.getJSONArray("list");
        if (list == null || list.isEmpty()) {
            return null;
        }
        JSONObject firstItem = list.getJSONObject(0);
        if (firstItem == null) {
            return null;
        }
        String bizArgKVS = firstItem.getString("bizArgKVS");
        String scene = firstItem.getString("scene");
        
        JSONObject trackParams = new JSONObject();
        if (!TextUtils.isEmpty(scene)) {
            trackParams.put("spm", scene);
        }
        
        JSONObject bizArgKVSObj = JSON.parseObject(bizArgKVS);
        if (bizArgKVSObj == null) {

            return trackParams;
        }
        // The camel-case key holds ready JSON; the snake-case key is the fallback and is
        // URL-decoded before parsing.
        String unique_page_biz_params = bizArgKVSObj.getString("uniquePageBizParams");
        if (TextUtils.isEmpty(unique_page_biz_params)) {
            unique_page_biz_params = bizArgKVSObj.getString("unique_page_biz_params");
            if (!TextUtils.isEmpty(unique_page_biz_params)) {
                unique_page_biz_params = Utils.decodeURL(unique_page_biz_params);
            }
        }
        JSONObject dataObj = JSON.parseObject(unique_page_biz_params);
        if (dataObj != null) {
            // Merged after spm, so a "spm" key in the page params replaces scene. Example: scene
            // "a.b" with params {"goodId":"7"} gives {"spm":"a.b","goodId":"7"}.
            trackParams.putAll(dataObj);
        }

        return trackParams;
    }

    /**
     * 统一的截图事件打点方法
     * @param eventID 事件ID
     * @param userName 用户名
     * @param trackTime 打点时间
     * @param goodId 商品ID
     * @param orderId 订单ID
     * @param spm spm参数
     * @param isSuspect 是否为疑似截图，true表示潜在截图
     */
    private void trackScreenshotEvent(final String eventID, final String userName, final String trackTime, 
                                      final String goodId, final String orderId, final String spm, final boolean isSuspect) {
        // Built and committed on the global executor, so the caller returns before the event is
        // sent.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run () {
                Map<String, String> track = new HashMap<String, String>();
                track.put("userName", userName);
                track.put("trackTime", trackTime);
                track.put("goodId", goodId);
                track.put("orderId", orderId);
                track.put("spm", spm);
                track.put("isSuspect", String.valueOf(isSuspect));
                // Added last, so any key returned by getCiaArgs overwrites the same key set above.
                track.putAll(CiaUtils.getCiaArgs("screen_shot_record"));
                
                UniApi.getUserTracker().trackCommitEvent(eventID, "zenvelix_anti_cheat", track);
                UniApi.getLogger().d("ZenvelixScreenshotTrack", eventID + " | " + track.toString());
            }
        });
    }

    @Override
    public void onScreenshot(final String data, final boolean isSuspect) {
        // 去重：相同路径不重复处理
        if (recentScreenshots.get(data) != null) {
            return;
        }
        recentScreenshots.put(data, true);
        
        // Taken now rather than in the callback, so the time marks the detection, not the arrival
        // of the last action.
        final String trackTime = System.currentTimeMillis() + "";
        DataProvider.getLastAction("pv", new DataProvider.ActionsCallBack() {
            @Override
            public void onDataCallBack(JSONArray jsonArray) {
                JSONObject params = extractTrackParams(jsonArray);
                // goodId, orderId and spm stay null when no params could be extracted.
                String userName = UniApi.getLogin().getUserNick();
                String goodId = null;
                String orderId = null;
                String spm = null;
                if (params != null) {
                    goodId = params.getString("goodId");
                    orderId = params.getString("orderId");
                    spm = params.getString("spm");
                }
                // 统一使用 screenShot 事件 ID，通过 isSuspect 字段区分真实截图和潜在截图
                trackScreenshotEvent("screenShot", userName, trackTime, goodId, orderId, spm, isSuspect);
            }
        });
    }
}

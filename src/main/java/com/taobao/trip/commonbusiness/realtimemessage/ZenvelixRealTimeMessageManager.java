/*
 * Process-wide singleton that turns a RealTimeMessageModel into a shown message by picking a
 * strategy from its type. It also keeps the per-rule show counts used by
 * RealTimeMessageNet.request. The strategy map is filled once in the private constructor, which
 * runs on the first getInstance through Holder. Show counts live in a static in-memory map, so
 * they cover every call in the process and start from zero after a restart.
 */
package com.taobao.trip.commonbusiness.realtimemessage;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.realtimemessage.strategy.PopLayerMessageStrategy;
import com.taobao.trip.commonbusiness.realtimemessage.strategy.PushMessageStrategy;
import com.taobao.trip.commonbusiness.realtimemessage.strategy.RealtimeMessageStrategy;
import com.taobao.trip.commonbusiness.realtimemessage.strategy.ToastMessageStrategy;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class ZenvelixRealTimeMessageManager {
    private static final String TAG = "ZenvelixRealTimeMessageManager";

    /**
     * Maps the innerPush, toast and poplayer type strings to their strategies. Any other type is
     * tracked as error 1005.
     */
    private Map<String, RealtimeMessageStrategy> mMessageStrategyMap;
    private static final String TYPE_MESSAGE_INNER_PUSH = "innerPush";
    private static final String TYPE_MESSAGE_TOAST = "toast";
    private static final String TYPE_MESSAGE_POPLAYER = "poplayer";

    /**
     * Shows counted per rule id since process start. A rule that was never checked has no entry.
     */
    private static Map<String, Integer> showCountMap = new HashMap<>();

    private int getShowCount(String ruleId) {
        // Unseen rules count as zero shows.
        if (showCountMap.containsKey(ruleId)) {
            return showCountMap.get(ruleId);
        } else {
            return 0;
        }
    }

    private void initStrategies() {
        mMessageStrategyMap = new HashMap<>();
        mMessageStrategyMap.put(TYPE_MESSAGE_INNER_PUSH, new PushMessageStrategy());
        mMessageStrategyMap.put(TYPE_MESSAGE_TOAST, new ToastMessageStrategy());
        mMessageStrategyMap.put(TYPE_MESSAGE_POPLAYER, new PopLayerMessageStrategy());
    }

    private void setShowCount(String ruleId, int count) {
        showCountMap.put(ruleId, count);
    }

    public static ZenvelixRealTimeMessageManager getInstance() {
        return Holder.instance;
    }

    /**
     * Null models, as produced when a response has no usable config, are ignored. Strategy errors
     * are logged, not rethrown.
     */
    public void execute(RealTimeMessageModel realTimeMessageModel) {
        if (realTimeMessageModel == null) {
            return;
        }
        try {
            RealtimeMessageStrategy strategy = mMessageStrategyMap.get(realTimeMessageModel.type);
            if (strategy != null) {
                strategy.execute(realTimeMessageModel);
            } else {
                JSONObject params = new JSONObject();
                params.put("type", realTimeMessageModel.type);
                RealTimeTrackUtils.errorTrack("1005", params);
            }
        } catch (Throwable e) {
            UniApi.getLogger().error(TAG, e);
        }
    }

    /**
     * Checks and counts in one step. Under the limit, the count is incremented and false is
     * returned; at or over it, nothing changes. A limit of zero or below blocks every call: limit
     * 0 with count 0 returns true.
     */
    public boolean isOverShowCount(String ruleId, int showCount) {
        int currentShowCount = getShowCount(ruleId);
        if (currentShowCount >= showCount) {
            return true;
        } else {
            setShowCount(ruleId, currentShowCount + 1);
            return false;
        }
    }

    private ZenvelixRealTimeMessageManager() {
        initStrategies();
    }

    /**
     * The instance is created when Holder is first loaded, that is, on the first getInstance call.
     */
    private static class Holder {
        static ZenvelixRealTimeMessageManager instance = new ZenvelixRealTimeMessageManager();
    }
}

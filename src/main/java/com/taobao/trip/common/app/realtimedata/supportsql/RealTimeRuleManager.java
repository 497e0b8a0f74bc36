/*
 * Keeps one shared list of rules parsed from JSON batches, and tags each rule with the key of the
 * callback registered along with its batch. When a last action is reported, the first rule whose
 * action type and spm both match is looked up. If that rule has no SQL text, its callback receives
 * a RealTimeDataBean holding the rule and the JSON-encoded payload. A config switch, read once
 * when the singleton is built, gates registration, clearing and dispatch alike.
 */
package com.taobao.trip.common.app.realtimedata.supportsql;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.common.app.realtimedata.IRealTimeDataCallBack;
import com.taobao.trip.common.app.realtimedata.RealTimeDataBean;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealTimeRuleManager {

    /**
     * Rules stay in insertion order. When two batches add rules with the same action type and spm,
     * the rule from the earlier batch is the one matched.
     */
    private List<RealTimeRuleData> ruleList = new ArrayList<>();
    /**
     * Callback entries are never removed, not even by clean(), so a callback stays in the map
     * after its rules are cleared.
     */
    private Map<Long, IRealTimeDataCallBack> callbacks = new HashMap<>();
    private boolean enabled = false;

    public static final String PAGE_ENTER = "enter";
    public static final String PAGE_LEAVE = "leave";

    public static final String RESULT_TYPE_LAST_ACTION = "lastAction";

    /**
     * Only the exact text "false" disables the manager. An empty value or anything else, such as
     * "FALSE", leaves it enabled.
     */
    private void refreshEnableState() {
        String enable = UniApi.getConfigCenter().getString("behavix", "enable_rule", "true");
        if (TextUtils.isEmpty(enable)) {
            enabled = true;
        } else {
            if ("false".equals(enable)) {
                enabled = false;
            } else {
                enabled = true;
            }
        }
    }

    private RealTimeRuleManager() {
        refreshEnableState();
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null action type matches a rule whose type
     * is also null.
     */
    private RealTimeRuleData findRuleByLastAction(String lastActionType, String lastActionSpm) {
        for (RealTimeRuleData ruleData : ruleList) {
            if (TextUtils.equals(lastActionType, ruleData.lastActionType) &&
                    TextUtils.equals(lastActionSpm, ruleData.lastActionSPM)) {
                return ruleData;
            }
        }
        return null;
    }

    /**
     * The instance is created when the holder class is first initialised, which happens on the
     * first getInstance call.
     */
    private static class Holder {
        static RealTimeRuleManager instance = new RealTimeRuleManager();
    }

    public static RealTimeRuleManager getInstance() {
        return Holder.instance;
    }

    /**
     * 添加需要动态执行的sql语句
     *
     * @param behavix
     */
    public void addSqlRuleConfig(String behavix, IRealTimeDataCallBack callBack) {
        if (!enabled) {
            return;
        }
        List<RealTimeRuleData> rules = JSON.parseArray(behavix, RealTimeRuleData.class);
        if (rules == null) {
            return;
        }
        // Keys start at the current time in milliseconds and step past keys already taken. If the
        // clock reads 1000 and keys 1000 and 1001 exist, this batch gets 1002, so batches never
        // overwrite each other's callbacks.
        Long callbackKey = System.currentTimeMillis();
        while (callbacks.containsKey(callbackKey)) {
            callbackKey++;
        }
        callbacks.put(callbackKey, callBack);
        for (RealTimeRuleData ruleData : rules) {
            ruleData.callbackKey = callbackKey;
            ruleList.add(ruleData);
        }
    }

    @Deprecated
    public List<RealTimeRuleData> getRuleList() {
        return ruleList;
    }

    public void clean() {
        if (!enabled) {
            return;
        }
        ruleList.clear();
    }

    public void lastActionForResult(String lastActionType, String lastActionSpm, Map resultPayload) {
        try {
            if (!enabled) {
                return;
            }
            RealTimeRuleData matchRule = findRuleByLastAction(lastActionType, lastActionSpm);
            if (matchRule == null) {
                return;
            }
            executeSql(matchRule, resultPayload);
        } catch (Exception e) {
            UniApi.getLogger().e("RealTimeRuleManager", e.getMessage());
        }
    }


    /**
     * Only rules with an empty matchSQL lead to a callback here; a rule with SQL text is looked up
     * but nothing is dispatched. A null payload becomes an empty argument string.
     */
    public void executeSql(RealTimeRuleData ruleData, Map resultPayload) {
        if (!enabled)
            return;
        IRealTimeDataCallBack callBack = callbacks.get(ruleData.callbackKey);
        String argsJsonStr = resultPayload == null ? "" : JSON.toJSONString(resultPayload);
        if (callBack == null) {
            return;
        }
        if (TextUtils.isEmpty(ruleData.matchSQL)) {
            RealTimeDataBean realTimeDataBean = new RealTimeDataBean();
            realTimeDataBean.setType(RESULT_TYPE_LAST_ACTION);
            realTimeDataBean.setRuleData(ruleData);
            realTimeDataBean.setArgsJsonStr(argsJsonStr);
            // A callback that throws is logged, and the exception does not reach the caller.
            try {
                callBack.onFinish(ruleData.ruleId, realTimeDataBean);
            } catch (Exception e) {
                UniApi.getLogger().e("RealTimeRuleManager", e.getMessage());
            }
        }
    }
}

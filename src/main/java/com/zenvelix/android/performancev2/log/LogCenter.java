/*
 * Records performance events in two ways: log() writes to logcat and adds a LogItem to an
 * in-memory list capped at 500 entries, while the logForUt overloads send custom tracking events
 * through the IEnvAdapter obtained from PerformanceKit. Both paths stop when no adapter is set,
 * and log() also needs setEnable(true) first. The list belongs to a lazily created singleton,
 * every access to it synchronizes on that instance, and getAllLogs returns a copy.
 */
package com.zenvelix.android.performancev2.log;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zenvelix.android.performancev2.PerformanceKit;
import com.zenvelix.android.performancev2.data.PContext;
import com.zenvelix.android.performancev2.protocol.IEnvAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class LogCenter {
    /**
     * Static and false by default, so log() drops every call until setEnable(true) is called;
     * logForUt does not check this flag.
     */
    private static boolean enabled = false;
    List<LogItem> mLogs;

    private static class SingletonHolder {
        public final static LogCenter INSTANCE = new LogCenter();
    }

    public static LogCenter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The logcat line is written before the adapter check, so with logging enabled but no adapter
     * the event still reaches logcat but is not stored; the page name comes from the adapter.
     */
    public static void log(String event, String biz, String keyId, String msg) {
        if (!enabled) {
            return;
        }
        Log.i("LogCenter", "event: " + event + ", biz: " + biz + ", keyId: " + keyId + ", msg:" + msg);
        IEnvAdapter envAdapter = PerformanceKit.getInstance().getEnvAdapter();
        if (envAdapter == null) {
            return;
        }
        LogItem logItem = LogItem.getLogBuilder().setPageName(envAdapter
                .getCurrentPageName()).setBiz(biz).setEvent(event).setKeyId(keyId).setMsg(msg)
                .setTimeStamp(System.currentTimeMillis()).build();
        getInstance().addLog(logItem);
    }

    /**
     * uniqueId is added only when it is non-empty. Any exception raised while building or sending
     * the event is caught and printed, so a tracking failure never reaches the caller.
     */
    public static void logForUt(String action, String biz, String keyId, String uniqueId) {
        IEnvAdapter envAdapter = PerformanceKit.getInstance().getEnvAdapter();
        if (envAdapter == null) {
            return;
        }
        try {
            HashMap<String, String> properties = new HashMap<String, String>();
            properties.put("action", action);
            properties.put("biz", biz);
            properties.put("time", String.valueOf(System.currentTimeMillis()));
            properties.put("keyId", keyId);
            if (!TextUtils.isEmpty(uniqueId)) {
                properties.put("uniqueId", uniqueId);
            }
            envAdapter.trackCustomEvent("FPerformanceRequestRecord", "FPerformance", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setEnable(boolean enable) {
        LogCenter.enabled = enable;
    }


    public void addLog(LogItem logItem) {
        synchronized (this) {
            // Entries are dropped from the front, oldest first, so at 500 stored items the first
            // one is removed before the new one is added, and the size never goes above 500.
            while (mLogs.size() >= 500) {
                mLogs.remove(0);
            }
            mLogs.add(logItem);
        }
    }

    public void clearLogs() {
        synchronized (this) {
            mLogs.clear();
        }
    }

    public List<LogItem> getAllLogs() {
        synchronized (this) {
            return new ArrayList<LogItem>(mLogs);
        }
    }

    private LogCenter() {
        mLogs = new LinkedList<LogItem>();
    }


    /**
     * Same as the full overload with no anchor and no extra properties, so no cost is computed
     * from an anchor given here.
     */
    public static void logForUt(String action, PContext pContext) {
        logForUt(action, null, pContext, null);
    }

    public static void logForUt(String action, String anchor, PContext pContext) {
        logForUt(action, anchor, pContext, null);
    }

    /**
     * Runs only when an adapter exists, the context is non-null and the context has action logging
     * enabled. The action's time is stored in the context before sending, so later calls can use
     * this action as their anchor. extra is copied first, so the standard keys override any extra
     * entries with the same name.
     */
    public static void logForUt(String action, String anchor, PContext pContext,
                                HashMap<String, String> extra) {
        IEnvAdapter envAdapter = PerformanceKit.getInstance().getEnvAdapter();
        if (envAdapter == null || pContext == null) {
            return;
        }
        if (!pContext.isEnableActionLog()) {
            return;
        }
        try {
            long currentTime = System.currentTimeMillis();
            pContext.addTimeLog(action, currentTime);
            HashMap<String, String> properties = new HashMap<String, String>();
            if (extra != null) {
                properties.putAll(extra);
            }
            properties.put("action", action);
            properties.put("biz", pContext.getBiz());
            properties.put("time", String.valueOf(currentTime));
            properties.put("scene", pContext.getScene());
            properties.put("uniqueId", pContext.getUniqueId());
            properties.put("keyId", pContext.getKeyId());
            if (null != pContext.getTrackArgs()) {
                properties.put("trackArgs", JSON.toJSONString(pContext.getTrackArgs()));
            }
            // cost is the time since the anchor, for example anchor at 1000 ms and now 1250 ms
            // gives "250". It is left out when the anchor's stored time is 0.
            if (pContext.getTimeByTag(anchor) != 0) {
                properties.put("cost", String.valueOf(currentTime - pContext.getTimeByTag(anchor)));
            }
            envAdapter.trackCustomEvent("FPerformanceRequestRecord", "FPerformance", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

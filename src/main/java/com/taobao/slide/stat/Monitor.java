/*
 * Thin wrappers that post counter and alarm events to AppMonitor under module "slide", all gated
 * by one enabled flag.
 */
package com.taobao.slide.stat;

import com.alibaba.mtl.appmonitor.AppMonitor;

/**
 * 应用内slide() 内部监控接口（基于阿里 appMonitor）
 *
 */
public class Monitor {

    /**
     * Starts true and nothing in this class changes it.
     */
    private static boolean enabled = true;

    //稳定性并发量监控
    public static void countEvent(String event, String arg) {
        // Each call adds 1.0 to the counter, with arg attached to the event.
        if (enabled)
            AppMonitor.Counter.commit("slide", event, arg, 1.0);
    }

    //稳定性单点错误监控
    public static void alarm(String point, String errorCode, String errorMsg, String arg) {
        if (enabled)
            AppMonitor.Alarm.commitFail("slide", point, errorCode, errorMsg, arg);
    }

    public static void alarmSimple(String point, String arg) {
        if (enabled)
            AppMonitor.Alarm.commitSuccess("slide", point, arg);
    }
}

/*
 * Runnable that hands one batch of results to a single subscriber. It first counts a
 * "slide_notify" event per entry and, in debug mode, logs each entry. It then logs the map's keys
 * and calls onNotify with the whole map.
 */
package com.taobao.slide.task;

import com.taobao.slide.api.SlideLoad;
import com.taobao.slide.api.SlideSubscriber;
import com.taobao.slide.model.ResultDO;
import com.taobao.slide.stat.Monitor;
import com.taobao.slide.util.SLog;

import java.util.Map;

/**
 * 任务：通知订阅者有新版本
 *
 */
public class DispatchTask implements Runnable {

    private SlideSubscriber subscriber;
    private Map<String, ResultDO> results;

    public DispatchTask(SlideSubscriber subscriber, Map<String, ResultDO> results) {
        this.subscriber = subscriber;
        this.results = results;
    }

    @Override
    public void run() {
        // Any Throwable, whether from a null entry value or from the subscriber, is logged and not
        // rethrown out of run.
        try {
            for (Map.Entry<String, ResultDO> entry : results.entrySet()) {
                // The argument is "name:version"; for example, name "a" and version "2" give
                // "a:2".
                Monitor.countEvent("slide_notify", String.format("%s:%s", entry.getValue().name, entry.getValue().version));
                if (SlideLoad.debugEnabled) {
                    SLog.debug("Dispatch", "dispatch ", entry.getValue().toString());
                }
            }
            SLog.info("Dispatch", "onNotify", results.keySet().toString());
            // Called only after every entry has been counted, so a throw while counting skips the
            // notification.
            subscriber.onNotify(results);
        } catch (Throwable e) {
            SLog.error("Dispatch", "run", e);
        }
    }
}

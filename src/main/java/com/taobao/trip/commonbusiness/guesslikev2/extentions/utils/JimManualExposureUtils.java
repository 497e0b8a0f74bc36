/*
 * Sends manual exposure tracking events off the calling thread. Calls to manualExposureView are
 * queued on one dedicated HandlerThread that starts when the class loads. Each queued task checks
 * the page name and stay time before passing the event to the UniApi user tracker. Any Throwable
 * from a task is logged instead of reaching the thread.
 */
package com.taobao.trip.commonbusiness.guesslikev2.extentions.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class JimManualExposureUtils {
    private static HandlerThread logThread = new HandlerThread("jim.manualExposure");
    private static Handler handler;

    static {
        // The thread must be started before getLooper, which otherwise returns null and would
        // leave no usable handler.
        logThread.start();
        handler = new Handler(logThread.getLooper());
    }

    /**
     * 手动上报曝光
     */
    private static void sendManualExposure(String spm, String pageName, long stayTime, JSONObject args) {
        //判断参数是否正确
        if (TextUtils.isEmpty(pageName) || stayTime < 500) {
            // Events with an empty pageName or a stayTime under 500 are dropped without any log.
            return;
        }
        // pageName must split on literal dots into exactly four parts, as in "a.b.c.d", and the
        // third part, "c", goes to the tracker. split discards trailing empty parts, so "a.b.c."
        // counts as three parts and is dropped.
        String[] spms = pageName.split("\\.");
        if (null == spms || spms.length != 4) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        //添加扩展信息
        if (null != args) {

            for (String key : args.keySet()) {
                // Every value is stored in its string form taken from the JSONObject.
                params.put(key, args.getString(key));

            }
        }

        UniApi.getUserTracker().trackExposure(pageName, "Page_" + spm, spms[2], params);
    }


    /**
     * 在日志线程中手动上报曝光
     */
    public static void manualExposureView(final String spm, final String pageName, final long stayTime, final JSONObject args) {

        if (null != handler) {
            // Tasks run one at a time, in posting order, on the single log thread.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        sendManualExposure(spm, pageName, stayTime, args);
                        UniApi.getLogger().d("HomeManualExposure", spm + "手动曝光成功");
                    } catch (Throwable throwable) {
                        UniApi.getLogger().error("HomeManualExposure", throwable);
                    }

                }
            });
        }

    }

}

/*
 * Reports a failed JS-context bridge call to two monitoring sinks. It fills one string map with
 * fixed context values and the exception's message, method and argument. That map goes as JSON to
 * the AppMonitor fail alarm with the exception's error code. The map then gains page, point and
 * count fields and is sent again as a TrainMonitor user-track event.
 */
package com.zenvelix.android.jscontext.tracker;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.zenvelix.android.jscontext.TripJSIException;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

@Deprecated
public class DefaultMonitorTracker implements JSContextMonitorTracker {

    @Override
    public void jsContextFailCommit(@NonNull TripJSIException exception) {
        try {
            JSONObject jsonObject = new JSONObject();
            HashMap<String, String> map = new HashMap<>();
            map.put("os_type", "Android");
            map.put("pageUrl", "");
            map.put("spmCnt", "181.900058");
            map.put("bizType", "Train");
            map.put("errorMsg", exception.errorMsg);
            map.put("jsName", "jscontext");
            map.put("jsUrl", "");
            map.put("instanceId", "");
            map.put("callMethod", exception.callMethod);
            map.put("argExt1", exception.argExt);
            map.put("argExt2", null);

            // The JSON takes its entries now, before the fields below are added, so the alarm
            // payload holds only the entries above.
            jsonObject.putAll(map);
            AppMonitor.Alarm.commitFail("train", "jsbridge", jsonObject.toString(), exception.errorCode, "");

            // These entries reach only the user-track event; successCount 0 and failCount 1 record
            // this call as a single failure.
            map.put("page", "train");
            map.put("monitorPoint", "jsbridge");
            map.put("errorCode", exception.errorCode);
            map.put("successCount", "0");
            map.put("failCount", "1");

            UniApi.getUserTracker().trackCommitEvent("TrainMonitor", null, map);

        } catch (Exception e) {
            // Any exception from building the map or from either sink is logged at debug level and
            // swallowed, so tracking never throws back to the caller.
            UniApi.getLogger().d("JSCTracker", "jsContextFailCommit occur exception : " + e.getMessage());
        }
    }
}

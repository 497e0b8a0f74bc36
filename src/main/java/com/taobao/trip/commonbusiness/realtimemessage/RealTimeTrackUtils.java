/*
 * Reports the results of realtime-message rules to AppMonitor, always under module
 * "RealTimeRuleAndroid" and point "realtime". Each call builds a fresh JSON argument that holds an
 * isSuccess flag and, for errors, extra fields. The provider string, which callers set to one of
 * the MONITOR_CODE constants, goes in the fourth argument. Any exception is logged and never
 * rethrown, so tracking cannot break the caller.
 */
package com.taobao.trip.commonbusiness.realtimemessage;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;

import mivevan.android.uniapi.UniApi;

public class RealTimeTrackUtils {
    private static final String TAG = "RealTimeTrackUtils";
    public static final String MONITOR_CODE_MESSAGE_RULE_EXECUTE = "1001"; //消息规则执行
    public static final String MONITOR_CODE_MESSAGE_NET = "1002"; //消息接口请求
    public static final String MONITOR_CODE_MESSAGE_SHOW_COUNT_LIMIT = "1003"; //消息弹窗频率限制触发
    public static final String MONITOR_CODE_MESSAGE_PUSH_CLICK = "1004"; //push 消息点击
    public static final String MONITOR_CODE_MESSAGE_TYPE_ERROR = "1005"; //消息类型错误


    /**
     * The three strings are stored under the keys errorCode, errorMsg and errorDesp in the
     * serialized argument.
     */
    public static void errorTrack(String provider, String errorCode, String errorMsg, String errorDesp) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isSuccess", false);
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("errorMsg", errorMsg);
            jsonObject.put("errorDesp", errorDesp);
            AppMonitor.Alarm.commitFail("RealTimeRuleAndroid", "realtime", jsonObject.toJSONString(), provider, "");
        } catch (Throwable throwable) {
            UniApi.getLogger().error(TAG, throwable);
        }
    }

    public static void successTrack(String provider) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isSuccess", true);
            // Uses the same call and module as the error paths; only isSuccess=true in the JSON
            // tells a success apart.
            AppMonitor.Alarm.commitFail("RealTimeRuleAndroid", "realtime", jsonObject.toJSONString(), provider, "");
        } catch (Throwable throwable) {
            UniApi.getLogger().error(TAG, throwable);
        }
    }

    public static void errorTrack(String provider, JSONObject extraInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isSuccess", false);
            // The extraInfo keys are merged after isSuccess is set, so an extraInfo entry named
            // isSuccess replaces the false value. A null extraInfo sends only the flag.
            if(extraInfo != null) {
                jsonObject.putAll(extraInfo);
            }
            AppMonitor.Alarm.commitFail("RealTimeRuleAndroid", "realtime", jsonObject.toJSONString(), provider, "");
        } catch (Throwable throwable) {
            UniApi.getLogger().error(TAG, throwable);
        }
    }
}

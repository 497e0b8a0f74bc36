/*
 * Reports that a push message arrived: the JSON payload is turned into a string map and committed
 * as a tracking event, then written to the debug log.
 */
package com.taobao.trip.push;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.api.UserTrackUtils;

import mivevan.android.uniapi.UniApi;

/**
 * 推送消息相关utils
 */

public class PushMessageUtils {

    /**
     * 上报消息送达事件
     */
    public static void trackReceived(JSONObject pushMessage) {
        // A null payload is neither tracked nor logged.
        if (pushMessage == null) {
            return;
        }
        UniApi.getUserTracker().trackCommitEvent("agoo_trip_recv", null, UserTrackUtils.convertObjectMapToStringMap(pushMessage));
        UniApi.getLogger().d("Push","doPushRecvTrack" + pushMessage.toJSONString());
    }
}

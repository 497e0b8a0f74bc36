package com.taobao.trip.common.app.realtimedata;

import com.alibaba.fastjson.JSONObject;

/**
 * Fills a real-time request with the local actions collected for it.
 */
public interface IRealTimeRequestParams<T> {

    void setRequestParams(JSONObject localActions, T request);
}

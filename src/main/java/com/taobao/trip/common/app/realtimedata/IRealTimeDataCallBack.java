package com.taobao.trip.common.app.realtimedata;

import mivevan.android.fusion.FusionMessage;

/**
 * Receives the data that a real-time rule or request produced, by its rule id or request id, or
 * the failed request.
 */
public interface IRealTimeDataCallBack {

    void onFinish(String id, RealTimeDataBean bean);

    void onFailed(FusionMessage message);
}

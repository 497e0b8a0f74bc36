package com.taobao.trip.common.app.realtimedata;

/**
 * Receives the result of an on-device python task of a scene, or its failure.
 */
public interface IRealTimePythonCallback {

    void onFinish(String scene, String pythonName, String jsonResult);

    void onFailed(String statusCode, String statusMsg);
}

/*
 * Contract for a handler that receives a bridge call by method name, with JSON args and success
 * and failure callbacks.
 */
package mivevan.android.jsbridge;

import com.alibaba.fastjson.JSONObject;

public interface MethodCallback {

    /**
     *
     * @param method API的名称
     * @param args   API的参数
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    public boolean handle(String method, JSONObject args, JsCallback successCallback, JsCallback failureCallback);
}

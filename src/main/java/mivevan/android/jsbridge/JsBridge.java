/*
 * Contract between a web view container and its native plugins. setup binds the web view and must
 * come before callMethod, which dispatches one call and answers through the two callbacks. The
 * lifecycle methods are forwarded to the plugins.
 */
package mivevan.android.jsbridge;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.unicorn.interfaces.IWebView;

/**
 * js2natvive统一入口
 */
public interface JsBridge {

    /**
     * 配置Webview
     * @param iWebview
     */
    void setup(IWebView iWebview);

    /**
     * js功能分发
     * @param method js方法名
     * @param data 参数
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void callMethod(String method, JSONObject data, JsCallback successCallback, JsCallback failureCallback);

    /**
     * Lets plugins answer a resource request themselves; null means none did.
     */
    WebResourceResponse shouldInterceptRequest2(IWebView view, WebResourceRequest request);

    /** A handler that may answer a call before the plugins (a Flutter page answers its own bridges). */
    void setMethodCallback(MethodCallback methodCallback);

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onGotoDataReset(Bundle data);

    void onDestroy();

    void onPause();

    void onResume();

}

/*
 * Base class for the native handlers of bridge calls. JsBridgeImpl calls initialize once after
 * creating a plugin, then executeSafe for each call. execute replies through the callback context
 * and returns whether it accepted the call. isAlive is true from creation, false after onPause or
 * onDestroy, and true again after onResume.
 */
package mivevan.android.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.unicorn.interfaces.IWebView;

public abstract class JsApiPlugin {
    protected boolean isAlive = true;

    protected Context mContext;
    protected IWebView mWebView;

    protected abstract boolean execute(String method, JSONObject params, JsCallBackContext callBackContext);

    /**
     * An exception counts as a false return, which the bridge answers with error_execute.
     */
    public boolean executeSafe(String method, JSONObject params, JsCallBackContext callBackContext) {
        try {
            return this.execute(method,params,callBackContext);
        } catch (Exception e) {
            e.getMessage();
        }
        return false;
    }

    public void initialize(Context context, IWebView webView){
         mContext = context;
         mWebView = webView;
    }

    public WebResourceResponse shouldInterceptRequest(IWebView view, WebResourceRequest request){
        return null;
    }

    public void onDestroy(){
        isAlive = false;
    }

    public void onPause(){
        isAlive = false;
    }

    public void onResume(){
        isAlive = true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent){

    }

    public void onGotoDataReset(Bundle data){

    }

    public void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

}

/*
 * Fires a DOM CustomEvent in the page by filling a script template and running it with
 * evaluateJavascript. Only a WebView instance that is not destroyed receives it; other IWebView
 * implementations and empty event names are ignored.
 */
package mivevan.android.unicorn.embed;

import android.text.TextUtils;

import com.uc.webview.export.WebView;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.unicorn.interfaces.IWebView;

public class TripEmbedViewEvent {
    public static void dispatchEvent(IWebView webView, String eventName, String param) {
        if (!TextUtils.isEmpty(eventName) && webView != null && webView instanceof WebView && !((WebView) webView).isDestroied()) {
            // Where the CustomEvent constructor throws, the script falls back to
            // document.createEvent. preventDefault is replaced so that defaultPrevented reads true
            // afterwards, and param is a getter that returns detail.
            String script = "var *EventInstance*;try {  *EventInstance* = new CustomEvent('*EventName*', { detail: *JSON_EVENT_PARAM* });} catch (e) {  *EventInstance* = document.createEvent('CustomEvent');  *EventInstance*.initCustomEvent('*EventName*', false, true, *JSON_EVENT_PARAM*);};*EventInstance*.preventDefault = function () {  Object.defineProperty(this, 'defaultPrevented', {get: function () {return true;}});};Object.defineProperty(*EventInstance*, 'param', { get: function() { return this.detail }} );document.dispatchEvent(*EventInstance*);";
            // params that are not already an object, array or quoted string get wrapped as a string
            if (!StringUtils.matches(param, "^[\\{\\[\\'\\\"](.*)[\\}\\]\\'\\\"]$")) {
                // For example, hello becomes "hello", while {"a":1} passes unchanged.
                param = "\"" + param + "\"";
            }

            if (eventName.equals("WV.Back")) {
                // For back events the page's decision is logged as "WVCustomEvent|true" or
                // "WVCustomEvent|false", so the native side can read it from the console.
                script = script + "console.log('WVCustomEvent|' + *EventInstance*.defaultPrevented);";
            }

            // Every occurrence of each placeholder is replaced. The event variable is named
            // WVEvent_ followed by the current time in milliseconds.
            script = script.replace("*EventInstance*", "WVEvent_" + System.currentTimeMillis()).replace("*EventName*", eventName).replace("*JSON_EVENT_PARAM*", param);
            webView.evaluateJavascript(script, null);
        }
    }
}

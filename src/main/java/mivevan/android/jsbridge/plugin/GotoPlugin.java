/*
 * Opens a native page named by page_name, passing every JS argument to it as a Bundle, and later
 * hands the page's returned data back to the web page. execute saves callback_command in a field
 * that is shared with handleBackResult and onGotoDataReset. Whichever of those delivers first
 * invokes that command and clears it, so each goto gets at most one callback. The navi_type
 * argument decides whether the page is opened for a result. Only pages opened for a result reach
 * onActivityResult, through request code 3.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "goto", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class GotoPlugin extends JsApiPlugin {
    /**
     * JS function name saved by the most recent execute. Each call overwrites it, and it is nulled
     * after the first delivery, so only the latest goto receives a result.
     */
    private String callbackCommand;

    @Override
    protected boolean execute(String action, JSONObject args, JsCallBackContext context) {
        // Read on every call, so even navi_type 1, which never returns a result, replaces a
        // command still pending from an earlier goto.
        callbackCommand = args.getString("callback_command");
        // The trigger is tracked only when it is a non-empty string; other value types are
        // silently ignored.
        if (args.containsKey("trigger")) {
            Object obj = args.get("trigger");
            if (obj instanceof String) {
                String trigger = (String) obj;
                if (!TextUtils.isEmpty(trigger)) {
                    UniApi.getUserTracker().trackTrigger(trigger);
                }
            }
        }

        // The target is read before the data object is merged in, so a page_name inside data does
        // not change which page opens.
        String url = args.getString("page_name");
        // With no url key, a nested data object is flattened into the top level and its keys
        // replace same-named ones. For example, {"page_name":"p","data":{"id":5}} becomes
        // {"page_name":"p","id":5}.
        if (!args.containsKey("url") && args.containsKey("data")) {
            JSONObject data = args.getJSONObject("data");
            if (data != null) {
                args.remove("data");
                args.putAll(data);
            }

        }

        // The opened page sees every argument as an extra, including page_name, navi_type and
        // callback_command.
        Bundle bundle = ConvertUtils.toBundle(args);

        //切换动画
        Anim anime = Anim.slide;
        // Without anime_type the slide default stays; otherwise toAnim maps the number, e.g. 3
        // gives fade.
        if (bundle.containsKey("anime_type")) {
            int animeType = bundle.getInt("anime_type");
            anime = toAnim(animeType);
        }

        //跳转方式
        int gotoType = bundle.getInt("navi_type", 0);
        if (gotoType == 1) {
            //1:open原生
            UniApi.getZenvelixNavigator().openPage(mContext, url, bundle, anime);
        } else {
            // 0：goto原生
            UniApi.getZenvelixNavigator().openPageForResult(mContext, url, bundle, anime, 3);
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 3, the one passed to openPageForResult above, is handled here.
        if (3 == requestCode) {
            this.handleBackResult(data);
        }
    }

    /**
     * Maps an anime_type number to an Anim: -1 none, 0 city_guide, 1 present, 3 fade, 4
     * present_inverse, 5 push, 6 push_inverse. The value 2 and any unlisted value fall back to
     * slide.
     */
    public static Anim toAnim(int a) {
        Anim anime = Anim.slide;
        switch (a) {
            case -1:
                anime = Anim.none;
                break;
            case 0:
                anime = Anim.city_guide;
                break;
            case 1:
                anime = Anim.present;
                break;
            case 2:
                break;
            case 3:
                anime = Anim.fade;
                break;
            case 4:
                anime = Anim.present_inverse;
                break;
            case 5:
                anime = Anim.push;
                break;
            case 6:
                anime = Anim.push_inverse;
                break;
        }
        return anime;
    }

    private void handleBackResult(Intent data) {
        if (data != null) {
            String result = null;
            String simpleName = mContext.getClass().getSimpleName();
            // When the host is TripFlutterActivity, all extras are serialized, e.g. extras {a=1}
            // give {"a":1}. Any other host sends only the "value" string extra.
            if (TextUtils.equals(simpleName, "TripFlutterActivity")) {
                JSONObject jsonObject = new JSONObject();
                Bundle extras = data.getExtras();
                if (extras != null) {
                    for (String key : extras.keySet()) {
                        jsonObject.put(key, extras.get(key));
                    }
                }
                result = jsonObject.toJSONString();
            } else {
                result = data.getStringExtra("value");
            }
            // A null result sends nothing. An empty string still goes to the callback and the
            // event.
            if (result != null) {
                if (!TextUtils.isEmpty(callbackCommand)) {
                    mWebView.call2Js(callbackCommand, result);
                    callbackCommand = null;
                }
                // The BackEvent fires for every non-null result, whether or not a callback command
                // was waiting.
                mWebView.fireEvent("WV.BackEvent", result);
            }
        }
    }

    @Override
    public void onGotoDataReset(Bundle bundle) {
        // Alternate return path: a non-empty back_data goes to the pending callback only, and no
        // BackEvent is fired here.
        if (bundle != null) {
            String backData = bundle.getString("back_data");
            if (!TextUtils.isEmpty(backData) && !TextUtils.isEmpty(callbackCommand)) {
                mWebView.call2Js(callbackCommand, backData);
                callbackCommand = null;
            }
        }
    }
}

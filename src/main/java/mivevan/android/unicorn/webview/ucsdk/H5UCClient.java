/*
 * Connects a TripWebview to the web view SDK's client callbacks. It builds native embedded views
 * for page elements, answers permission checks and camera prompts, and feeds web view events into
 * empty-page monitoring, load tracking and debug timing. getEmbedView hands each request to
 * TripWVEVManager and falls back to an empty embed view when that fails. Camera grants are cached
 * per origin in shared preferences and reused for seven days before the user is asked again. Every
 * web view event is passed on to the superclass after local handling.
 */
package mivevan.android.unicorn.webview.ucsdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;
import com.uc.webview.export.extension.UCClient;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.embed.TripBaseEmbedView;
import mivevan.android.unicorn.embed.TripEmpty;
import mivevan.android.unicorn.embed.TripWVEVManager;
import mivevan.android.unicorn.interfaces.IErrorAdapter;
import mivevan.android.unicorn.interfaces.ITrackAdapter;
import mivevan.android.unicorn.monitor.MonitorUtils;
import mivevan.android.unicorn.util.LogHelper;
import mivevan.android.unicorn.webview.TripWebview;

import java.util.HashMap;
import java.util.Map;

public class H5UCClient extends UCClient {
    /**
     * Web view given at construction. It is bound into every embed view and supplies the Activity
     * for the camera dialog. It also gives the context for empty-page reports and the debug
     * helper, even though onWebViewEvent reads its adapters from the event's own view.
     */
    private TripWebview webview;

    public H5UCClient(TripWebview webview) {
        this.webview = webview;
    }

    /**
     * Reads viewType, which picks the kind of view, and an optional bridgeId, which defaults to an
     * empty string, from config.mObjectParam. The factory builds the view from both.
     */
    @Override
    public IEmbedView getEmbedView(final EmbedViewConfig config, final IEmbedViewContainer iEmbedViewContainer) {
        Map<String, Object> param = config.mObjectParam;
        if (param.containsKey("viewType")) {
            String viewType = (String) param.get("viewType");
            String bridgeId = "";
            if (param.containsKey("bridgeId")) {
                bridgeId = (String) param.get("bridgeId");
            }
            TripBaseEmbedView embedView = TripWVEVManager.createEmbedView(bridgeId, viewType, webview, config);
            if (embedView != null) {
                // The new view is registered as the container's listener for parameter, state and
                // visibility changes, so later updates from the page reach it directly.
                iEmbedViewContainer.setOnParamChangedListener(embedView);
                iEmbedViewContainer.setOnStateChangedListener(embedView);
                iEmbedViewContainer.setOnVisibilityChangedListener(embedView);
                return embedView;
            } else {
                UniApi.getLogger().e("EmbedView", "failed to create embedView");
            }
        } else {
            UniApi.getLogger().e("EmbedView", "viewType should not be lost");
        }
        // Both failure paths end here. A TripEmpty bound with an empty bridge id, type "empty" and
        // no config is returned, so the SDK always receives a non-null view.
        TripBaseEmbedView embedView = new TripEmpty();
        embedView.acceptBridge("", "empty", webview, null);
        return embedView;
    }

    @Override
    public boolean onCheckSelfPermission(String permission) {
        // Checked against the application context from StaticContext. It returns true only when
        // the result is PERMISSION_GRANTED.
        int result = ContextCompat.checkSelfPermission(StaticContext.getContext(), permission);
        LogHelper.debug("onCheckSelfPermission", "result:" + (result == PackageManager.PERMISSION_GRANTED));
        return result == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onGeneralPermissionsShowPrompt(final Map<String, String> param, final ValueCallback<Map<String, String>> value) {
        // Only prompts whose type is "camera" are answered. The reply map echoes type and origin,
        // fixes facing to "0", and adds allow as "yes" or "no".
        if ("camera".equals(param.get("type"))) {
            final HashMap<String, String> r = new HashMap<>();
            r.put("type", param.get("type"));
            r.put("origin", param.get("origin"));
            r.put("facing", "0");
            // Each origin is a key whose value is a JSON string holding allowable and saveTime,
            // written by the allow button below.
            final SharedPreferences prefs = FSharedPreferences.getSharedPreferences("com.taobao.trip.ar");
            String l = prefs.getString(param.get("origin"), null);
            if (l != null) {
                JSONObject obj = JSON.parseObject(l);

                long beforeTime = obj.getLong("saveTime");
                // The cutoff is seven days before now: 7 * 24 * 3600 is 604800 in int arithmetic,
                // and the long multiply by 1000 gives 604,800,000 ms.
                long time = System.currentTimeMillis() - 7 * 24 * 3600 * 1000l;
                boolean isAfter = time > beforeTime;

                // A grant saved three days ago has saveTime after the cutoff, so isAfter is false
                // and the page is allowed without a dialog. One saved eight days ago falls before
                // the cutoff and the user is asked again.
                if (obj.getBoolean("allowable") && !isAfter) {
                    r.put("allow", "yes");
                    value.onReceiveValue(r);
                    return;
                }
            }

            // The web view's context must be an Activity for this cast and dialog to work.
            new UIHelper((Activity) webview.getContext()).showCustomDialog(
                    "摄像头请求",
                    "是否允许 " + param.get("origin") + " 的应用使用您的摄像头",
                    "允许",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            r.put("allow", "yes");
                            value.onReceiveValue(r);

                            // A grant is stored only after the callback fires. commit writes
                            // synchronously, and saveTime restarts the seven-day window for this
                            // origin.
                            SharedPreferences.Editor edit = prefs.edit();
                            JSONObject obj = new JSONObject();
                            obj.put("allowable", true);
                            obj.put("saveTime", System.currentTimeMillis());
                            edit.putString(param.get("origin"), obj.toJSONString());
                            edit.commit();
                        }
                    },
                    "拒绝",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A denial is not stored, so the next request from this origin shows
                            // the dialog again.
                            r.put("allow", "no");
                            value.onReceiveValue(r);
                        }
                    }
            );
        }
    }

    @Override
    public boolean showMediaPlayerMobileNetworkWarning(ValueCallback<Boolean> value) {
        // Reports false through the callback and returns true, without showing any warning of its
        // own.
        value.onReceiveValue(false);
        return true;
    }

    @Override
    public void onWebViewEvent(WebView view, int what, Object extra) {
        //dispatch all web view event
        ITrackAdapter trackAdapter = null;
        IErrorAdapter errorAdapter = null;
        // The error and track adapters are only read when the event's view is a TripWebview;
        // otherwise they stay null and those calls are skipped.
        if (view instanceof TripWebview) {
            errorAdapter = ((TripWebview) view).getErrorAdapter();
            trackAdapter = ((TripWebview) view).getTrackAdapter();
        }
        if(what == 9 || what == 16){
            //白屏上报
            try {
                String url = view.getUrl();
                // The report uses the event view's URL but the held webview's context, and passes
                // extra through unchanged.
                mivevan.android.unicorn.monitor.MonitorUtils.reportEmptyPage(webview.getContext(),url,extra);
                if(errorAdapter != null){
                    errorAdapter.onError(url,"empty_page","");
                }
            }catch (Throwable e){
                LogHelper.errorWithThrowable("onWebViewEvent",e.getMessage(),e);
            }
        }else if(what == 4){
            // Event codes 4, 6, 5 and 14 share one pattern: read "ts" as a string from a Map
            // extra, default to "0", and parse it to a long. For example, code 4 with {ts: "1234"}
            // calls setStartTime(1234) and setStartLoad(1234). A non-Map extra or a missing key
            // gives 0.
            String ts = "0";
            if(extra instanceof Map){
                Map map = (Map) extra;
                if(map.containsKey("ts")){
                    ts = (String) map.get("ts");
                }
            }
            long time = Long.parseLong(ts);
            if(trackAdapter != null){
                trackAdapter.setStartTime(time);
            }
            if(webview.getDebugHelper() != null){
                webview.getDebugHelper().setStartLoad(time);
            }
        }else if(what == 6){
            String ts = "0";
            if(extra instanceof Map){
                Map map = (Map) extra;
                if(map.containsKey("ts")){
                    ts = (String) map.get("ts");
                }
            }
            // Code 6 feeds the same parsed value to setEndTime and setLoadEnd.
            long time = Long.parseLong(ts);
            if(trackAdapter != null){
                trackAdapter.setEndTime(time);
            }
            if(webview.getDebugHelper() != null){
                webview.getDebugHelper().setLoadEnd(time);
            }
        }else if(what == 5){
            String ts = "0";
            if(extra instanceof Map){
                Map map = (Map) extra;
                if(map.containsKey("ts")){
                    ts = (String) map.get("ts");
                }
            }
            // Code 5 feeds it to setDuration and setT1.
            long time = Long.parseLong(ts);
            if(trackAdapter != null){
                trackAdapter.setDuration(time);
            }
            if(webview.getDebugHelper() != null){
                webview.getDebugHelper().setT1(time);
            }
        }else if(what == 14){
            String ts = "0";
            if(extra instanceof Map){
                Map map = (Map) extra;
                if(map.containsKey("ts")){
                    ts = (String) map.get("ts");
                }
            }
            // Code 14 feeds it to setLoadTime and setT2.
            long time = Long.parseLong(ts);
            if(trackAdapter != null){
                trackAdapter.setLoadTime(time);
            }
            if(webview.getDebugHelper() != null){
                webview.getDebugHelper().setT2(time);
            }
        }
        // Runs for every code, handled or not, after the local work above.
        super.onWebViewEvent(view,what,extra);
    }
}

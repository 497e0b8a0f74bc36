/*
 * Hosts one Flutter page on the shared FlutterBoost engine, connects it to a JS bridge for events
 * and tracking, and passes page results back to the hosting activity. onCreate registers the
 * fragment in TripFlutterPageMap, binds a bridge from GetIt and installs a method callback. The
 * Dart side's "ready" call unlocks fireLifeCycleEvent, which sends WV.Resume and WV.Pause over the
 * FbridgePlugin channel. A static currentFlutterFragment and the fragmentState field together keep
 * onPause from pausing an instance twice. onActivityResult rebuilds returned extras and forwards
 * them to the Boost channel, finishContainer turns a result map into the activity's result Intent,
 * and getShareContent waits for a screenshot reply that arrives through the method callback.
 */
package com.taobao.trip.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.idlefish.flutterboost.FlutterBoostUtils;
import com.idlefish.flutterboost.Messages;
import com.idlefish.flutterboost.containers.FlutterBoostFragment;
import com.taobao.trip.fbridge.FbridgePlugin;
import com.taobao.trip.zenvelix_router.ZenvelixRouterPlugin;
import com.taobao.trip.flutter.base.TripFlutterPage;
import com.taobao.trip.flutter.base.TripFlutterPageLifecycleCallbacks;
import com.taobao.trip.flutter.base.TripFlutterPageMap;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.common.utils.ReflectionUtils;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.getit.GetIt;
import mivevan.android.h5inspector.DebugHelper;
import mivevan.android.h5inspector.ZenvelixInspectorManager;
import mivevan.android.jsbridge.JsCallback;
import mivevan.android.jsbridge.JsEventCallback;
import mivevan.android.jsbridge.JsMethodCallback;
import mivevan.android.jsbridge.MethodCallback;
import mivevan.android.jsbridge.SimpleJsBridge;
import mivevan.android.jsbridge.plugin.SavePicToAlbum;
import mivevan.android.page.interfaces.IGetShareContent;
import mivevan.android.poplayer.PoplayerExtraParams;
import mivevan.android.router.OnGotoDataReset;
import mivevan.android.router.RouterUtils;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.monitor.MonitorUtils;
import mivevan.android.unicorn.util.H5Utils;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.embedding.engine.renderer.RenderSurface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import java9.util.concurrent.CompletableFuture;

public class TripFlutterFragment extends FlutterBoostFragment
        implements TripFlutterPage, TrackUrlParams, OnGotoDataReset, JsEventCallback, JsMethodCallback, PoplayerExtraParams, IGetShareContent {
    private static final String TAG = TripFlutterFragment.class.getSimpleName();

    @Nullable
    @Override
    public FlutterEngine getFlutterEngine() {
        // Every instance returns the same FlutterBoost engine, so the plugins looked up in
        // fireEvent and onGotoDataReset come from that one engine.
        return FlutterBoost.instance().getEngine();
    }

    /**
     * Set to this instance in onResume and cleared in onPause. onPause reads it so that a repeated
     * pause can pause a different instance that is still marked as current.
     */
    private static TripFlutterFragment currentFlutterFragment;

    public static TripFlutterFragment getCurrentFlutterFragment() {
        return currentFlutterFragment;
    }

    private FlutterView flutterView;

    protected FlutterView getFlutterView() {
        return flutterView;
    }

    /**
     * Used only to post the delayed empty-screen check from onCreate onto the main thread.
     */
    protected Handler mSafeHandler = new Handler(Looper.getMainLooper());
    private SimpleJsBridge jsBridge;
    private DebugHelper debugHelper;
    /**
     * CREATED after onCreate, RESUMED after onResume and STARTED after a real pause. onPause
     * treats STARTED as "already paused".
     */
    private Lifecycle.State fragmentState;
    /**
     * Stays false until Dart calls "ready". Until then fireLifeCycleEvent drops every event.
     */
    private boolean isReady = false;
    /**
     * Becomes true after the first WV.Resume is delivered. The ready handler checks it to send a
     * resume that arrived before Dart was ready.
     */
    private boolean isSendResumeEvent = false;
    private List<TripFlutterPageLifecycleCallbacks> flutterPageLifecycleCallbacks = new ArrayList<TripFlutterPageLifecycleCallbacks>();
    private Map<String, String> poplayerExtraParams;
    /**
     * Pending reply for getShareContent. The native_invoke_resp branch of the method callback
     * completes it and then clears it.
     */
    private CompletableFuture<String> screenshotEventResultFuture;

    @Override
    public SimpleJsBridge getJsBridge() {
        return jsBridge;
    }

    @Override
    public String getPageName() {
        // Reads pageName from the bridge's track adapter. An empty value is returned as null, the
        // same as a missing adapter.
        if (jsBridge == null || jsBridge.getTrackAdapter() == null) return null;
        String pageName = jsBridge.getTrackAdapter().getParam("pageName");
        if (!TextUtils.isEmpty(pageName)) {
            return pageName;
        }
        return null;
    }

    @Override
    public String getPageUrl() {
        Bundle args = getArguments();
        String url = args.getString("url");
        if (url.startsWith("/")) {
            url = "zenvelix://flutter_view" + url;
        }
        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        try {
            // The page arguments come from the JSON string under __flutter_arguments__ in the
            // url_param map. If either is missing, the catch below logs the error and the URL is
            // returned without query parameters.
            JSONObject argumentsObj = JSON.parseObject(((HashMap) args.getSerializable("url_param")).get("__flutter_arguments__").toString());
            if (argumentsObj.getBooleanValue("_fli_background_transparent")) {
                // Transparent pages are reported under the flutter_transparent authority instead
                // of the original one.
                uriBuilder.authority("flutter_transparent");
            }
            List<String> ignoreRouterParams = new ArrayList<>(RouterUtils.reservedKeys);
            // _fli_track_skip_args is a comma list of extra keys to leave out, e.g. "a,b" keeps
            // both a and b out of the query, along with the router's reserved keys.
            if (argumentsObj.containsKey("_fli_track_skip_args")) {
                ignoreRouterParams.addAll(Arrays.asList(argumentsObj.getString("_fli_track_skip_args").split(",")));
            }
            for (String key : argumentsObj.keySet()) {
                if (ignoreRouterParams.contains(key)) {
                    continue;
                }
                uriBuilder.appendQueryParameter(key, argumentsObj.getString(key));
            }
        } catch (Exception e) {
            UniApi.getLogger().logException("", e);
        }
        return uriBuilder.toString();
    }

    @Override
    public String getPageSpmCnt() {
        if (jsBridge == null || jsBridge.getTrackAdapter() == null) return null;
        String spmCnt = jsBridge.getTrackAdapter().getParam("spm-cnt");
        if (!TextUtils.isEmpty(spmCnt)) {
            return spmCnt;
        }
        return null;
    }

    @Override
    protected void onUpdateSystemUiOverlays() {
        //do nothing
    }

    @Override
    public void onAttach(Context context) {
        // When the engine-created latch still has a count above zero, InitFlutterWork runs first,
        // so the shared engine is set up before the Boost fragment attaches.
        if (InitFlutterWork.mFlutterEngineCreated.getCount() > 0) {
            new InitFlutterWork().safeExecute(context);
        }

        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentState = Lifecycle.State.CREATED;
        // The page is stored under its unique id. onDestroy removes it with the same key.
        TripFlutterPageMap.getPageMap().put(getUniqueId(), this);
        jsBridge = GetIt.get(SimpleJsBridge.class);
        jsBridge.bindPage(this);
        jsBridge.setContainerType("flutter");
        jsBridge.setJsEventCallback(this);
        jsBridge.setJsMethodCallback(this);
        jsBridge.setMethodCallback(new MethodCallback() {
            @Override
            public boolean handle(String methodName, JSONObject params, JsCallback isSuccess, JsCallback isFailed) {
                // "ready" marks Dart as listening and stores any poplayer params. If the fragment
                // resumed before Dart was ready, its WV.Resume was dropped, so it is sent now.
                if ("ready".equals(methodName)) {
                    isReady = true;
                    if (params != null && params.containsKey("poplayer_extra_params")) {
                        poplayerExtraParams = (Map<String, String>) params.get("poplayer_extra_params");
                    }
                    if (!isSendResumeEvent && isResumed()) {
                        fireLifeCycleEvent("WV.Resume");
                    }
                } else if ("native_invoke_resp".equals(methodName)) {
                    // Only replies whose invoke_params.method is WV.ScreenshotEvent are used.
                    // Their "result" string completes the future that getShareContent returned.
                    JSONObject invokeParams = params.getJSONObject("invoke_params");
                    if (invokeParams != null && TextUtils.equals(invokeParams.getString("method"), "WV.ScreenshotEvent")) {
                        String data = params.getString("result");
                        CompletableFuture<String> future = screenshotEventResultFuture;
                        if (future != null) {
                            future.complete(data);
                        }
                        // Cleared so a later reply cannot complete a future that was already
                        // answered. getShareContent creates a new one on each call.
                        screenshotEventResultFuture = null;
                    }
                    // The screenshot-reply branch returns false. Every other method name,
                    // including "ready", returns true.
                    return false;
                }
                return true;
            }
        });

        // About two seconds after creation, the rendered frame is checked for a blank page.
        mSafeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkEmptyScreen(getActivity());
            }
        }, 2000);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The inspector helper is only created when H5 debugging is enabled. onDestroy releases
        // it.
        if (H5Utils.isDebugEnabled()) {
            debugHelper = ZenvelixInspectorManager.getInstance().getActivityHelper(getActivity());
            if (debugHelper != null) {
                debugHelper.setUrl(getPageUrl());
            }
        }
    }

    @Override
    public void onGotoDataReset(Bundle data) {
        // Tags the goto data with this container's unique id before it is converted to a map for
        // the router plugin.
        data.putString("__container_uniqueId_key__", getUniqueId());
        ((ZenvelixRouterPlugin) getFlutterEngine().getPlugins().get(ZenvelixRouterPlugin.class)).resetGotoData(ConvertUtils.bundleToMap(data));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Keeps the FlutterView so checkEmptyScreen can reach its render surface later.
        flutterView = FlutterBoostUtils.findFlutterView(view);

        WindowInsets windowInsets = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getRootWindowInsets exists only from API 23, and it returns null when the view is
            // not attached. In that case no insets are applied here.
            windowInsets = getActivity().getWindow().getDecorView().getRootWindowInsets();
        }

        if (windowInsets != null) {
            view.onApplyWindowInsets(windowInsets);
        }

        return view;
    }


    @Override
    public void onPause() {
        // STARTED means this instance was already paused. Instead of pausing itself again, it
        // pauses another fragment that is still current. That fragment takes the real branch and
        // clears the static field itself.
        if (fragmentState == Lifecycle.State.STARTED) {
            if (currentFlutterFragment != null && currentFlutterFragment != this) {
                currentFlutterFragment.onPause();
                currentFlutterFragment = null;
            }
            // Marks the super call as made so the fragment's super-call check passes without pausing again
            ReflectionUtils.setFieldValue(this, "mCalled", true);
        } else {
            // Real pause, e.g. resume A makes it RESUMED with current=A, then pause A makes it
            // STARTED with current=null. A second pause of A then takes the branch above.
            super.onPause();
            fragmentState = Lifecycle.State.STARTED;
            currentFlutterFragment = null;
            dispatchLifeCycle("onPause");
            if (jsBridge != null) {
                jsBridge.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentState = Lifecycle.State.RESUMED;
        // The resumed fragment becomes the static current one.
        currentFlutterFragment = this;
        dispatchLifeCycle("onResume");
        if (jsBridge != null) {
            jsBridge.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispatchLifeCycle("onDestroy");
        // Removes the entry added in onCreate so the page map does not keep a destroyed fragment.
        TripFlutterPageMap.getPageMap().remove(getUniqueId());
        if (jsBridge != null) {
            jsBridge.onDestroy();
        }
        if (debugHelper != null) {
            debugHelper.destroy();
        }
    }

    private void dispatchLifeCycle(String type) {
        // An exception from any callback is logged, and the remaining callbacks and the JS event
        // for that type are skipped.
        try {
            UniApi.getLogger().d(TAG, String.format("printLifeCycle %s: %x", type, this.hashCode()));
            switch (type) {
                case "onResume":
                    for (TripFlutterPageLifecycleCallbacks callbacks : this.flutterPageLifecycleCallbacks) {
                        callbacks.onPageResumed(this);
                    }
                    fireLifeCycleEvent("WV.Resume");
                    break;
                case "onPause":
                    for (TripFlutterPageLifecycleCallbacks callbacks : this.flutterPageLifecycleCallbacks) {
                        callbacks.onPagePaused(this);
                    }
                    fireLifeCycleEvent("WV.Pause");
                    break;
                // Destruction only notifies native callbacks. No JS event is sent.
                case "onDestroy":
                    for (TripFlutterPageLifecycleCallbacks callbacks : this.flutterPageLifecycleCallbacks) {
                        callbacks.onPageDestroyed(this);
                    }
                    break;
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.getMessage(), e);
        }
    }

    private void fireLifeCycleEvent(String eventName) {
        // The payload only names this container, e.g. {"__container_uniqueId_key__":"<id>"}.
        // Nothing is sent before "ready".
        if (this.isReady) {
            JSONObject params = new JSONObject();
            params.put("__container_uniqueId_key__", getUniqueId());
            fireEvent(eventName, params.toJSONString());
            // Only a WV.Resume flips the flag, and only once. Pause events leave it unchanged.
            if (!isSendResumeEvent) {
                if ("WV.Resume".equals(eventName)) {
                    isSendResumeEvent = true;
                }
            }
        }
    }

    @Override
    public void registerFlutterPageLifecycleCallbacks(TripFlutterPageLifecycleCallbacks tripFlutterPageLifecycleCallbacks) {
        // Null is ignored, but duplicates are not. A callback registered twice is called twice per
        // event.
        if (tripFlutterPageLifecycleCallbacks != null) {
            this.flutterPageLifecycleCallbacks.add(tripFlutterPageLifecycleCallbacks);
        }
    }

    public void unregisterFlutterPageLifecycleCallbacks(TripFlutterPageLifecycleCallbacks tripFlutterPageLifecycleCallbacks) {
        if (tripFlutterPageLifecycleCallbacks != null) {
            this.flutterPageLifecycleCallbacks.remove(tripFlutterPageLifecycleCallbacks);
        }
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // Copies unique_id into the url_param map so the container id travels with the page
        // parameters. When unique_id is present, url_param must hold a HashMap.
        if (args != null && args.containsKey("unique_id")) {
            ((HashMap) args.getSerializable("url_param")).put("__container_uniqueId_key__", args.getString("unique_id"));
        }
    }

    @Override
    public String getUniqueId() {
        return super.getUniqueId();
    }

    @Override
    public void call2Js(String methodName, String params) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The bridge and the registered callbacks see the intent as it arrived, before the extras
        // are rebuilt below.
        if (jsBridge != null) {
            jsBridge.onActivityResult(requestCode, resultCode, data);
        }
        for (TripFlutterPageLifecycleCallbacks callbacks : this.flutterPageLifecycleCallbacks) {
            callbacks.onActivityResult(this, requestCode, resultCode, data);
        }
        // Intents already marked with _flutter_result_ skip the rebuild.
        if (data != null && !data.hasExtra("_flutter_result_")) {
            // Re-parse all extras through JSON (without BigDecimal) and put them back as plain serializable values
            Intent newIntent = new Intent(data);
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                JSONObject temp = new JSONObject();
                for (Iterator<String> it = bundle.keySet().iterator(); it.hasNext(); ) {
                    String key = it.next();
                    temp.put(key, bundle.get(key));
                    newIntent.removeExtra(key);
                }
                try {
                    // Clearing the UseBigDecimal bit keeps decimal numbers from being parsed as
                    // BigDecimal when the extras are read back.
                    temp = JSON.parseObject(temp.toJSONString(), JSONObject.class, JSON.DEFAULT_PARSER_FEATURE & ~Feature.UseBigDecimal.getMask());
                    for (String tmpKey : temp.keySet()) {
                        Object o = temp.get(tmpKey);
                        // Extras were removed above, so any value that is not Serializable after
                        // the round trip is dropped from the intent.
                        if (o instanceof Serializable) {
                            newIntent.putExtra(tmpKey, (Serializable) o);
                        }
                    }
                } catch (Exception e) {
                    UniApi.getLogger().logException("TripFlutterFragment", e);
                }
            }
            data = newIntent;
        }

        // A result from a closed dialog is sent to Dart with its page name, unique id and all
        // extras. checkEngineState throws first if Dart is not running, so the result is not lost
        // without a trace.
        if (data != null && "dialog".equals(data.getStringExtra("_who_close"))) {
            checkEngineState();
            FlutterBoostPlugin plugin = FlutterBoost.instance().getPlugin();
            Messages.CommonParams params = new Messages.CommonParams();

            String pageName = data.getStringExtra("_fli_page_name");
            params.setPageName(pageName);

            String uniqueId = data.getStringExtra("_fli_unique_id");
            params.setUniqueId(uniqueId);

            params.setArguments(FlutterBoostUtils.bundleToMap(data.getExtras()));

            plugin.getChannel().onNativeResult(params, r -> {
                Log.d("FlutterBoost_java", "#onActivityResult dialog return, pageName=" + pageName + ",  uniqueId=" + uniqueId + ", " + this);
            });
        } else if (resultCode == Activity.RESULT_OK && FlutterUtil.requestCodePageNames.containsKey("" + requestCode)) {
            checkEngineState();
            String pageName = (String) FlutterUtil.requestCodePageNames.remove("" + requestCode);
            FlutterBoostPlugin plugin = FlutterBoost.instance().getPlugin();
            Messages.CommonParams params = new Messages.CommonParams();
            params.setPageName(pageName);
            if (data != null) {
                params.setArguments(FlutterBoostUtils.bundleToMap(data.getExtras()));
            }
            plugin.getChannel().onNativeResult(params, r -> Log.d("FlutterBoost_java", "#onActivityResult native return, pageName=" + pageName + ", " + this));
        } else {
            // Results that match neither case go to the Boost fragment's own handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void checkEngineState() {
        FlutterEngine engine = getFlutterEngine();
        // Throws instead of returning, so callers never send to an engine that is missing or not
        // running Dart.
        if (engine == null || !engine.getDartExecutor().isExecutingDart()) {
            throw new RuntimeException("The engine is not ready for use. The message may be drop silently by the engine." +
                    " You should check 'DartExecutor.isExecutingDart()' first!");
        }
    }

    @Override
    public void finishContainer(Map<String, Object> result) {
        if (null != result) {
            // A nested ActivityResult map is moved to the top level, e.g.
            // {"ActivityResult":{"a":1},"b":2} becomes {"a":1,"b":2}. This changes the caller's
            // map.
            if (result.containsKey("ActivityResult")) {
                result.putAll((Map<String, Object>) result.remove("ActivityResult"));
            }
            Bundle bundle = new Bundle();
            for (Map.Entry<String, Object> entry : result.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue(); // 如果值为null，不放入bundle
                if (null != value) {
                    if (value instanceof String) {
                        bundle.putSerializable(key, (Serializable) value);
                    } else if (value instanceof Integer) {
                        bundle.putSerializable(key, (Serializable) value);
                    } else if (value instanceof Boolean) {
                        bundle.putSerializable(key, (Serializable) value);
                    } else if (value instanceof Float) {
                        bundle.putSerializable(key, (Serializable) value);
                    } else if (value instanceof Long) {
                        bundle.putSerializable(key, (Serializable) value);
                    } else if (value instanceof Double) {
                        bundle.putSerializable(key, (Serializable) value);
                    } else {
                        try {
                            bundle.putString(key, JSON.toJSONString(entry.getValue()));
                        } catch (Exception e) {
                            bundle.putString(key, entry.getValue().toString());
                        }
                    }
                }
            }
            Intent i = new Intent();
            // _fli_drop_args equal to "true" in any case leaves the intent with no extras, not
            // even _fli_unique_id.
            if (!bundle.containsKey("_fli_drop_args") || !"true".equalsIgnoreCase(String.valueOf(bundle.get("_fli_drop_args")))) {
                i.putExtras(bundle);
                if (getArguments() != null && getArguments().containsKey("unique_id")) {
                    i.putExtra("_fli_unique_id", getArguments().getString("unique_id"));
                }
            }
            int resultCode = Activity.RESULT_OK;
            if (bundle.containsKey("_fli_result_code")) {
                // Only a String value is read. An Integer there makes getString return the default
                // "-1", which equals RESULT_OK, while "0" gives RESULT_CANCELED.
                resultCode = Integer.parseInt(bundle.getString("_fli_result_code", "-1"));
            }
            if (getActivity() != null) {
                getActivity().setResult(resultCode, i);
            }
        }
        // The result goes only through the activity's setResult. Boost's own finish is always
        // called with null, even when result is null.
        super.finishContainer(null);
    }

    @Override
    public void fireEvent(String eventName, String message) {
        ((FbridgePlugin) getFlutterEngine().getPlugins().get(FbridgePlugin.class)).getMethodChannel().invokeMethod(eventName, message);
    }

    private void checkEmptyScreen(final Activity activity) {
        try {
            final long start = System.currentTimeMillis();
            // Skips the check when the activity is gone or finishing, because the report and the
            // album save both need it.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Reads the FlutterView's private renderSurface by reflection. Any Throwable,
            // including a failed lookup, is caught and logged below.
            FlutterRenderer flutterRenderer = ((RenderSurface) ReflectionUtils.getFieldValue(flutterView, "renderSurface")).getAttachedRenderer();
            if (flutterRenderer != null) {
                // The bitmap is taken on the main thread. Measuring and reporting happen on the
                // global executor.
                final Bitmap screenshot = flutterRenderer.getBitmap();
                if (screenshot != null) {
                    UniApi.getLogger().d(TAG, "screenshot use time: " + (System.currentTimeMillis() - start));
                    GlobalExecutorService.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap finalBitmap = screenshot;
                            boolean isSaveImage = H5Utils.getBooleanConfig("checkEmptyScreen", false);
                            // With the checkEmptyScreen config on, an RGB_565 copy is measured and
                            // then saved to the album for inspection.
                            if (isSaveImage) {
                                finalBitmap = screenshot.copy(Bitmap.Config.RGB_565, true);
                            }
                            float emptyScale = H5Utils.getEmptyScale(finalBitmap);
                            MonitorUtils.reportEmptyPageRatio(activity, getPageUrl(), emptyScale);
                            if (isSaveImage) {
                                SavePicToAlbum.saveBitmapToAlbum(activity, finalBitmap);
                            }
                        }
                    });
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e.getMessage(), e);
        }
    }

    /**
     * PoplayerExtraParams interface
     */
    @Override
    public Map<String, String> getPoplayerExtraParams() {
        // Stays null until Dart's "ready" call supplies poplayer_extra_params.
        return poplayerExtraParams;
    }

    /**
     * IGetShareContent interface
     *
     * @return CompletableFuture
     */
    @Override
    public CompletableFuture<String> getShareContent() {
        // Each call replaces the pending future, so an earlier caller's future is never completed.
        // The future is completed when Dart answers WV.ScreenshotEvent through native_invoke_resp.
        screenshotEventResultFuture = new CompletableFuture<>();
        fireEvent("WV.ScreenshotEvent", "{}");
        return screenshotEventResultFuture;
    }
}

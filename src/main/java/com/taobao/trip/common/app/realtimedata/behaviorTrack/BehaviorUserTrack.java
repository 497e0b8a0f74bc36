/*
 * Sends user behaviour events (page enter and leave, taps, exposures, requests) to the `BehaviR`
 * and `UserActionTrack` libraries, each behind `RealTimeStrategy` or `RealTimeDataUtils` switches.
 * Page events also report the action to `RealTimeRuleManager` and log a tracker event with the
 * scene name and a "pv" or "leave" type. A tap is recorded when the scene's collect strategy
 * accepts the block. Separately, when the block's strategy calls back right away, it may commit a
 * request and then, 100 ms later on the main thread, query local data and hand the result to
 * `realTimeAction`. Map-based overloads flatten properties with `convertMapToArray` and delegate
 * to, or mirror, the varargs versions. Every method catches its own exceptions and only logs them.
 */
package com.taobao.trip.common.app.realtimedata.behaviorTrack;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.behavir.BehaviR;
import com.taobao.android.behavix.UserActionTrack;
import com.taobao.android.behavix.calback.GetActionsCallback;
import com.taobao.trip.common.app.realtimedata.RealTimeCallbackStrategy;
import com.taobao.trip.common.app.realtimedata.RealTimeCollectStrategy;
import com.taobao.trip.common.app.realtimedata.RealTimeDataUtils;
import com.taobao.trip.common.app.realtimedata.RealTimeRequestStrategy;
import com.taobao.trip.common.app.realtimedata.RealTimeStrategy;
import com.taobao.trip.common.app.realtimedata.RealTimeStrategyBean;
import com.taobao.trip.common.app.realtimedata.supportsql.RealTimeRuleManager;

import mivevan.android.appcompat.asyncview.ViewContextUtils;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class BehaviorUserTrack {

    /**
     * Bound to the main looper when the class loads, so the delayed tap callback always runs on
     * the UI thread, whatever thread `commitTap` was called from.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void commitPageEnter(String scene, String spm, Object page,String... args) {
        try {
            // Enter is gated by `checkIsEnableRealTime`, while leave, tap and request use
            // `isEnableRealTImeAction`.
            if (RealTimeStrategy.getInstance().checkIsEnableRealTime()) {
                if (page != null && !TextUtils.isEmpty(scene)) {
                    BehaviR.getInstance().commitEnter(scene, spm, page, args);
                    RealTimeRuleManager.getInstance().lastActionForResult("enter", spm, null);

                    Map<String, String> params = new HashMap<>();
                    params.put("sceneName", scene);
                    params.put("type", "pv");
                    UniApi.getUserTracker().trackCommitEvent("zenvelix_dml_data_collect", null, params);
                }
            }
        } catch (Exception ex) {
            UniApi.getLogger().error("BehaviorUserTrack", ex);
        }
    }

    /**
     * Does nothing unless the scene, method name and uuid are all non-empty; failures go to
     * `android.util.Log` rather than the `UniApi` logger.
     */
    public static void commitRequests(String scene, String methodName, String uuid, String... args) {
        try {
            if (RealTimeStrategy.getInstance().isEnableRealTImeAction()) {
                if (!TextUtils.isEmpty(scene) && !TextUtils.isEmpty(methodName) && !TextUtils.isEmpty(uuid)) {
                    UserActionTrack.commitRequest(scene, methodName, uuid, args);
                }
            }
        } catch (Exception ex) {
            Log.w("StackTrace", ex);
        }
    }

    /**
     * 页面离开公用方法
     */
    public static void commitPageLeave(String scene, String spm, Object page, String... args) {
        try {
            if (RealTimeStrategy.getInstance().isEnableRealTImeAction()) {
                if (page != null && !TextUtils.isEmpty(scene)) {
                    BehaviR.getInstance().commitLeave(scene, spm, page, args);

                    RealTimeRuleManager.getInstance().lastActionForResult("leave", spm, null);

                    Map<String, String> params = new HashMap<>();
                    params.put("sceneName", scene);
                    params.put("type", "leave");
                    UniApi.getUserTracker().trackCommitEvent("zenvelix_dml_data_collect", null, params);
                }
            }
        } catch (Exception ex) {
            UniApi.getLogger().error("BehaviorUserTrack", ex);
        }
    }

    /**
     * Same steps as the varargs enter, except that the property map is also passed on to
     * `lastActionForResult`.
     */
    public static void commitPageEnter(String scene, String spm, Object page, Map<String, String> properties) {
        try {
            if (RealTimeStrategy.getInstance().checkIsEnableRealTime()) {
                if (page != null && !TextUtils.isEmpty(scene)) {
                    BehaviR.getInstance().commitEnter(scene, spm, page, RealTimeDataUtils.convertMapToArray(properties));
                    RealTimeRuleManager.getInstance().lastActionForResult("enter", spm, properties);

                    Map<String, String> params = new HashMap<>();
                    params.put("sceneName", scene);
                    params.put("type", "pv");
                    UniApi.getUserTracker().trackCommitEvent("zenvelix_dml_data_collect", null, params);
                }
            }
        } catch (Exception ex) {
            UniApi.getLogger().error("BehaviorUserTrack", ex);
        }
    }

    /**
     * 页面离开公用方法
     */
    public static void commitPageLeave(String scene, String spm, Object page, Map<String, String> properties) {
        try {
            if (RealTimeStrategy.getInstance().isEnableRealTImeAction()) {
                if (page != null && !TextUtils.isEmpty(scene)) {
                    BehaviR.getInstance().commitLeave(scene, spm, page, RealTimeDataUtils.convertMapToArray(properties));

                    RealTimeRuleManager.getInstance().lastActionForResult("leave", spm, properties);

                    Map<String, String> params = new HashMap<>();
                    params.put("sceneName", scene);
                    params.put("type", "leave");
                    UniApi.getUserTracker().trackCommitEvent("zenvelix_dml_data_collect", null, params);
                }
            }
        } catch (Exception ex) {
            UniApi.getLogger().error("BehaviorUserTrack", ex);
        }
    }

    public static void commitRequests(String scene, String methodName, String uuid, Map<String, String> properties) {
        commitRequests(scene, methodName, uuid, RealTimeDataUtils.convertMapToArray(properties));
    }

    /**
     * 控件点击的公用方法
     * scene:页面标识(区分不同页面)
     * action:行为参数
     * blockName 控件的blockName名字
     * extra 未使用
     * uuid 控件的标识
     * args 多个kv值，按照kv，kv，kv的格式
     */
    public static void commitTap(final Activity activity, final String scene, String action, String blockName, String spm, String extra, String uuid, final String... args) {
        try {
            if (RealTimeStrategy.getInstance().isEnableRealTImeAction()) {
                if (!TextUtils.isEmpty(scene)) {
                    if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(blockName)) {
                        {
                            RealTimeCollectStrategy collectStrategy = RealTimeStrategy.getInstance().getCollectStrategy(scene);
                            // The tap is recorded, in the "compress" form, only when a collect
                            // strategy exists for the scene and `isCollectData` accepts this
                            // block.
                            if (collectStrategy != null && RealTimeCollectStrategy.isCollectData(collectStrategy, blockName)) {
                                UserActionTrack.commitTap(scene, action, spm, "compress", args);
                            }
                        }
                        {
                            final RealTimeStrategyBean strategyBean = RealTimeStrategy.getInstance().getRealTimeStrategy(scene, blockName);
                            // Enablement is computed before the null check, so `isExecuteEnable`
                            // may receive a null bean.
                            boolean enable = RealTimeStrategy.getInstance().isExecuteEnable(strategyBean, scene, blockName);
                            if (strategyBean != null && enable) {
                                // Only the RIGHT_NOW callback strategy acts here; any other
                                // strategy leaves this tap without a request or a delayed query.
                                if (strategyBean.getCallbackStrategy() == RealTimeCallbackStrategy.RIGHT_NOW) {
                                    RealTimeRequestStrategy strategy = strategyBean.getRequestStrategy();
                                    if (strategy != null) {
                                        switch (strategy) {
                                            // AFTER_TAP commits a request only when the bean
                                            // carries a request object; USER_CONTROL always
                                            // commits one; any other value commits nothing.
                                            case AFTER_TAP:
                                                if (strategyBean.getMtopRequest() != null) {
                                                    commitRequests(scene, "after_tap_request", uuid);
                                                }
                                                break;
                                            case USER_CONTROL:
                                                commitRequests(scene, "user_control_request", uuid);
                                                break;
                                        }
                                    }
                                    // The local-data query is scheduled even when no request
                                    // strategy is set, giving the just-committed actions 100 ms
                                    // before `getSearchData` is queried.
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            RealTimeDataUtils.queryLocalData(strategyBean.getSearchData(), new GetActionsCallback() {
                                                @Override
                                                public void onDataBack(JSONArray replyActions) {
                                                    // The activity may have finished during the delay
                                                    // and the query; in that case, or with no reply,
                                                    // nothing is acted on.
                                                    if (activity != null && !activity.isFinishing() && replyActions != null) {
                                                        RealTimeStrategy.getInstance().realTimeAction(activity, scene, blockName, replyActions, uuid);
                                                    }
                                                }
                                            });
                                        }
                                    }, 100);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            UniApi.getLogger().error("BehaviorUserTrack", ex);
        }
    }

    /**
     * 从properties中解析blockName和uuid后调用点击公用方法
     */
    public static void commitTap(final Activity activity, final String scene, String action, String spm, String extra, Map<String, String> properties) {
        String blockName = null;
        String uuid = null;
        if (properties != null && !properties.isEmpty()) {
            blockName = properties.get("rtBlockName");
            if (TextUtils.isEmpty(blockName)) {
                uuid = properties.get("spm");
                if (!TextUtils.isEmpty(uuid)) {
                    String[] splits = uuid.split("\\.");
                    if (splits.length >= 3) {
                        if (!TextUtils.isEmpty(splits[2])) {
                            blockName = splits[2];
                        }
                    }
                }
            }
            uuid = properties.get("uuid");
            if (TextUtils.isEmpty(uuid)) {
                uuid = properties.get("spm");
                if (TextUtils.isEmpty(uuid)) {
                    uuid = String.valueOf(System.currentTimeMillis());
                }
            }
        }
        commitTap(activity, scene, action, blockName, spm, extra, uuid, RealTimeDataUtils.convertMapToArray(properties));
    }

    /**
     * `properties` must be a non-null mutable map, since "spm" is written into it. The scene is
     * whatever page `trackPageEnter` last recorded, so a tap with no current page is dropped.
     */
    public static void commitCompressTap(View source, String eventId, Map<String, String> properties, String spm) {
        if (!TextUtils.isEmpty(spm)) {
            try {
                if (!TextUtils.isEmpty(eventId) && source != null) {
                    Activity activity = ViewContextUtils.getActivity(source);
                    // The tap needs an Activity for the delayed real-time callback, so a view that
                    // cannot be traced to one is ignored.
                    if (activity == null) return;
                    if (!TextUtils.isEmpty(spm)) {
                        properties.put("spm", spm);
                    }
                    String curPageScene = RealTimeStrategy.getInstance().getCurPageScene();
                    if (!TextUtils.isEmpty(curPageScene)) {
                        // The block name and uuid are not passed here; the Map overload derives
                        // them from the properties, which now carry the given spm.
                        BehaviorUserTrack.commitTap(activity, curPageScene, eventId, null,
                                null, properties);
                    }
                }
            } catch (Exception e) {
                UniApi.getLogger().e("BehaviorUserTrack", e.getMessage());
            }
        }
    }

    /**
     * 曝光dml
     */
    public static void commitDMLExpose(String eventId, Map<String, String> argsMap, String spm) {
        try {
            if (TextUtils.isEmpty(spm)) {
                // A missing spm argument falls back to the "spm" entry in the map; a null map is
                // allowed here.
                if (argsMap != null && argsMap.containsKey("spm")) {
                    spm = argsMap.get("spm");
                }
            }
            if (RealTimeDataUtils.isDMLEnable()) {
                if (RealTimeDataUtils.isDMLExposeEnable()) {
                    if (!TextUtils.isEmpty(spm)) {
                        // The scene comes from `isDMLExposeCollectData`; an empty result means
                        // this spm is not collected and nothing is sent.
                        String scene = RealTimeDataUtils.isDMLExposeCollectData(spm);
                        if (!TextUtils.isEmpty(scene)) {
                            BehaviR.getInstance().trackAppear(scene, spm, eventId, null, RealTimeDataUtils.convertMapToArray(argsMap));
                        }
                    }
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e("BehaviorUserTrack", e.getMessage());
        }
    }

    public static void commitDMLTap(String eventId, Map<String, String> argsMap, String spm) {
        try {
            if (TextUtils.isEmpty(spm)) {
                if (argsMap != null && argsMap.containsKey("spm")) {
                    spm = argsMap.get("spm");
                }
            }
            // Unlike the exposure, the tap only needs the general DML switch, and its scene comes
            // from `buildScene`.
            if (RealTimeDataUtils.isDMLEnable()) {

                if (!TextUtils.isEmpty(spm)) {
                    String scene = RealTimeDataUtils.buildScene(spm);
                    if (!TextUtils.isEmpty(scene)) {
                        BehaviR.getInstance().commitTap(scene, spm, null, eventId, RealTimeDataUtils.convertMapToArray(argsMap));
                    }
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e("BehaviorUserTrack", e.getMessage());
        }
    }
}

/*
 * Builds string maps describing launch, routing and ad-flow events and sends each as a
 * user-tracking event under its own event name. Every map gets an action_ts of the current time in
 * milliseconds, and all but the init event also carry the utdid from UniApi's environment. Launch
 * flags come from the DataGateway singleton. Every method ends in trackGateway, which sends only
 * while the gateway reports itself open. The three trackSourceFlow overloads add only their own
 * keys and leave the shared fields to appendCommonFieldsAndTrack.
 */
package com.zenvelix.android.datagateway.utils;

import com.zenvelix.android.datagateway.DataGateway;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class GatewayTrackUtils {

    /**
     * 初始化路由埋点打点
     */
    public static void trackInitGateway(){
        Map<String, String> map = new HashMap<>();
        // Launch type is fixed to COLD here, while trackAppLink and appendCommonFieldsAndTrack
        // read it from DataGateway.isWarmLaunch().
        map.put("launchType", "COLD");
        map.put("action_ts",System.currentTimeMillis()+"");
        map.put("firstAppLaunch", DataGateway.getInstance().isFirstAppLaunch() ? "true" : "false");
        trackGateway("alibc_flowCustoms_init",map);
    }
    /**
     * 远程路由埋点
     */
    public static void trackRemoteRouter(String awakeUrl,String restoreUrl){
        Map<String, String> map = new HashMap<>();
        map.put("action_ts",System.currentTimeMillis()+"");
        map.put("utdid", UniApi.getEnvironment().getUtdid());
        map.put("awakeUrl",awakeUrl);
        map.put("restoreUrl",restoreUrl);
        trackGateway("afc_flow_remote_router",map);
    }
    /**
     * 远程路由失败埋点
     */
    public static void trackRemoteRouterFail(String errorMsg){
        Map<String, String> map = new HashMap<>();
        map.put("action_ts",System.currentTimeMillis()+"");
        map.put("utdid", UniApi.getEnvironment().getUtdid());
        map.put("errorMsg",errorMsg);
        // Uses the same event name as trackRemoteRouter, so a failure is told apart only by
        // carrying errorMsg instead of awakeUrl and restoreUrl.
        trackGateway("afc_flow_remote_router",map);
    }
    /**
     * 路由埋点打点
     */
    public static void trackAppLink(String targetUrl,String url){
        Map<String, String> map = new HashMap<>();
        map.put("action_ts",System.currentTimeMillis()+"");
        map.put("utdid", UniApi.getEnvironment().getUtdid());
        map.put("launchType", DataGateway.getInstance().isWarmLaunch() ? "HOT" : "COLD");
        map.put("firstAppLaunch", DataGateway.getInstance().isFirstAppLaunch() ? "true" : "false");
        map.put("targetUrl",targetUrl);
        map.put("url",url);
        trackGateway("applink_gateway",map);
    }

    /**
     * arg1 becomes the event name and props go out unchanged with a fixed page and event id. While
     * DataGateway.isOpen() is false the event is dropped with no trace.
     */
    public static void trackGateway(String arg1, Map<String, String> props) {
        if (DataGateway.getInstance().isOpen()) {
            UniApi.getUserTracker().trackOriginalCommitEvent("UT", 1013, arg1, null, null, props);
        }
    }

    /**
     * 投放链路打点
     */
    public static void trackSourceFlow(String h5LaunchTs) {
        Map<String, String> map = new HashMap<>();
        map.put("h5_launch_ts", h5LaunchTs);
        appendCommonFieldsAndTrack(map);
    }

    /**
     * 投放链路打点
     */
    public static void trackSourceFlow(String h5LaunchTs,String url) {
        Map<String, String> map = new HashMap<>();
        map.put("h5_launch_ts", h5LaunchTs);
        map.put("url", url);
        appendCommonFieldsAndTrack(map);
    }


    /**
     * 投放链路打点
     */
    public static void trackSourceFlow(String h5LaunchTs,String targetUrl, String url) {
        Map<String, String> map = new HashMap<>();
        map.put("h5_launch_ts", h5LaunchTs);
        map.put("targetUrl", targetUrl);
        map.put("url", url);
        appendCommonFieldsAndTrack(map);
    }

    /**
     * A null map is replaced with an empty one. The common keys are put last, so they overwrite
     * any same-named keys the caller put in.
     */
    private static void appendCommonFieldsAndTrack(Map<String, String> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("action_ts",System.currentTimeMillis()+"");
        map.put("utdid", UniApi.getEnvironment().getUtdid());
        map.put("launchType", DataGateway.getInstance().isWarmLaunch() ? "HOT" : "COLD");
        map.put("firstAppLaunch", DataGateway.getInstance().isFirstAppLaunch() ? "true" : "false");
        trackGateway("afc_flow_track", map);
    }
}

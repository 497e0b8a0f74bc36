/*
 * Reports preview-cache and preview-data events to the user tracker as commit events. Each static
 * method builds a fresh string map from its arguments and sends it under a fixed event name. The
 * two cache methods also stamp the event with the corrected clock time, both as epoch milliseconds
 * and as a formatted local date. No state is kept between calls, so the methods can be called in
 * any order and from any caller.
 */
package com.zenvelix.android.performance.config;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

import mtopsdk.mtop.global.SDKUtils;

public class TrackUtil {

    /**
     * Records a cache write; note that the value argument is sent under the "type" field, not a
     * "value" field.
     */
    public static void saveCache(String biz, String key, String value) {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("biz", biz);
        mapParams.put("keyId", key);
        mapParams.put("type", value);
        // The corrected clock reading feeds both startTime and startDate, so the two fields always
        // describe the same instant; startTime is the plain decimal text of the milliseconds, e.g.
        // a reading of 1234 becomes "1234".
        long currentTime = SDKUtils.getCorrectionTimeMillis();
        mapParams.put("startTime",currentTime+"");
        java.util.Date date = new java.util.Date();
        date.setTime(currentTime);
        // A new SimpleDateFormat is built on every call and formats in the device's default time
        // zone, so startDate is local wall time while startTime is zone-free.
        java.text.DateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mapParams.put("startDate",format.format(date));
        UniApi.getUserTracker().trackCommitEvent("ZenvelixPerformance_SaveCache", null, mapParams);
    }
    /**
     * Sends the same fields as saveCache under the same event name, adding period as decimal text
     * and the boolean as "true" or "false" in cacheValid.
     */
    public static void getCache(String biz, String key, String value,long period,boolean type) {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("biz", biz);
        mapParams.put("keyId", key);
        mapParams.put("type", value);
        long currentTime = SDKUtils.getCorrectionTimeMillis();
        mapParams.put("startTime",currentTime+"");
        java.util.Date date = new java.util.Date();
        date.setTime(currentTime);
        java.text.DateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mapParams.put("startDate",format.format(date));
        mapParams.put("period",String.valueOf(period));
        mapParams.put("cacheValid",String.valueOf(type));
        UniApi.getUserTracker().trackCommitEvent("ZenvelixPerformance_SaveCache", null, mapParams);
    }

    /**
     * The ids string is passed through unchanged as a single field, so any joining of several ids
     * is up to the caller.
     */
    public static void fetchPreviewData(String ids) {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("ids", ids);
        UniApi.getUserTracker().trackCommitEvent("ZenvelixPerformance_FetchPreviewData", null, mapParams);
    }

    public static void parsePreviewData(String biz) {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("biz", biz);
        UniApi.getUserTracker().trackCommitEvent("ZenvelixPerformance_ParsePreviewData", null, mapParams);
    }

    public static void fetchPreviewCache(String biz, String id) {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("biz", biz);
        mapParams.put("id", id);
        UniApi.getUserTracker().trackCommitEvent("ZenvelixPerformance_FetchPreviewCache", null, mapParams);
    }

    /**
     * Each hit and miss method sends biz, id and the source spm string; only the event name tells
     * a partial hit from a full hit.
     */
    public static void onPreviewCacheHit(String biz, String id,String sourceSpm) {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("biz", biz);
        mapParams.put("id", id);
        mapParams.put("sourceSpm", sourceSpm);
        UniApi.getUserTracker().trackCommitEvent("ZenvelixPerformance_PreviewCacheHit", null, mapParams);
    }

    /**
     * Same fields as the hit events plus a free-text reason, committed under the miss event name.
     */
    public static void onPreviewFullCacheMiss(String biz, String id,String sourceSpm,String reason) {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("biz", biz);
        mapParams.put("id", id);
        mapParams.put("sourceSpm", sourceSpm);
        mapParams.put("reason", reason);
        UniApi.getUserTracker().trackCommitEvent("ZenvelixPerformance_PreviewCacheMiss", null, mapParams);
    }

    public static void onPreviewFullCacheHit(String biz, String id,String sourceSpm) {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("biz", biz);
        mapParams.put("id", id);
        mapParams.put("sourceSpm", sourceSpm);
        UniApi.getUserTracker().trackCommitEvent("ZenvelixPerformance_PreviewFullCacheHit", null, mapParams);
    }

    /**
     * The Web variants mirror the fetch and hit events above with the same fields but separate
     * event names, so web and native lookups are counted apart.
     */
    public static void fetchPreviewCacheWeb(String biz, String id) {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("biz", biz);
        mapParams.put("id", id);
        UniApi.getUserTracker().trackCommitEvent("ZenvelixPerformance_FetchPreviewCacheWeb", null, mapParams);
    }

    public static void onPreviewCacheHitWeb(String biz, String id,String sourceSpm) {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("biz", biz);
        mapParams.put("id", id);
        mapParams.put("sourceSpm", sourceSpm);
        UniApi.getUserTracker().trackCommitEvent("ZenvelixPerformance_PreviewCacheHitWeb", null, mapParams);
    }

    public static void onPreviewFullCacheHitWeb(String biz, String id,String sourceSpm) {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("biz", biz);
        mapParams.put("id", id);
        mapParams.put("sourceSpm", sourceSpm);
        UniApi.getUserTracker().trackCommitEvent("ZenvelixPerformance_PreviewFullCacheHitWeb", null, mapParams);
    }

}

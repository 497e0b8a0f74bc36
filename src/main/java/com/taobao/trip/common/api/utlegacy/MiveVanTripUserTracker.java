/*
 * Adapts the ITripUserTrack calls to two tracking back ends: the UserTracker held in the field,
 * and the default tracker of UTAnalytics, which some methods reach directly. Most overloads only
 * fill in defaults and pass their work on to a few core methods. Clicks end in
 * trackCtrlClickedOnPage with a Map, page leaves in the three-argument trackPageLeave, page enters
 * in trackPageEnter with a page Object and a Bundle, and errors in the four-argument
 * trackErrorCode. Exposure maps from H5 are rebuilt by sendExposure into one expdata JSON entry,
 * which goes to UT and to BehaviorUserTrack. Trigger names and the cached click spm live in the
 * tracker's track context, so setters and getters here share that state.
 */
package com.taobao.trip.common.api.utlegacy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.statistic.CT;
import com.taobao.trip.common.api.ITripUserTrack;
import com.taobao.trip.common.api.UserTrackUtils;
import com.taobao.trip.common.app.realtimedata.RealTimeDataUtils;
import com.taobao.trip.common.app.realtimedata.behaviorTrack.BehaviorUserTrack;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import mivevan.android.context.RunningPageStack;
import mivevan.android.getit.GetIt;
import mivevan.android.tracker.UserTracker;
import mivevan.android.uniapi.UniApi;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class MiveVanTripUserTracker implements ITripUserTrack {

    /**
     * Resolved once in the constructor and shared by every method that delegates to UserTracker;
     * it is never reassigned, so all calls on this instance go to the same tracker.
     */
    private UserTracker userTracker ;

    public MiveVanTripUserTracker() {
        userTracker = GetIt.getInstance(UserTracker.class);
    }

    /**
     * Sends one custom hit built from ctrlName, arg1 and the reshaped arg2, then records the same
     * arguments with BehaviorUserTrack. The whole body is in a try block, so a failure anywhere is
     * logged and never reaches the caller.
     */
    private void sendExposure(String ctrlName, String arg1, HashMap<String, String> arg2) {
        try {
            HashMap<String, String> allRealArgs = new HashMap<String, String>();
            // Stays empty unless arg2 holds an spm key and takes the expdata-building branch; an
            // arg2 that already has expdata leaves it empty.
            String spm = "";
            if (arg2 != null) {
                // A map that already carries expdata is passed through unchanged. Any other map is
                // folded into one expdata JSON array. For example, {spm=a.b, scm=s, trackInfo=k=v,
                // foo=1} becomes expdata [{"exargs":{"foo":"1","k":"v"},"scm":"s","spm":"a.b"}].
                if (!arg2.containsKey("expdata")) {
                    JSONObject expargs = new JSONObject();
                    expargs.putAll(arg2);
                    if (expargs.containsKey("trackInfo")) {
                        String trackInfo = expargs.getString("trackInfo");
                        // Parsed pairs are merged over the other arguments, so a trackInfo key
                        // such as foo replaces an existing foo. The raw trackInfo string is
                        // removed only when parsing yields at least one pair, so an unparsable
                        // trackInfo stays in exargs as it is.
                        Map<String, String> params = parseQueryString(trackInfo);
                        if (params.size() > 0) {
                            expargs.remove("trackInfo");
                            expargs.putAll(params);
                        }
                    }

                    JSONObject expObj = new JSONObject();
                    // expargs goes into expObj by reference before scm, spm and duration are
                    // removed from it. Those keys are serialized only at the top level of the
                    // entry, because removals made after this put are still seen when toJSONString
                    // runs.
                    expObj.put("exargs", expargs);
                    if (expargs.containsKey("scm")) {
                        expObj.put("scm", expargs.getString("scm"));
                        expargs.remove("scm");

                    }
                    if (expargs.containsKey("spm")) {
                        expObj.put("spm", expargs.getString("spm"));
                        spm = expargs.getString("spm");
                        expargs.remove("spm");
                    }
                    if (expargs.containsKey("duration")) {
                        expObj.put("duration", expargs.getString("duration"));
                        expargs.remove("duration");
                    }
                    JSONArray expdatas = new JSONArray();
                    expdatas.add(expObj);
                    allRealArgs.put("expdata", expdatas.toJSONString());

                } else {
                    allRealArgs.putAll(arg2);
                }
            }
            // An arg2 of null leaves allRealArgs empty, and the hit is still sent with the fixed
            // event id and no extra arguments.
            UTHitBuilders.UTHitBuilder hitBuilder = new UTOriginalCustomHitBuilder(ctrlName,
                    2201, arg1, null, null, UserTrackUtils.convertToUrlEncodedMap(false, allRealArgs));

            UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
            //record exposure data. 上报曝光埋点
            BehaviorUserTrack.commitDMLExpose(arg1, allRealArgs, (arg2 != null && TextUtils.isEmpty(spm) && TextUtils.equals("1", arg2.get("_ish5")))?RealTimeDataUtils.getH5Spm(arg2):spm);
        } catch (Throwable e) {
            UniApi.getLogger().e("MiveVanTripUserTracker",e.toString());
        }
    }

    /**
     * Produces the control key used by clicks: a null ct gives a Button prefix, so the key
     * "search" becomes Button-search. Otherwise the string form of ct is joined to the key with a
     * hyphen.
     */
    private String buildClickKey(CT ct, String key){
        // 获取点击key
        if (ct == null ){
            return "Button-" + key;
        }else {
            return ct.toString() + "-"+  key;
        }

    }

    /**
     * Splits a query-style string into key/value pairs. Only the first '=' separates key from
     * value, so "a=1=2" gives a -> "1=2". Entries with no '=' or an empty key are dropped, so
     * "=x&c" adds nothing, and a repeated key keeps its last value. A null or empty query returns
     * an empty map, never null.
     */
    private Map<String, String> parseQueryString(String query) {
        Map<String, String> queryMap = new HashMap<>();
        if (!TextUtils.isEmpty(query)) {
            String[] keyValueSets = query.split("&");
            for (String str : keyValueSets) {
                int tagPos = str.indexOf("=");
                if (tagPos > 0) {
                    String key = str.substring(0, tagPos);
                    if (!TextUtils.isEmpty(key)) {
                        queryMap.put(key, str.substring(tagPos + 1));
                    }
                }
            }

        }
        return queryMap;
    }

    @Override
    public void bindSpmForDataBoard(@NonNull View view, String spm) {
        UTAnalytics.getInstance().getDefaultTracker().setExposureTag(view, spm, null, null);
    }

    @Override
    public boolean deleteFpt(Object page, String key, String value) {
        // A deletion is written as an update that sets the key to an empty string; the value
        // argument is not used, and the method returns true whatever the tracker does.
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(page, Collections.singletonMap(key, ""));
        return true;
    }

    @Override
    public String getCachedClickedSpm() {
        // Returns the spm that the tracker's track context currently holds, not a value cached in
        // this class.
        return userTracker.getTrackContext().getSpm();
    }

    @Override
    public String getCurrentPageName() {
        return userTracker.getCurrentPageName();
    }

    @Override
    public String getFpt(Object page, String key) {
        // Reads from the UT page-properties map of the given page; getFptCore is the same lookup
        // fixed to the fpt key.
        return UTAnalytics.getInstance().getDefaultTracker().getPageProperties(page).get(key);
    }

    @Override
    public String getFptCore(Object page) {
        return UTAnalytics.getInstance().getDefaultTracker().getPageProperties(page).get("fpt");
    }

    @Override
    public Object getObject() {
        // The topmost running Activity stands in as the current page for every overload that takes
        // no page argument.
        return RunningPageStack.getTopActivity();
    }

    @Override
    public String getObjName() {
        // Disabled.
        return null;
    }

    /**
     * Keeps the first two dot-separated parts of the current spm-cnt and appends spmC and spmD.
     * With spm-cnt 181.8947.0.0, spmC list and spmD item, the result is 181.8947.list.item. A
     * spm-cnt with fewer than two parts, such as abc, falls back to 0.0.list.item.
     */
    @Override
    public String getSpmWithSpmCD(String spmC, String spmD) {
        String[] spmAB = String.valueOf(userTracker.getTrackContext().getSpmCnt()).split("\\.");
        return (spmAB.length >= 2 ? spmAB[0] + "." + spmAB[1] : "0.0") + "." + spmC + "." + spmD;
    }

    @Override
    public String getSubTriggerName() {
        // The three trigger getters read common params under the keys that the matching setters
        // write, so a name set here is what the getter returns until it is replaced or cleared.
        return userTracker.getTrackContext().getCommonParams().get("subTrigger");
    }

    @Override
    public String getThirdTriggerName() {
        return userTracker.getTrackContext().getCommonParams().get("thirdTrigger");
    }

    @Override
    public String getTriggerName() {
        return userTracker.getTrackContext().getCommonParams().get("trigger");
    }

    @Override
    public void init(boolean hasMixed, Context context) {
        // Disabled.
    }

    @Override
    public String mergeFpt(Object page, String key, String value) {
        return userTracker.mergeFpt(page, key, value);
    }

    @Override
    public void pageSkip(Object page) {
        userTracker.skipPage(page);
    }

    @Override
    public void putClickProperty(String key, String value) {
        // Writes through the same setTrigger call as the trigger-name setters, so
        // putClickProperty("trigger", x) has the same effect as setTriggerName(x), and
        // removeClickPropery clears either one.
        userTracker.getTrackContext().setTrigger(key, value);
    }

    @Override
    public void refreshExposureData() {
        UTAnalytics.getInstance().getDefaultTracker().refreshExposureData(null);
    }

    @Override
    public void release() {
        // Disabled.
    }

    @Override
    public void removeClickPropery(String key) {
        userTracker.getTrackContext().clearTrigger(key);
    }

    @Override
    public boolean setFpt(Object page, String key, String value) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(page, Collections.singletonMap(key, value));
        return true;
    }

    @Override
    public void setObjName(String name) {
        // Disabled.
    }

    @Override
    public void setSubTriggerName(String name) {
        userTracker.getTrackContext().setTrigger("subTrigger", name);
    }

    @Override
    public void setThirdTriggerName(String name) {
        userTracker.getTrackContext().setTrigger("thirdTrigger", name);
    }

    @Override
    public void setTriggerName(String name) {
        userTracker.getTrackContext().setTrigger("trigger", name);
    }

    @Override
    public void setUserTrackAppVersion(String version) {
        // Disabled.
    }

    @Override
    public void trackAPlusData(HashMap<String, String> params) {
        trackAPlusData(getObject(), params);
    }

    @Override
    public void trackCommitEvent(String eventName, String... kvs) {
        // The varargs are handed to UserTrackUtils as key/value input and become a map; the event
        // is sent with no page name.
        trackCommitEvent(eventName, null, UserTrackUtils.convertToUrlEncodedMap(kvs));
    }

    @Override
    public void trackCreateOrderResult(String info, boolean success) {
        // Logged as a custom event named CreateOrderResult on the current page, with the info and
        // success arguments built by resultArgs.
        userTracker.trackCustomEvent(getCurrentPageName(), "CreateOrderResult", resultArgs(info, success));
    }

    @Override
    public void trackCtrlClickH5WithNoSpmCache(String pageName, String ctrlName, Map<String, String> params) {
        // Unlike the other click paths, ctrlName is sent as given, with no CT prefix and no check
        // for an empty name.
        userTracker.trackClick(pageName, null, ctrlName, params);
    }

    @Override
    public void trackCtrlClicked(CT ct, String ctrlName) {
        trackCtrlClicked(ct, ctrlName, Collections.<String, String>emptyMap());
    }

    @Override
    public void trackCtrlClickedOnPage(String pageName, CT ct, String ctrlName) {
        trackCtrlClickedOnPage(pageName, ct, ctrlName, Collections.<String, String>emptyMap());
    }

    @Override
    public void trackCtrlClickedWithSpm(CT ct, String ctrlName, Map<String, String> params, String spm, boolean isJump) {
        // A non-null params map is changed in place when spm is non-empty, so the caller's map
        // then holds the spm key and must accept writes.
        if (params == null){ params = new HashMap(); }
        if (!TextUtils.isEmpty(spm)){
            params.put("spm",spm);
        }
        trackCtrlClicked(ct,ctrlName,params);
    }

    @Override
    public void trackCtrlClickedWithSpmOnPage(String pageName, CT ct, String ctrlName, Map<String, String> params, String spm) {
        if (params == null){ params = new HashMap(); }
        if (!TextUtils.isEmpty(spm)){
            params.put("spm",spm);
        }
        trackCtrlClickedOnPage(pageName, ct, ctrlName, params);
    }

    @Override
    public void trackCtrlClickedWithSpmWithoutJump(CT ct, String ctrlName, Map<String, String> params, String spm) {
        trackCtrlClickedWithSpm(ct,ctrlName, params,spm, false);
    }

    @Override
    public void trackErrorCode(String pageName, String errorType) {
        trackErrorCode(pageName, errorType, (Throwable) null, Collections.<String, String>emptyMap());
    }

    @Override
    public void trackEventSinceNav(Object page, String eventName) {
        userTracker.onPageEvent(page, eventName, null);
    }

    @Override
    public void trackExposure(String pageName, String ctrlName, String spm, Map<String, String> args) {
        // The args are copied, so the caller's map is never changed, and spm is always written,
        // even as null, replacing any spm already in args.
        Map<String, String> exposureArgs = args == null ? new HashMap<String, String>() : new HashMap<String, String>(args);
        exposureArgs.put("spm", spm);
        userTracker.trackExposure(pageName, ctrlName, exposureArgs);
    }

    @Override
    public void trackExposureEvent(String ctrlName, HashMap<String, String> args) {
        trackExposureEvent(ctrlName, null, args);
    }

    @Override
    public void trackExposureEventForH5(String ctrlName, String arg1, HashMap<String, String> args) {
        sendExposure(ctrlName, arg1, args);
    }

    @Override
    public void trackH5CtrlClicked(String ctrlName, HashMap<String, String> params) {
        trackCtrlClickedOnPage(null, CT.Button, ctrlName, params);
    }

    @Override
    public void trackH5PageEnter(HashMap<String, String> params) {
        trackH5PageEnter(getObject(), params);
    }

    @Override
    public void trackH5PageEnter(Object page, HashMap<String, String> h5Params) {
        // Values are encoded for H5 and copied into a Bundle. The page name is read from the raw
        // h5Params under Page, not from the encoded copy. This path goes straight to the Object
        // overload, so unlike trackPageEnter with a Map it adds no isNew flag.
        Map<String, String> params = UserTrackUtils.convertToEncodedMapInH5(h5Params);
        Bundle properties = new Bundle();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            properties.putString(next.getKey(), next.getValue());
        }

        trackPageEnter(page, h5Params.get("Page"), properties);
    }

    @Override
    public void trackH5PageLeave(HashMap<String, String> params) {
        trackH5PageLeave(getObject(), params);
    }

    @Override
    public void trackH5PageLeave(Object page, HashMap<String, String> params) {
        // The params are encoded for H5 first; the leave is then recorded through the
        // three-argument trackPageLeave, which does the rename and the property update.
        trackPageLeave(page, TextUtils.isEmpty("") ? getCurrentPageName() : "", UserTrackUtils.convertToEncodedMapInH5(params));
    }

    @Override
    public void trackOriginalCommitEvent(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        // Goes straight to the UT default tracker and bypasses UserTracker, so the caller's args
        // map is sent as given, with no encoding here.
        UTAnalytics.getInstance().getDefaultTracker().send(new UTOriginalCustomHitBuilder(pageName, eventId, arg1, arg2, arg3, args).build());
    }

    @Override
    public void trackPageCreate(String pageName) {
        // Disabled.
    }

    @Override
    public void trackPageCreateWithPageName(String activityName, String pageName) {
        // Disabled.
    }

    @Override
    public void trackPageEnter(String pageName, String... kvs) {
        // Resolves the page from the top running activity and casts it to Activity before taking
        // the varargs overload.
        trackPageEnter((Activity) getObject(), pageName, kvs);
    }

    @Override
    public void trackPageEnterWithPageName(String activityName, String pageName, String... kvs) {
        trackPageEnter(pageName, kvs);
    }

    @Override
    public void trackPageLeave(String pageName, String... kvs) {
        trackPageLeave(getObject(), pageName, UserTrackUtils.convertToUrlEncodedMap(kvs));
    }

    @Override
    public void trackPagePerformance(String pageName, long time) {
        // The duration is sent as its decimal string under time; for example, 350 becomes
        // time=350.
        userTracker.trackCustomEvent(pageName, "PagePerformance", Collections.singletonMap("time", String.valueOf(time)));
    }

    @Override
    public void trackPayResult(String info, boolean success) {
        userTracker.trackCustomEvent(getCurrentPageName(), "PayResult", resultArgs(info, success));
    }

    @Override
    public void trackUpdatePageProperties(Object page, Map<String, String> properties) {
        userTracker.updatePageProperties(page, properties);
    }

    @Override
    public void trackUserAccount(String account, double longitude, double latitude) {
        // Disabled.
    }

    @Override
    public void trackUserAccount(String account, String userId) {
        // Disabled.
    }

    @Override
    public void updateNextPageProperties(Map<String, String> properties) {
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
    }

    @Override
    public void updatePageLinkSpm(Object page) {
        userTracker.getTrackContext().setPage(page);
    }

    @Override
    public void updatePageName(Object page, String pageName) {
        userTracker.onPageRename(page, pageName);
    }

    @Override
    public void updatePageSpmCnt(Object page, String spmCnt) {
        updatePageSpmCnt(page, spmCnt,null);
    }

    @Override
    public void updateSessionProperties(Properties properties) {
        // The Properties are converted with convertToUrlEncodedMap(false, ...) before they become
        // page params on the tracker.
        userTracker.updatePageParams(UserTrackUtils.convertToUrlEncodedMap(false, properties));
    }

    @Override
    public void uploadClickProps(View view, String ctrlName, Map<String, String> params, String spm) {
        userTracker.trackViewClick(view, ctrlName, params, spm);
    }

    @Override
    public void uploadClickPropsWithDataBoardSpm(@NonNull View view, String ctrlName, Map<String, String> params) {
    }

    @Override
    public void uploadClickPropsWithSpmCD(View view, String ctrlName, Map<String, String> params, String spmC, String spmD) {
        // The spm for this click is built from the current spm-cnt by getSpmWithSpmCD, not passed
        // in directly.
        userTracker.trackViewClick(view, ctrlName, params, getSpmWithSpmCD(spmC, spmD));
    }

    @Override
    public void userRegister(String userId) {
        // Disabled.
    }

    @Override
    public void trackAPlusData(Object page, HashMap<String, String> params) {
        userTracker.trackApUri(page, params);
    }

    @Override
    public void trackCommitEvent(String eventName, Properties properties) {
        trackCommitEvent(eventName, properties, 0L);
    }

    @Override
    public void trackCtrlClicked(CT ct, String ctrlName, String... kvs) {
        // The null is cast to String so that the page-name overload is chosen among the
        // trackCtrlClickedOnPage signatures.
        trackCtrlClickedOnPage((String)null, ct, ctrlName, kvs);
    }

    @Override
    public void trackCtrlClickedOnPage(String pageName, CT ct, String ctrlName, String... kvs) {
        trackCtrlClickedOnPage(pageName, ct, ctrlName, UserTrackUtils.convertToUrlEncodedMap(false, kvs));
    }

    @Override
    public void trackCtrlClickedWithSpmWithoutJump(String pageName, CT ct, String ctrlName, Map<String, String> params, String spm) {
        trackCtrlClickedWithSpm(ct,ctrlName, params,spm, false);
    }

    @Override
    public void trackErrorCode(String pageName, String errorType, Throwable throwable) {
        trackErrorCode(pageName, errorType, throwable, Collections.emptyMap());
    }

    @Override
    public void trackExposure(String ctrlName, View view, Map<String, String> args) {
        userTracker.trackExposure(getCurrentPageName(), ctrlName, args);
    }

    @Override
    public void trackExposureEvent(String ctrlName, String arg1, HashMap<String, String> args) {
        // An empty arg1 is turned into null before sending, so sendExposure never sees an empty
        // arg1.
        if (TextUtils.isEmpty(arg1)) {
            sendExposure(ctrlName, null, args);
        } else {
            sendExposure(ctrlName, arg1, args);
        }
    }


    @Override
    public void trackPageEnter(Activity activity, String pageName, String... kvs) {
        trackPageEnter(activity, pageName, UserTrackUtils.convertToUrlEncodedMap(kvs));
    }

    @Override
    public void trackPageLeave(Activity activity, String pageName) {
        trackPageLeave(activity, pageName, null);
    }

    @Override
    public void updatePageSpmCnt(Object page, String spmCnt, String extra) {
        // Only the page and spmCnt reach the tracker.
        userTracker.updatePageSpmCnt(page, spmCnt);
    }

    @Override
    public void trackCommitEvent(String eventName, Properties properties, long value) {
        trackCommitEvent(eventName, null, UserTrackUtils.convertToUrlEncodedMap(false, properties));
    }

    @Override
    public void trackCtrlClicked(CT ct, String ctrlName, Map<String, String> params) {
        trackCtrlClickedOnPage((String)null, ct, ctrlName, params);
    }

    @Override
    public void trackCtrlClickedOnPage(String pageName, CT ct, String ctrlName, Map<String, String> params) {
        // Clicks with a null or empty control name are dropped without any event, so no key such
        // as Button- with nothing after it is ever sent.
        if (TextUtils.isEmpty(ctrlName)) { return;}
        String clickKey = buildClickKey(ct,ctrlName) ;
        userTracker.trackClick(pageName, null, clickKey, params);
    }

    @Override
    public void trackErrorCode(String pageName, String errorType, Map<String, String> params) {
        trackErrorCode(pageName, errorType, (Throwable)null, params);
    }

    @Override
    public void trackPageEnter(Activity activity, String pageName) {
        trackPageEnter(activity, pageName, Collections.<String, String>emptyMap());
    }

    @Override
    public void trackPageLeave(Activity activity, Map<String, String> params) {
        trackPageLeave((Object)activity, params);
    }

    @Override
    public void trackCommitEvent(int eventId, String... kvs) {
        // The numeric id becomes the event name in decimal form; for example, 19999 is sent as the
        // event named 19999.
        trackCommitEvent(Integer.toString(eventId), UserTrackUtils.convertToUrlEncodedMap(false, kvs));
    }

    @Override
    public void trackErrorCode(String pageName, String errorType, Throwable throwable, Map<String, String> params) {
        // The params are copied, so the caller's map is untouched. When a throwable is given, its
        // toString is stored under error, replacing any error key from params. errorType is used
        // as the custom event name.
        Map<String, String> errorArgs = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
        if (throwable != null) {
            errorArgs.put("error", throwable.toString());
        }
        userTracker.trackCustomEvent(pageName, errorType, errorArgs);
    }


    @Override
    public void trackPageEnter(Activity activity, String pageName, Map<String, String> params) {
        Bundle arg = new Bundle();
        // Every entry is copied into the Bundle, and then isNew is set to 1, which replaces any
        // isNew value passed in params.
        for (Map.Entry<String, String> entry: params.entrySet()) {
            arg.putString(entry.getKey(), entry.getValue());
        }
        arg.putInt("isNew", 1);
        trackPageEnter(activity, pageName, arg);
    }

    @Override
    public void trackPageLeave(Activity activity) {
        trackPageLeave((Object)activity);
    }

    @Override
    public void trackCommitEvent(int eventId, Properties properties) {
        trackCommitEvent(Integer.toString(eventId), UserTrackUtils.convertToUrlEncodedMap(false, properties));
    }

    @Override
    public void trackCtrlClickedWithSpm(CT ct, String ctrlName, Map<String, String> params, String spm) {
        trackCtrlClickedWithSpm(ct,ctrlName, params,spm, true);
    }

    @Override
    public void trackPageLeave(Object page) {
        trackPageLeave(page, null);
    }

    @Override
    public void trackCommitEvent(String eventName, Map<String, String> params) {
        trackCommitEvent(eventName, null, params);
    }


    @Override
    public void trackPageLeave(Object page, Map<String, String> params) {
        // The cast to String picks the three-argument overload, so a leave with no name keeps the
        // page's current name.
        trackPageLeave(page, (String) null, params);
    }



    @Override
    public void trackCommitEvent(String eventName, String pageName, Map<String, String> params) {
        userTracker.trackCommitEvent(eventName, pageName, params);
    }

    @Override
    public void trackPageLeave(Object page, String pageName, Map<String, String> params) {
        // The rename and the property update are applied before onPageEvent, so the leave event is
        // recorded with the new name and properties. A null pageName or params skips that step.
        if (pageName != null ) {
            userTracker.onPageRename(page, pageName);
        }
        if (params != null ) {
            userTracker.updatePageProperties(page, params);
        }
        userTracker.onPageEvent(page, null, null);
    }

    @Override
    public void trackPageEnter(Activity activity, String pageName, Bundle bundle) {
        trackPageEnter((Object)activity, pageName, bundle);
    }


    @Override
    public void trackPageEnter(Object page, String pageName, Bundle bundle) {
        userTracker.trackPageEnter(page, pageName, bundle);
    }



    /**
     * Builds the arguments used by the order and pay results: info as given (a null stays a null
     * value) and success as true or false.
     */
    private static Map<String, String> resultArgs(String info, boolean success) {
        Map<String, String> args = new HashMap<String, String>();
        args.put("info", info);
        args.put("success", String.valueOf(success));
        return args;
    }
}

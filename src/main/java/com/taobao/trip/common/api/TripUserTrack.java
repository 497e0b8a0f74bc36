/*
 * Provides one process-wide user-tracking object that implements ITripUserTrack by forwarding each
 * interface call to a replaceable delegate. The instance is built lazily by a nested holder class
 * on the first getInstance call. That build installs a MiveVanTripUserTracker as the default
 * delegate and initializes it with StaticContext.context(). setDelegate swaps the backend at
 * runtime and initializes the new one the same way, so every later call through the singleton,
 * from any caller, reaches the new backend. No method here checks or alters its arguments; each
 * passes them on and returns the delegate's result as is.
 */
package com.taobao.trip.common.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.taobao.statistic.CT;
import com.taobao.trip.common.api.utlegacy.MiveVanTripUserTracker;

import mivevan.android.context.StaticContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class TripUserTrack implements ITripUserTrack {
    /**
     * Current backend, set by the constructor and replaced only through setDelegate. Every
     * forwarding method dereferences it, so it must stay non-null.
     */
    private ITripUserTrack delegate;
    final static int MAX_KEY_VALUE_LENGTH = 40;

    /**
     * Lazy-holder idiom: the JVM initializes Holder, and so runs the constructor, only on the
     * first getInstance call. Class initialization runs once even when several threads make that
     * first call together, so no locking is needed here.
     */
    private static class Holder {
        private static TripUserTrack obj = new TripUserTrack(StaticContext.context());
    }

    public static TripUserTrack getInstance() {
        return Holder.obj;
    }

    @Override
    public void bindSpmForDataBoard(@NonNull View view, String spm) {
        delegate.bindSpmForDataBoard(view, spm);
    }

    @Override
    public boolean deleteFpt(Object page, String key, String value) {
        return delegate.deleteFpt(page, key, value);
    }

    @Override
    public String getCachedClickedSpm() {
        return delegate.getCachedClickedSpm();
    }

    @Override
    public String getCurrentPageName() {
        return delegate.getCurrentPageName();
    }

    @Override
    public String getFpt(Object o, String s) {
        return delegate.getFpt(o, s);
    }

    @Override
    public String getFptCore(Object o) {
        return delegate.getFptCore(o);
    }

    @Override
    public String getObjName() {
        return delegate.getObjName();
    }

    @Override
    public Object getObject() {
        return delegate.getObject();
    }

    @Override
    public String getSpmWithSpmCD(String spmC, String spmD) {
        return delegate.getSpmWithSpmCD(spmC, spmD);
    }

    @Override
    public String getSubTriggerName() {
        return delegate.getSubTriggerName();
    }

    @Override
    public String getThirdTriggerName() {
        return delegate.getThirdTriggerName();
    }

    @Override
    public String getTriggerName() {
        return delegate.getTriggerName();
    }

    @Override
    public void init(boolean b, Context context) {
        // Passes through to whichever delegate is current. The constructor and setDelegate have
        // already called init(true, ...) on it, so calling this afterwards gives that delegate a
        // second init.
        delegate.init(b, context);
    }

    @Override
    public String mergeFpt(Object page, String key, String value) {
        return delegate.mergeFpt(page, key, value);
    }

    @Override
    public void pageSkip(Object o) {
        delegate.pageSkip(o);
    }

    @Override
    public void putClickProperty(String key, String value) {
        delegate.putClickProperty(key, value);
    }

    @Override
    public void refreshExposureData() {
        delegate.refreshExposureData();
    }

    @Override
    public void release() {
        // Releases the current delegate only. The singleton keeps its reference, so later calls
        // still go to the released object unless setDelegate installs another.
        delegate.release();
    }

    @Override
    public void removeClickPropery(String s) {
        delegate.removeClickPropery(s);
    }

    /**
     * Installs a new backend and initializes it with StaticContext.context(), not with a
     * caller-chosen context. The field is assigned before init runs, so a null argument leaves the
     * field null and then throws NullPointerException; every forwarding method throws too until a
     * non-null delegate is set. The previous delegate is dropped without release() being called on
     * it.
     */
    public void setDelegate(ITripUserTrack delegate) {
        this.delegate = delegate;
        delegate.init(true, StaticContext.context());
    }

    @Override
    public boolean setFpt(Object page, String key, String value) {
        return delegate.setFpt(page, key, value);
    }

    @Override
    public void setObjName(String s) {
        delegate.setObjName(s);
    }

    @Override
    public void setSubTriggerName(String s) {
        delegate.setSubTriggerName(s);
    }

    @Override
    public void setThirdTriggerName(String s) {
        delegate.setThirdTriggerName(s);
    }

    @Override
    public void setTriggerName(String s) {
        delegate.setTriggerName(s);
    }

    /**
     * Deprecated methods still forward in full; the annotation only makes call sites draw compiler
     * warnings.
     */
    @Override
    @Deprecated
    public void setUserTrackAppVersion(String s) {
        delegate.setUserTrackAppVersion(s);
    }

    @Override
    @Deprecated
    public void trackAPlusData(HashMap<String, String> hashMap) {
        delegate.trackAPlusData(hashMap);
    }

    @Override
    @Deprecated
    public void trackCommitEvent(String s, String... strings) {
        // The varargs array is handed on as the same array, not rewrapped, so the delegate sees
        // exactly the caller's elements, including an empty array when none are given. The same
        // holds for every varargs method in this class.
        delegate.trackCommitEvent(s, strings);
    }

    @Override
    public void trackCreateOrderResult(String s, boolean b) {
        delegate.trackCreateOrderResult(s, b);
    }

    @Override
    public void trackCtrlClickH5WithNoSpmCache(String pageName, String ctrlName, Map<String, String> params) {
        delegate.trackCtrlClickH5WithNoSpmCache(pageName, ctrlName, params);
    }

    @Override
    @Deprecated
    public void trackCtrlClicked(CT ct, String s, String... strings) {
        delegate.trackCtrlClicked(ct, s, strings);
    }

    @Override
    @Deprecated
    public void trackCtrlClickedOnPage(String pageName, CT ct, String ctrlName, String... kvs) {
        delegate.trackCtrlClickedOnPage(pageName, ct, ctrlName, kvs);
    }

    @Override
    @Deprecated
    public void trackCtrlClickedWithSpm(CT ct, String ctrlName, Map<String, String> params, String spm, boolean isJump) {
        delegate.trackCtrlClickedWithSpm(ct, ctrlName, params, spm, isJump);
    }

    @Override
    @Deprecated
    public void trackCtrlClickedWithSpmOnPage(String pageName, CT ct, String ctrlName, Map<String, String> params, String spm) {
        delegate.trackCtrlClickedWithSpmOnPage(pageName, ct, ctrlName, params, spm);
    }

    @Override
    @Deprecated
    public void trackCtrlClickedWithSpmWithoutJump(CT ct, String ctrlName, Map<String, String> params, String spm) {
        delegate.trackCtrlClickedWithSpmWithoutJump(ct, ctrlName, params, spm);
    }

    @Override
    @Deprecated
    public void trackErrorCode(String pageName, String errorType) {
        delegate.trackErrorCode(pageName, errorType);
    }

    @Override
    public void trackEventSinceNav(Object o, String s) {
        delegate.trackEventSinceNav(o, s);
    }

    @Override
    public void trackExposure(String pageName, String ctrlName, String spm, Map<String, String> args) {
        delegate.trackExposure(pageName, ctrlName, spm, args);
    }

    @Override
    @Deprecated
    public void trackExposureEvent(String ctrlName, String arg1, HashMap<String, String> args) {
        delegate.trackExposureEvent(ctrlName, arg1, args);
    }

    @Override
    public void trackExposureEventForH5(String ctrlName, String arg1, HashMap<String, String> args) {
        delegate.trackExposureEventForH5(ctrlName, arg1, args);
    }

    @Override
    public void trackH5CtrlClicked(String s, HashMap<String, String> hashMap) {
        delegate.trackH5CtrlClicked(s, hashMap);
    }

    /**
     * A call with only a HashMap binds to the deprecated one-argument trackH5PageEnter further
     * down. Passing the target object as well selects this form.
     */
    @Override
    public void trackH5PageEnter(Object o, HashMap<String, String> hashMap) {
        delegate.trackH5PageEnter(o, hashMap);
    }

    @Override
    @Deprecated
    public void trackH5PageLeave(HashMap<String, String> hashMap) {
        delegate.trackH5PageLeave(hashMap);
    }

    @Override
    public void trackOriginalCommitEvent(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        delegate.trackOriginalCommitEvent(pageName, eventId, arg1, arg2, arg3, args);
    }

    @Override
    @Deprecated
    public void trackPageCreate(String s) {
        delegate.trackPageCreate(s);
    }

    @Override
    @Deprecated
    public void trackPageCreateWithPageName(String activityName, String pageName) {
        delegate.trackPageCreateWithPageName(activityName, pageName);
    }

    @Override
    @Deprecated
    public void trackPageEnter(String s, String... strings) {
        delegate.trackPageEnter(s, strings);
    }

    @Override
    @Deprecated
    public void trackPageEnterWithPageName(String activityName, String pageName, String... kvs) {
        delegate.trackPageEnterWithPageName(activityName, pageName, kvs);
    }

    @Override
    @Deprecated
    public void trackPageLeave(String s, String... strings) {
        delegate.trackPageLeave(s, strings);
    }

    @Override
    public void trackPagePerformance(String s, long l) {
        delegate.trackPagePerformance(s, l);
    }

    @Override
    public void trackPayResult(String s, boolean b) {
        delegate.trackPayResult(s, b);
    }

    @Override
    public void trackUpdatePageProperties(Object o, Map<String, String> map) {
        delegate.trackUpdatePageProperties(o, map);
    }

    @Override
    public void trackUserAccount(String account, String userId) {
        delegate.trackUserAccount(account, userId);
    }

    @Override
    public void updateNextPageProperties(Map<String, String> map) {
        delegate.updateNextPageProperties(map);
    }

    @Override
    public void updatePageLinkSpm(Object o) {
        delegate.updatePageLinkSpm(o);
    }

    @Override
    public void updatePageName(Object o, String s) {
        delegate.updatePageName(o, s);
    }

    @Override
    public void updatePageSpmCnt(Object o, String s) {
        delegate.updatePageSpmCnt(o, s);
    }

    @Override
    public void updateSessionProperties(Properties properties) {
        delegate.updateSessionProperties(properties);
    }

    @Override
    public void uploadClickProps(View view, String ctrlName, Map<String, String> params, String spm) {
        delegate.uploadClickProps(view, ctrlName, params, spm);
    }

    @Override
    public void uploadClickPropsWithDataBoardSpm(@NonNull View view, String s, Map<String, String> map) {
        delegate.uploadClickPropsWithDataBoardSpm(view, s, map);
    }

    @Override
    public void uploadClickPropsWithSpmCD(View view, String ctrlName, Map<String, String> params, String spmC, String spmD) {
        delegate.uploadClickPropsWithSpmCD(view, ctrlName, params, spmC, spmD);
    }

    @Override
    public void userRegister(String s) {
        delegate.userRegister(s);
    }

    /**
     * Private, so Holder is the only creator. The default delegate is MiveVanTripUserTracker,
     * initialized with the context that Holder passes in, which is StaticContext.context() at
     * first access.
     */
    private TripUserTrack(Context context) {
        delegate = new MiveVanTripUserTracker();
        delegate.init(true, context);
    }

    /**
     * Returns the same instance as getInstance(). The argument plays no part: on first use the
     * instance is built from StaticContext.context(), whatever is passed here.
     */
    public static TripUserTrack getInstance(Context context) {
        return Holder.obj;
    }

    @Override
    public void trackAPlusData(Object target, HashMap<String, String> params) {
        delegate.trackAPlusData(target, params);
    }

    @Override
    @Deprecated
    public void trackCommitEvent(String s, Properties properties) {
        delegate.trackCommitEvent(s, properties);
    }

    /**
     * A two-argument call binds here rather than to the deprecated varargs trackCtrlClicked,
     * because Java tries fixed-arity overloads before varargs ones.
     */
    @Override
    public void trackCtrlClicked(CT ct, String str) {
        delegate.trackCtrlClicked(ct, str);
    }

    @Override
    public void trackCtrlClickedOnPage(String pageName, CT ct, String ctrlName) {
        // By the same resolution rule, three arguments pick this fixed-arity form over the
        // deprecated varargs trackCtrlClickedOnPage.
        delegate.trackCtrlClickedOnPage(pageName, ct, ctrlName);
    }

    @Override
    @Deprecated
    public void trackCtrlClickedWithSpm(CT ct, String control, Map<String, String> propertyParams, String spm) {
        delegate.trackCtrlClickedWithSpm(ct, control, propertyParams, spm);
    }

    @Override
    @Deprecated
    public void trackCtrlClickedWithSpmWithoutJump(String pageName, CT ct, String control, Map<String, String> propertyParams, String spm) {
        delegate.trackCtrlClickedWithSpmWithoutJump(pageName, ct, control, propertyParams, spm);
    }

    @Override
    @Deprecated
    public void trackErrorCode(String pageName, String errorType, Throwable throwable) {
        delegate.trackErrorCode(pageName, errorType, throwable);
    }

    @Override
    public void trackExposure(String s, View view, Map<String, String> map) {
        delegate.trackExposure(s, view, map);
    }

    @Override
    @Deprecated
    public void trackExposureEvent(String s, HashMap<String, String> hashMap) {
        delegate.trackExposureEvent(s, hashMap);
    }

    @Override
    @Deprecated
    public void trackH5PageEnter(HashMap<String, String> params) {
        delegate.trackH5PageEnter(params);
    }

    @Override
    public void trackH5PageLeave(Object target, HashMap<String, String> params) {
        delegate.trackH5PageLeave(target, params);
    }

    @Override
    @Deprecated
    public void trackPageEnter(Activity activity, String s, String... strings) {
        delegate.trackPageEnter(activity, s, strings);
    }

    @Override
    @Deprecated
    public void trackPageLeave(Activity activity, String s) {
        delegate.trackPageLeave(activity, s);
    }

    @Override
    public void trackUserAccount(String id, double income, double expense) {
        delegate.trackUserAccount(id, income, expense);
    }

    @Override
    public void updatePageSpmCnt(Object target, String key, String value) {
        delegate.updatePageSpmCnt(target, key, value);
    }

    @Override
    @Deprecated
    public void trackCommitEvent(String s, Properties properties, long duration) {
        delegate.trackCommitEvent(s, properties, duration);
    }

    /**
     * A Map third argument cannot match the String varargs of the deprecated trackCtrlClicked, so
     * calls passing a Map land here.
     */
    @Override
    public void trackCtrlClicked(CT ct, String s, Map<String, String> maps) {
        delegate.trackCtrlClicked(ct, s, maps);
    }

    @Override
    public void trackCtrlClickedOnPage(String pageName, CT ct, String ctrlName, Map<String, String> maps) {
        delegate.trackCtrlClickedOnPage(pageName, ct, ctrlName, maps);
    }

    @Override
    @Deprecated
    public void trackErrorCode(String pageName, String errorType, Map<String, String> params) {
        delegate.trackErrorCode(pageName, errorType, params);
    }

    @Override
    @Deprecated
    public void trackPageEnter(Activity activity, String s) {
        delegate.trackPageEnter(activity, s);
    }

    @Override
    @Deprecated
    public void trackPageLeave(Activity activity, Map<String, String> map) {
        delegate.trackPageLeave(activity, map);
    }

    @Override
    @Deprecated
    public void trackCommitEvent(int i, String... strings) {
        delegate.trackCommitEvent(i, strings);
    }

    @Override
    @Deprecated
    public void trackErrorCode(String pageName, String errorType, Throwable throwable, Map<String, String> params) {
        delegate.trackErrorCode(pageName, errorType, throwable, params);
    }

    @Override
    @Deprecated
    public void trackPageEnter(Activity activity, String s, Map<String, String> map) {
        delegate.trackPageEnter(activity, s, map);
    }

    @Override
    @Deprecated
    public void trackPageLeave(Activity activity) {
        delegate.trackPageLeave(activity);
    }

    @Override
    @Deprecated
    public void trackCommitEvent(int i, Properties properties) {
        delegate.trackCommitEvent(i, properties);
    }

    @Override
    @Deprecated
    public void trackPageEnter(Activity activity, String s, Bundle bundle) {
        delegate.trackPageEnter(activity, s, bundle);
    }

    /**
     * An argument whose static type is Activity binds to the deprecated trackPageLeave(Activity)
     * instead, as the more specific overload. Only references typed as Object, or as another
     * non-Activity type, reach this method.
     */
    @Override
    public void trackPageLeave(Object target) {
        delegate.trackPageLeave(target);
    }

    /**
     * A Map second argument cannot match the String varargs overload, so it lands here. A call
     * that also passes a page name selects the three-argument form below.
     */
    @Override
    public void trackCommitEvent(String s, Map<String, String> map) {
        delegate.trackCommitEvent(s, map);
    }

    /**
     * As with trackPageLeave, an Activity-typed target binds to the deprecated
     * trackPageEnter(Activity, String, Bundle) instead. Cast the target to Object to reach this
     * form.
     */
    @Override
    public void trackPageEnter(Object target, String s, Bundle bundle) {
        delegate.trackPageEnter(target, s, bundle);
    }

    @Override
    public void trackPageLeave(Object target, Map<String, String> map) {
        // An Activity-typed target with a map binds to the deprecated trackPageLeave(Activity,
        // Map) instead, being the more specific overload.
        delegate.trackPageLeave(target, map);
    }

    @Override
    public void trackCommitEvent(String eventName, String pageName, Map<String, String> params) {
        delegate.trackCommitEvent(eventName, pageName, params);
    }

    @Override
    public void trackPageLeave(Object target, String s, Map<String, String> t) {
        // No other trackPageLeave overload here takes a target, a String and a Map, so Activity
        // targets called with a name and a map also arrive here.
        delegate.trackPageLeave(target, s, t);
    }

}

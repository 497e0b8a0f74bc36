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

/**
 * Facade over a replaceable ITripUserTrack. Every interface method forwards its arguments
 * unchanged to the current delegate, so return values, null handling and exceptions are whatever
 * that delegate gives. Deprecated overloads forward the same way.
 */
public class TripUserTrack implements ITripUserTrack {
    /**
     * Set in the constructor and replaced only through setDelegate.
     */
    private ITripUserTrack delegate;
    final static int MAX_KEY_VALUE_LENGTH = 40;

    /**
     * Initialization-on-demand holder. The JVM runs this static initializer once, on the first
     * getInstance call, and serializes it across threads, so the tracker is built lazily without
     * locking. Whatever StaticContext.context() returns at that moment is what the default
     * delegate's init receives, and it is not read again later.
     */
    private static class Holder {
        private static TripUserTrack obj = new TripUserTrack(StaticContext.context());
    }

    /**
     * Returns the same instance for every caller and for both getInstance overloads.
     */
    public static TripUserTrack getInstance() {
        return Holder.obj;
    }

    @Override
    public void bindSpmForDataBoard(@NonNull View view, String spm) {
        delegate.bindSpmForDataBoard(view, spm);
    }

    @Override
    public boolean deleteFpt(Object o, String s, String s1) {
        return delegate.deleteFpt(o, s, s1);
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
    public String getSpmWithSpmCD(String s, String s1) {
        return delegate.getSpmWithSpmCD(s, s1);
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

    /**
     * Goes to whichever delegate is current. The constructor and setDelegate already call
     * init(true, ...) on each delegate they install, so an explicit call here initializes it a
     * second time.
     */
    @Override
    public void init(boolean b, Context context) {
        delegate.init(b, context);
    }

    @Override
    public String mergeFpt(Object o, String s, String s1) {
        return delegate.mergeFpt(o, s, s1);
    }

    @Override
    public void pageSkip(Object o) {
        delegate.pageSkip(o);
    }

    @Override
    public void putClickProperty(String s, String s1) {
        delegate.putClickProperty(s, s1);
    }

    @Override
    public void refreshExposureData() {
        delegate.refreshExposureData();
    }

    /**
     * The delegate stays installed after release, and later calls still reach it. Nothing here
     * initializes it again.
     */
    @Override
    public void release() {
        delegate.release();
    }

    @Override
    public void removeClickPropery(String s) {
        delegate.removeClickPropery(s);
    }

    /**
     * Swaps the target of every later call and immediately initializes the new delegate with true
     * and the static context. The previous delegate gets no release call here, so any cleanup it
     * needs must happen before the swap.
     */
    public void setDelegate(ITripUserTrack delegate) {
        this.delegate = delegate;
        delegate.init(true, StaticContext.context());
    }

    @Override
    public boolean setFpt(Object o, String s, String s1) {
        return delegate.setFpt(o, s, s1);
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
        delegate.trackCommitEvent(s, strings);
    }

    @Override
    public void trackCreateOrderResult(String s, boolean b) {
        delegate.trackCreateOrderResult(s, b);
    }

    @Override
    public void trackCtrlClickH5WithNoSpmCache(String s, String s1, Map<String, String> map) {
        delegate.trackCtrlClickH5WithNoSpmCache(s, s1, map);
    }

    @Override
    @Deprecated
    public void trackCtrlClicked(CT ct, String s, String... strings) {
        delegate.trackCtrlClicked(ct, s, strings);
    }

    @Override
    @Deprecated
    public void trackCtrlClickedOnPage(String s, CT ct, String s1, String... strings) {
        delegate.trackCtrlClickedOnPage(s, ct, s1, strings);
    }

    @Override
    @Deprecated
    public void trackCtrlClickedWithSpm(CT ct, String s, Map<String, String> map, String s1, boolean b) {
        delegate.trackCtrlClickedWithSpm(ct, s, map, s1, b);
    }

    @Override
    @Deprecated
    public void trackCtrlClickedWithSpmOnPage(String s, CT ct, String s1, Map<String, String> map, String s2) {
        delegate.trackCtrlClickedWithSpmOnPage(s, ct, s1, map, s2);
    }

    @Override
    @Deprecated
    public void trackCtrlClickedWithSpmWithoutJump(CT ct, String s, Map<String, String> map, String s1) {
        delegate.trackCtrlClickedWithSpmWithoutJump(ct, s, map, s1);
    }

    @Override
    @Deprecated
    public void trackErrorCode(String s, String s1) {
        delegate.trackErrorCode(s, s1);
    }

    @Override
    public void trackEventSinceNav(Object o, String s) {
        delegate.trackEventSinceNav(o, s);
    }

    @Override
    public void trackExposure(String s, String s1, String s2, Map<String, String> map) {
        delegate.trackExposure(s, s1, s2, map);
    }

    @Override
    @Deprecated
    public void trackExposureEvent(String s, String s1, HashMap<String, String> hashMap) {
        delegate.trackExposureEvent(s, s1, hashMap);
    }

    @Override
    public void trackExposureEventForH5(String s, String s1, HashMap<String, String> hashMap) {
        delegate.trackExposureEventForH5(s, s1, hashMap);
    }

    @Override
    public void trackH5CtrlClicked(String s, HashMap<String, String> hashMap) {
        delegate.trackH5CtrlClicked(s, hashMap);
    }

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
    public void trackOriginalCommitEvent(String s, int i, String s1, String s2, String s3, Map<String, String> map) {
        delegate.trackOriginalCommitEvent(s, i, s1, s2, s3, map);
    }

    @Override
    @Deprecated
    public void trackPageCreate(String s) {
        delegate.trackPageCreate(s);
    }

    @Override
    @Deprecated
    public void trackPageCreateWithPageName(String s, String s1) {
        delegate.trackPageCreateWithPageName(s, s1);
    }

    @Override
    @Deprecated
    public void trackPageEnter(String s, String... strings) {
        delegate.trackPageEnter(s, strings);
    }

    @Override
    @Deprecated
    public void trackPageEnterWithPageName(String s, String s1, String... strings) {
        delegate.trackPageEnterWithPageName(s, s1, strings);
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
    public void trackUserAccount(String s, String s1) {
        delegate.trackUserAccount(s, s1);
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
    public void uploadClickProps(View view, String s, Map<String, String> map, String s1) {
        delegate.uploadClickProps(view, s, map, s1);
    }

    @Override
    public void uploadClickPropsWithDataBoardSpm(@NonNull View view, String s, Map<String, String> map) {
        delegate.uploadClickPropsWithDataBoardSpm(view, s, map);
    }

    @Override
    public void uploadClickPropsWithSpmCD(View view, String s, Map<String, String> map, String s1, String s2) {
        delegate.uploadClickPropsWithSpmCD(view, s, map, s1, s2);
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
     * The context argument is ignored. The singleton is always built from StaticContext.context(),
     * so passing a different context here changes nothing.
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
     * A call with only a CT and a control name binds here, not to the deprecated varargs overload,
     * because Java picks non-varargs overloads first.
     */
    @Override
    public void trackCtrlClicked(CT ct, String str) {
        delegate.trackCtrlClicked(ct, str);
    }

    @Override
    public void trackCtrlClickedOnPage(String s, CT ct, String s1) {
        delegate.trackCtrlClickedOnPage(s, ct, s1);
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
    public void trackErrorCode(String s, String s1, Throwable throwable) {
        delegate.trackErrorCode(s, s1, throwable);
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

    @Override
    public void trackCtrlClicked(CT ct, String s, Map<String, String> maps) {
        delegate.trackCtrlClicked(ct, s, maps);
    }

    @Override
    public void trackCtrlClickedOnPage(String s, CT ct, String s1, Map<String, String> maps) {
        delegate.trackCtrlClickedOnPage(s, ct, s1, maps);
    }

    @Override
    @Deprecated
    public void trackErrorCode(String s, String s1, Map<String, String> map) {
        delegate.trackErrorCode(s, s1, map);
    }

    /**
     * A call with only an Activity and a String binds here rather than to the varargs overload,
     * because overloads without varargs are tried first.
     */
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
    public void trackErrorCode(String s, String s1, Throwable throwable, Map<String, String> map) {
        delegate.trackErrorCode(s, s1, throwable, map);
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
     * instead. Cast it to Object to reach this overload.
     */
    @Override
    public void trackPageLeave(Object target) {
        delegate.trackPageLeave(target);
    }

    /**
     * A literal null second argument to trackCommitEvent is ambiguous here. Properties is a
     * Map<Object, Object>, not a Map<String, String>, so neither overload is more specific and the
     * call does not compile without a cast.
     */
    @Override
    public void trackCommitEvent(String s, Map<String, String> map) {
        delegate.trackCommitEvent(s, map);
    }

    /**
     * An Activity argument binds to the deprecated trackPageEnter(Activity, String, Bundle)
     * overload, which is more specific. Only targets typed as Object reach this one.
     */
    @Override
    public void trackPageEnter(Object target, String s, Bundle bundle) {
        delegate.trackPageEnter(target, s, bundle);
    }

    @Override
    public void trackPageLeave(Object target, Map<String, String> map) {
        delegate.trackPageLeave(target, map);
    }

    @Override
    public void trackCommitEvent(String s, String s1, Map<String, String> map) {
        delegate.trackCommitEvent(s, s1, map);
    }

    @Override
    public void trackPageLeave(Object target, String s, Map<String, String> t) {
        delegate.trackPageLeave(target, s, t);
    }

}

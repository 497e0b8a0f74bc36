package com.taobao.trip.common.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import androidx.annotation.NonNull;
import com.taobao.statistic.CT;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The legacy tracking calls: pages, clicks, custom and commit events, spm and fpt parameters. TripUserTrack hands each on to its delegate.
 */
public interface ITripUserTrack {

    void bindSpmForDataBoard(@NonNull View view, String spm);

    boolean deleteFpt(Object page, String key, String value);

    String getCachedClickedSpm();

    String getCurrentPageName();

    String getFpt(Object page, String key);

    String getFptCore(Object page);

    Object getObject();

    String getObjName();

    String getSpmWithSpmCD(String spmC, String spmD);

    String getSubTriggerName();

    String getThirdTriggerName();

    String getTriggerName();

    void init(boolean hasMixed, Context context);

    String mergeFpt(Object page, String key, String value);

    void pageSkip(Object page);

    void putClickProperty(String key, String value);

    void refreshExposureData();

    void release();

    void removeClickPropery(String key);

    boolean setFpt(Object page, String key, String value);

    void setObjName(String name);

    void setSubTriggerName(String name);

    void setThirdTriggerName(String name);

    void setTriggerName(String name);

    void setUserTrackAppVersion(String version);

    void trackAPlusData(HashMap<String, String> params);

    void trackCommitEvent(String eventName, String... kvs);

    void trackCreateOrderResult(String info, boolean success);

    void trackCtrlClickH5WithNoSpmCache(String pageName, String ctrlName, Map<String, String> params);

    void trackCtrlClicked(CT ct, String ctrlName);

    void trackCtrlClickedOnPage(String pageName, CT ct, String ctrlName);

    void trackCtrlClickedWithSpm(CT ct, String ctrlName, Map<String, String> params, String spm, boolean isJump);

    void trackCtrlClickedWithSpmOnPage(String pageName, CT ct, String ctrlName, Map<String, String> params, String spm);

    void trackCtrlClickedWithSpmWithoutJump(CT ct, String ctrlName, Map<String, String> params, String spm);

    void trackErrorCode(String pageName, String errorType);

    void trackEventSinceNav(Object page, String eventName);

    void trackExposure(String pageName, String ctrlName, String spm, Map<String, String> args);

    void trackExposureEvent(String ctrlName, HashMap<String, String> args);

    void trackExposureEventForH5(String ctrlName, String arg1, HashMap<String, String> args);

    void trackH5CtrlClicked(String ctrlName, HashMap<String, String> params);

    void trackH5PageEnter(HashMap<String, String> params);

    void trackH5PageEnter(Object page, HashMap<String, String> h5Params);

    void trackH5PageLeave(HashMap<String, String> params);

    void trackH5PageLeave(Object page, HashMap<String, String> params);

    void trackOriginalCommitEvent(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> args);

    void trackPageCreate(String pageName);

    void trackPageCreateWithPageName(String activityName, String pageName);

    void trackPageEnter(String pageName, String... kvs);

    void trackPageEnterWithPageName(String activityName, String pageName, String... kvs);

    void trackPageLeave(String pageName, String... kvs);

    void trackPagePerformance(String pageName, long time);

    void trackPayResult(String info, boolean success);

    void trackUpdatePageProperties(Object page, Map<String, String> properties);

    void trackUserAccount(String account, double longitude, double latitude);

    void trackUserAccount(String account, String userId);

    void updateNextPageProperties(Map<String, String> properties);

    void updatePageLinkSpm(Object page);

    void updatePageName(Object page, String pageName);

    void updatePageSpmCnt(Object page, String spmCnt);

    void updateSessionProperties(Properties properties);

    void uploadClickProps(View view, String ctrlName, Map<String, String> params, String spm);

    void uploadClickPropsWithDataBoardSpm(@NonNull View view, String ctrlName, Map<String, String> params);

    void uploadClickPropsWithSpmCD(View view, String ctrlName, Map<String, String> params, String spmC, String spmD);

    void userRegister(String userId);

    void trackAPlusData(Object page, HashMap<String, String> params);

    void trackCommitEvent(String eventName, Properties properties);

    void trackCtrlClicked(CT ct, String ctrlName, String... kvs);

    void trackCtrlClickedOnPage(String pageName, CT ct, String ctrlName, String... kvs);

    void trackCtrlClickedWithSpmWithoutJump(String pageName, CT ct, String ctrlName, Map<String, String> params, String spm);

    void trackErrorCode(String pageName, String errorType, Throwable throwable);

    void trackExposure(String ctrlName, View view, Map<String, String> args);

    void trackExposureEvent(String ctrlName, String arg1, HashMap<String, String> args);

    void trackPageEnter(Activity activity, String pageName, String... kvs);

    void trackPageLeave(Activity activity, String pageName);

    void updatePageSpmCnt(Object page, String spmCnt, String extra);

    void trackCommitEvent(String eventName, Properties properties, long value);

    void trackCtrlClicked(CT ct, String ctrlName, Map<String, String> params);

    void trackCtrlClickedOnPage(String pageName, CT ct, String ctrlName, Map<String, String> params);

    void trackErrorCode(String pageName, String errorType, Map<String, String> params);

    void trackPageEnter(Activity activity, String pageName);

    void trackPageLeave(Activity activity, Map<String, String> params);

    void trackCommitEvent(int eventId, String... kvs);

    void trackErrorCode(String pageName, String errorType, Throwable throwable, Map<String, String> params);

    void trackPageEnter(Activity activity, String pageName, Map<String, String> params);

    void trackPageLeave(Activity activity);

    void trackCommitEvent(int eventId, Properties properties);

    void trackCtrlClickedWithSpm(CT ct, String ctrlName, Map<String, String> params, String spm);

    void trackPageLeave(Object page);

    void trackCommitEvent(String eventName, Map<String, String> params);

    void trackPageLeave(Object page, Map<String, String> params);

    void trackCommitEvent(String eventName, String pageName, Map<String, String> params);

    void trackPageLeave(Object page, String pageName, Map<String, String> params);

    void trackPageEnter(Activity activity, String pageName, Bundle bundle);

    void trackPageEnter(Object page, String pageName, Bundle bundle);
}

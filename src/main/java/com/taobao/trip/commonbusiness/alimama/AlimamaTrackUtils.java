/*
 * Sends ad tracking URLs in the background and reports each outcome. sendTracking queues one task
 * per bean with a non-empty URL on the shared monitor executor. Each task sends its request
 * synchronously on that worker thread through the degradable network client. It then records a
 * commit event tagged with the URL, the optional bizType and a success flag. Nothing is returned
 * to the caller, and failures are only logged and reported.
 */
package com.taobao.trip.commonbusiness.alimama;

import android.content.Context;
import android.text.TextUtils;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.taobao.trip.commonbusiness.alimama.base.AlimamaRunnableManager;
import com.taobao.trip.commonbusiness.alimama.model.AlimamaTrackingBean;

import mivevan.android.uniapi.UniApi;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

public class AlimamaTrackUtils {

    private static final String TAG = "AlimamaTrackUtils";

    /**
     * Returns true only on HTTP 200. Other statuses and any thrown error fall through to one
     * failure report. A null context returns false before anything is reported.
     */
    private static boolean sendTrackingRequest(final Context context, final String url, String bizType) {
        if (context == null) {
            UniApi.getLogger().e(TAG, "context is null -> " + url);
            return false;
        }
        try {
            Network network = new DegradableNetwork(context);
            Request request = new RequestImpl(url);
            request.setFollowRedirects(true);
            // The 5 s connect and 6 s read timeouts bound how long one worker thread is held per
            // URL.
            request.setConnectTimeout(5000);
            request.setReadTimeout(6000);

            Response response = network.syncSend(request, context);

            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                reportTrackResult(url, bizType, true);
                return true;
            }
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, url, e);
        }
        UniApi.getLogger().d(TAG, "fail:" + url);
        reportTrackResult(url, bizType, false);
        return false;
    }

    private static void reportTrackResult(String url, String bizType, boolean success) {
        try {
            // A failure to report is only logged, so reporting never throws back into the send
            // path.
            HashMap<String, String> monitorMap = new HashMap<>(3);
            monitorMap.put("url", url);
            monitorMap.put("bizType", bizType);
            monitorMap.put("success", String.valueOf(success));
            UniApi.getUserTracker().trackCommitEvent("AdMonitorTrack", null, monitorMap);
        } catch (Throwable e) {
            UniApi.getLogger().warn(TAG, e);
        }
    }

    public static void sendTracking(final Context context, List<AlimamaTrackingBean> tracking) {
        // bizType defaults to null, which is then stored as a null value in the report map.
        sendTracking(context, tracking, null);
    }

    public static void sendTracking(final Context context, List<AlimamaTrackingBean> tracking,
                                    final String bizType) {
        if(tracking==null || tracking.isEmpty()){
            UniApi.getLogger().e(TAG,"tacking is null");
            return;
        }
        // Null beans and beans with empty URLs are skipped silently, and duplicate URLs are sent
        // once each.
        for (final AlimamaTrackingBean bean : tracking) {
            if (bean != null && !TextUtils.isEmpty(bean.getUrl())) {
                AlimamaRunnableManager.runOnMonitorThread(new Runnable() {

                    @Override
                    public void run() {
                        sendTrackingRequest(context, bean.getUrl(), bizType);
                    }
                });
            }
        }
    }
}

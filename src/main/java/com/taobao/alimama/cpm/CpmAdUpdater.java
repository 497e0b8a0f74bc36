/*
 * Fetches CPM ads for a set of pids through one asynchronous Mtop call and reports the outcome to
 * a listener. startRequest stores the parameters, creates a fresh bundle and sends the request;
 * the response arrives in AlimamaZzAdListener.onFinished, which sends it to onSuccess or onError.
 * Those either fill mAdBundle from the response, fall back to the bundle in the flow-limit config,
 * or report a failure. Listener callbacks and log tasks run on AdThreadExecutor. The listener,
 * flow-limit config and empty-ad flag are read when the response arrives, and every startRequest
 * replaces mParams and mAdBundle, which the callbacks read.
 */
package com.taobao.alimama.cpm;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.alimama.net.pojo.request.AlimamaZzAdGetRequest;
import com.taobao.alimama.net.pojo.response.AlimamaZzAd;
import com.taobao.alimama.net.pojo.response.AlimamaZzAdGetResponse;
import com.taobao.alimama.net.pojo.response.AlimamaZzAdGetResponseData;
import com.taobao.alimama.threads.AdThreadExecutor;
import com.taobao.alimama.utils.BucketTools;
import com.taobao.alimama.utils.EnvironmentUtils;
import com.taobao.alimama.utils.KeySteps;
import com.taobao.alimama.utils.PerformMonitor;
import com.taobao.alimama.utils.SwitchTools;
import com.taobao.alimama.utils.UserTrackLogs;
import com.taobao.munion.taosdk.MunionRequestHelper;
import com.taobao.muniontaobaosdk.util.SdkUtil;
import com.taobao.muniontaobaosdk.util.TaoLog;
import com.taobao.utils.Global;

import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;
import mtopsdk.mtop.util.MtopStatistics;
import mtopsdk.network.domain.NetworkStats;

class CpmAdUpdater {

    /**
     * Error code and message reported whenever the parsed response or the fallback bundle has no
     * data or the wrong number of ads.
     */
    private static final String AD_FETCH_ERROR_CODE = "AD_FETCH_ERROR";
    private static final String AD_FETCH_ERROR_MSG_DATA_ERROR = "返回广告数据不完整或者为空";

    private Context mAppContext;
    private UpdateListener mListener;
    private RequestParams mParams;
    private CpmAdvertiseBundle mAdBundle;
    private int mBizId;
    private String mNamespace;
    private boolean mIsAllowEmptyAd;
    private CpmFlowLimitConf mCpmFlowLimitConf;
    /**
     * Handle of the last started call, kept only so cancel can abort it; it is not cleared when
     * the call finishes.
     */
    private ApiID mRequestingId;

    /**
     * A bizId that is not a valid integer, including null, makes Integer.parseInt throw, and
     * mBizId then falls back to 0.
     */
    public CpmAdUpdater(Application app, String namespace, String bizId) {
        this.mAppContext = app;
        this.mNamespace = namespace;
        try {
            mBizId = Integer.parseInt(bizId);
        } catch (NumberFormatException ee) {
            mBizId = 0;
        }
    }

    /**
     * Returns the smallest cachetime among the ads, converted from seconds to milliseconds. For
     * example, cachetimes 300 and 60 give 60000, and a null or empty collection gives 0.
     */
    private long getMinCacheTimeInMillis(Collection<CpmAdvertise> advertises) {
        if(advertises == null || advertises.size() == 0)
            return 0;
        long cacheInSeconds = Long.MAX_VALUE;
        for(CpmAdvertise adv : advertises) {
            if(adv.cachetime < cacheInSeconds) {
                cacheInSeconds = adv.cachetime;
            }
        }
        // The value stays Long.MAX_VALUE only when every ad's cachetime equals it; returning 0
        // avoids multiplying that value by 1000.
        if(cacheInSeconds == Long.MAX_VALUE)
            return 0; //sanity check
        return cacheInSeconds * 1000;
    }

    /**
     * The listener is read when the task runs on the executor, not when it is queued, so a
     * listener set or cleared in between decides who gets the result.
     */
    private void notifyUpdateFail(final String errorCode, final String errorMsg) {
        AdThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {

                if (mListener != null) {
                    mListener.onUpdateFail(errorCode, errorMsg);
                }
            }
        });
    }

    private void notifyUpdateSucc(final CpmAdvertiseBundle adBundle, final boolean fromDefaultCpm) {
        AdThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {

                if (mListener != null) {
                    mListener.onUpdateSucc(adBundle, fromDefaultCpm);
                }
            }
        });
    }

    /**
     * Called only from onError after it has checked that mCpmFlowLimitConf is non-null. Unless
     * empty ads are allowed, the fallback bundle must hold exactly one ad per requested pid; for
     * example, 3 pids and 2 fallback ads fail. cacheTimeInMillis is not set on this path, and the
     * success is flagged as coming from the default CPM.
     */
    private void onErrorFlowLimit() {
        if (mCpmFlowLimitConf.getAdBundle() == null
                || (!mIsAllowEmptyAd && mCpmFlowLimitConf.getAdBundle().advertises.size() != mParams.pids.length)) {
            notifyUpdateFail(AD_FETCH_ERROR_CODE, AD_FETCH_ERROR_MSG_DATA_ERROR);
            return;
        }
        mAdBundle.timeStamp = System.currentTimeMillis();
        Collection<CpmAdvertise> advertises = mCpmFlowLimitConf.getAdBundle().advertises.values();
        for (CpmAdvertise item : advertises) {
            mAdBundle.advertises.put(item.pid, item);
        }
        notifyUpdateSucc(mAdBundle, true);
    }

    /**
     * Works on a copy, so the caller's map and mParams.exInfo keep the original scene. With the
     * switch on, the scene is rewritten as "bk=<buckets joined by ;>,rs=<old scene>"; for example,
     * buckets A and B with scene home give "bk=A;B,rs=home".
     */
    private Map<String, String> processSceneInExInfo(Map<String, String> exInfo) {
        Map<String, String> newExInfo = new HashMap<String, String>(exInfo);
        if (SwitchTools.getSwitch("scene_bucket_switch")) {
            String sceneStr = SdkUtil.ensureNotNull(exInfo.get("scene"));
            String bucketStr = SdkUtil.ensureNotNull(TextUtils.join(";", BucketTools.getBucketsOnFixedStatus()));
            String realSceneStr = String.format("bk=%s,rs=%s", bucketStr, sceneStr);
            newExInfo.put("scene", realSceneStr);
        }

        return newExInfo;
    }

    /**
     * Runs on the executor. The response body is decoded with the platform default charset and
     * URL-encoded; any exception, including a null body, leaves data empty. The failure is logged
     * both to user tracking and to KeySteps.
     */
    private void seedForReqFail(final MtopResponse response) {
        AdThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String data = "";
                try {
                    data = URLEncoder.encode(new String(response.getBytedata()), "utf-8");
                } catch (Exception ee) {
                }
                String[] labels = {
                        "scene=" + mParams.exInfo.get("scene"),
                        "namespace=" + mNamespace,
                        "error_code=" + response.getRetCode(),
                        "error_msg=" + response.getRetMsg(),
                        "data=" + data,
                };

                UserTrackLogs.trackAdLog("mtop_request_fail", labels);
                KeySteps.mark("mtop_request_fail", labels);
            }
        });
    }

    /**
     * Only KeySteps is marked here, because onSuccess already sends the user-tracking event for a
     * successful request.
     */
    private void seedForReqSuccess(final MtopResponse response) {
        AdThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String data = "";
                try {
                    data = URLEncoder.encode(new String(response.getBytedata()), "utf-8");
                } catch (Exception ee) {
                }
                String[] labels = {
                        "scene=" + mParams.exInfo.get("scene"),
                        "namespace=" + mNamespace,
                        "data=" + data,
                };
                KeySteps.mark("mtop_request_success", labels);
            }
        });
    }

    /**
     * Aborts the call still in flight and drops its handle; calling it again, or before any
     * request, does nothing.
     */
    public void cancel() {
        if (mRequestingId != null) {
            mRequestingId.cancelApiCall();
            mRequestingId = null;
        }
    }

    public void setCpmOrangeConf(CpmFlowLimitConf conf) {
        this.mCpmFlowLimitConf = conf;
    }

    public void setIsAllowEmptyAd (boolean isAllow) {
        this.mIsAllowEmptyAd = isAllow;
    }

    public void setUpdateListener(UpdateListener listener) {
        this.mListener = listener;
    }

    /**
     * The number of pids sizes the bundle map and is the ad count that the success and fallback
     * checks expect. The request uses the scene-rewritten copy of exInfo, while logs and ad extras
     * use the original scene kept in mParams.
     */
    public void startRequest(@NonNull RequestParams params) {
        mParams = params;
        mAdBundle = new CpmAdvertiseBundle();
        mAdBundle.userNick = params.nick;
        mAdBundle.advertises = new HashMap<>(params.pids.length);

        AlimamaZzAdGetRequest request = MunionRequestHelper.getZzAdGetRequest(mAppContext, params.nick, params.pids, processSceneInExInfo(params.exInfo));
        TaoLog.Logd("AlimamaSdk", "Start request : " + JSON.toJSONString(request));

        PerformMonitor.getScene("cpm_request").Record("start_real_mtop_request");

        // The Mtop instance comes from Global.getApplication, not from mAppContext; the ApiID
        // returned by asyncRequest is stored for cancel.
        mRequestingId = Mtop.instance(
                Global.getApplication()
        ).build(
                request, null
        ).setBizId(mBizId).addListener(
                new AlimamaZzAdListener()
        ).asyncRequest();
    }

    /**
     * Inner class, so its callbacks read the updater's current mParams, mAdBundle and flags when
     * the response arrives.
     */
    private class AlimamaZzAdListener implements MtopCallback.MtopFinishListener {
        private void onError(MtopResponse response) {
            seedForReqFail(response);
            // The fallback is used only when a flow-limit config is set, the app runs inside
            // Taobao, and the server reports the flow-limit lock code or HTTP 420. Every other
            // error passes the server's retCode and retMsg to the listener.
            if (mCpmFlowLimitConf != null && EnvironmentUtils.isInTaobao() &&
                    ("ANDROID_SYS_API_FLOW_LIMIT_LOCKED".equals(response.getRetCode()) || response.getResponseCode() == 420)) {
                onErrorFlowLimit();
            } else {
                notifyUpdateFail(response.getRetCode(), response.getRetMsg());
            }
        }

        private void onSuccess(MtopResponse response, BaseOutDo outputDo) {
            MtopStatistics staics = response.getMtopStat();
            if (staics != null) {
                NetworkStats success = staics.getNetworkStats();
                // Timing figures go to the cpm_request scene, with -1 recorded when network stats
                // are missing.
                PerformMonitor.getScene("cpm_request")
                        .Record("mtop_net_total_time", staics.netTotalTime)
                        .Record("mtop_total_time", staics.totalTime)
                        .Record("mtop_process_time", success != null ? success.processTime : -1)
                        .Record("mtop_send_wait_time", success != null ? success.sendWaitTime : -1)
                ;
            }

            UserTrackLogs.trackAdLog("mtop_request_success", "scene=" + mParams.exInfo.get("scene"), "namespace=" + mNamespace);
            if (outputDo != null && outputDo.getData() != null) {
                AlimamaZzAdGetResponseData responseData = (AlimamaZzAdGetResponseData) outputDo.getData();
                // Unless empty ads are allowed, the model must hold exactly one ad per requested
                // pid. For example, pids {"a","b"} with 2 ads succeed and with 1 ad fail. Ads are
                // keyed by pid, so two ads with the same pid keep only the last one.
                if (responseData.model != null && (mIsAllowEmptyAd || responseData.model.size() == mParams.pids.length)) {
                    mAdBundle.timeStamp = System.currentTimeMillis();
                    for (AlimamaZzAd item : responseData.model) {
                        CpmAdvertise adv = CpmAdvertise.from(item);
                        adv.addExtra("scene", mParams.exInfo.get("scene"));
                        mAdBundle.advertises.put(adv.pid, adv);
                    }
                    // The cache time is the smallest one among the stored ads, which bounds how
                    // long the whole bundle stays valid.
                    mAdBundle.cacheTimeInMillis = getMinCacheTimeInMillis(mAdBundle.advertises.values());
                    notifyUpdateSucc(mAdBundle, false);
                    seedForReqSuccess(response);
                    return;
                }
                notifyUpdateFail(AD_FETCH_ERROR_CODE, AD_FETCH_ERROR_MSG_DATA_ERROR);
            } else {
                notifyUpdateFail(AD_FETCH_ERROR_CODE, AD_FETCH_ERROR_MSG_DATA_ERROR);
            }
        }

        @Override
        public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
            // isApiSuccess picks the path. The body is parsed into AlimamaZzAdGetResponse first,
            // and a null parse result is reported as a data error in onSuccess.
            MtopResponse response = mtopFinishEvent.getMtopResponse();
            boolean isSuccess = response.isApiSuccess();
            if (isSuccess) {
                BaseOutDo outputDo = MtopConvert.jsonToOutputDO(response.getBytedata(), AlimamaZzAdGetResponse.class);
                onSuccess(mtopFinishEvent.getMtopResponse(), outputDo);
            } else {
                onError(response);
            }
        }
    }


    /**
     * Holds the inputs for one request. The length of pids is the expected ad count, and exInfo's
     * "scene" entry tags logs and ads.
     */
    static class RequestParams {
        Map<String, String> exInfo;
        String nick;
        String[] pids;

        public RequestParams(
                @NonNull String nick,
                @NonNull String[] pids,
                @NonNull Map<String, String> exInfo) {
            this.nick = nick;
            this.pids = pids;
            this.exInfo = exInfo;
        }
    }

    /**
     * Both callbacks are called on AdThreadExecutor. isDefaultCpm is true only when the ads came
     * from the flow-limit fallback bundle.
     */
    public interface UpdateListener {
        public void onUpdateFail(String errCode, String msg);
        public void onUpdateSucc(CpmAdvertiseBundle bundle, boolean isDefaultCpm);
    }
}

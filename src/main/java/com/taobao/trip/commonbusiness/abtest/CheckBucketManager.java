/*
 * Looks up A/B test buckets by abtestCode, either in the local cache or from the server.
 * getBucketBean and getBucketName scan the cached BucketListData and take the first bean whose
 * code matches. getBucketBeanAsync sends an ABTestNet request for one code. From the reply it
 * caches the matching bean through cacheBucketBean and passes it, or null, to the
 * BucketResultListener. Each outcome the method handles ends in notifyBucketResult, including an
 * empty code, a failed call, an empty reply and no match.
 */
package com.taobao.trip.commonbusiness.abtest;

import android.content.Context;
import android.text.TextUtils;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class CheckBucketManager {

    private final String TAG = CheckBucketManager.class.getName();

    /**
     * 回调结果
     */
    private void notifyBucketResult(BucketResultListener bucketResultListener, BucketListData.BucketBean bean) {
        // A null listener is allowed; the result is then dropped.
        if (bucketResultListener != null) {
            bucketResultListener.onFinished(bean);
        }
    }

    /**
     * 缓存分桶信息
     */
    private void cacheBucketBean(BucketListData.BucketBean bean) {
        if (bean == null) {
            return;
        }
        BucketListData bucketListData = CheckBucketCache.getInstance().getBucketListData();
        // With no cached list, a new one holding only bean becomes the cache. The loop below then
        // finds bean at index 0 and sets it again, so it is not added twice.
        if (bucketListData == null || bucketListData.bucketList == null || bucketListData.bucketList.size() == 0) {
            bucketListData = new BucketListData();
            bucketListData.bucketList = new ArrayList<BucketListData.BucketBean>();
            bucketListData.bucketList.add(bean);
            CheckBucketCache.getInstance().setBucketListData(bucketListData);
        }
        List<BucketListData.BucketBean> bucketList = bucketListData.bucketList;

        // This loop replaces the first entry with the same abtestCode, or else appends bean.
        // Because the list is the cached one, the cache sees the change at once.
        boolean found = false;
        for (int i = 0; i < bucketList.size(); i++) {
            if (bucketList.get(i) != null
                    && TextUtils.equals(bucketList.get(i).abtestCode, bean.abtestCode)) {
                bucketList.set(i, bean);
                found = true;
                break;
            }
        }
        if (!found) {
            bucketList.add(bean);
        }
    }

    /**
     * 获取本地的分桶信息
     */
    public BucketListData.BucketBean getBucketBean(String abTestCode) {
        // Empty or null codes return null without touching the cache.
        if (TextUtils.isEmpty(abTestCode)) {
            return null;
        }
        BucketListData bucketListData = CheckBucketCache.getInstance().getBucketListData();
        if (bucketListData != null && bucketListData.bucketList != null && bucketListData.bucketList.size() != 0) {
            // Null entries are skipped. If several beans share the code, the first in list order
            // wins.
            for (BucketListData.BucketBean bean : bucketListData.bucketList) {
                if (bean != null && TextUtils.equals(bean.abtestCode, abTestCode)) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * 异步获取分桶
     */
    public void getBucketBeanAsync(final String abTestCode, Context context, final BucketResultListener bucketResultListener) {
        // An empty code is reported at once, on the caller's thread, and no request is sent.
        if (TextUtils.isEmpty(abTestCode)) {
            notifyBucketResult(bucketResultListener, null);
            return;
        }
        try {
            ABTestNet.Request request = new ABTestNet.Request();
            request.appName = "qua_common";
            request.clientType = "Android";
            request.abtestGroup = "client_launch";
            // Unlike the launch request, this one names the single test whose bucket is wanted.
            request.abtestCode = abTestCode;
            request.clientVersion = VersionUtils.getVersionName(context);
            MTopNetTaskMessage<ABTestNet.Request> message1 = new MTopNetTaskMessage<ABTestNet.Request>(request, ABTestNet.Response.class);
            message1.setFusionCallBack(new FusionCallBack() {
                @Override
                public void onFailed(FusionMessage fusionMessage) {
                    super.onFailed(fusionMessage);
                    notifyBucketResult(bucketResultListener, null);
                }

                @Override
                public void onFinish(FusionMessage fusionMessage) {
                    ABTestNet.Response response = (ABTestNet.Response) fusionMessage.getResponseData();
                    // A missing response, data or bucket list counts as no result.
                    if (response == null || response.getData() == null || response.getData().bucketList == null) {
                        notifyBucketResult(bucketResultListener, null);
                    } else {
                        boolean match = false;
                        // Only the first bean whose code matches is cached and reported. Other
                        // beans in the reply are ignored and never reach the cache.
                        for (BucketListData.BucketBean bean : response.getData().bucketList) {
                            if (bean != null && TextUtils.equals(bean.abtestCode, abTestCode)) {
                                match = true;
                                cacheBucketBean(bean);
                                notifyBucketResult(bucketResultListener, bean);
                                break;
                            }
                        }
                        if (!match) {
                            notifyBucketResult(bucketResultListener, null);
                        }
                    }
                }
            });
            FusionBus.getInstance(null).sendMessage(message1);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.getMessage());
            // A failure while building or sending the request still gives the listener a null
            // result.
            notifyBucketResult(bucketResultListener, null);
        }
    }

    /**
     * 分桶结果Listener
     */
    public static interface BucketResultListener {
        /**
         * bean is null whenever no bucket could be found or fetched.
         */
        void onFinished(BucketListData.BucketBean bean);
    }

    /**
     * This is a copy of the cached list, or null when nothing is cached.
     */
    public List<BucketListData.BucketBean> getBucketList() {
        return CheckBucketCache.getInstance().getBucketList();
    }

    /**
     * 获取分桶名称
     */
    public String getBucketName(String abtestCode) {
        if (TextUtils.isEmpty(abtestCode)) {
            return null;
        }
        // getBucketBean repeats the empty-code check. A bean with no bucketName also yields null.
        BucketListData.BucketBean bean = getBucketBean(abtestCode);
        if (bean == null) {
            return null;
        }
        return bean.bucketName;
    }
}

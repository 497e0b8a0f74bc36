/*
 * At app launch, this fetches the A/B test bucket list once and stores it in the shared
 * CheckBucketCache. execute hands off to requestAbTestDelayed, which posts a runnable to the main
 * looper to run 500 ms later. That runnable builds an ABTestNet.Request for the launch group and
 * sends it through FusionBus; onFinish then swaps in the returned BucketListData. Failures are
 * only logged, so the cache keeps whatever it already held.
 */
package com.taobao.trip.commonbusiness.abtest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.trip.common.util.AppLaunchedCallback;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

public class ABTestLaunchedReceiver extends AppLaunchedCallback {
    private final String TAG = ABTestLaunchedReceiver.class.getName();

    private void requestAbTestDelayed(final Context context) {
        // Because the handler is bound to the main looper, the runnable and the message send run
        // on the main thread, whatever thread execute was called on.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // abtestCode is left unset here. CheckBucketManager.getBucketBeanAsync fills
                    // it with a single code.
                    ABTestNet.Request request = new ABTestNet.Request();
                    request.appName = "qua_common";
                    request.clientType = "Android";
                    request.abtestGroup = "client_launch";
                    request.clientVersion = VersionUtils.getVersionName(context);
                    MTopNetTaskMessage<ABTestNet.Request> message = new MTopNetTaskMessage<ABTestNet.Request>(request, ABTestNet.Response.class);
                    message.setFusionCallBack(new FusionCallBack() {

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onFinish(FusionMessage fusionMessage) {
                            try {
                                ABTestNet.Response response = (ABTestNet.Response) fusionMessage.getResponseData();
                                if (response != null && response.getData() != null) {
                                    // This replaces the whole cached object, dropping any bean
                                    // cached earlier by CheckBucketManager.cacheBucketBean. A null
                                    // response or null data leaves the cache untouched.
                                    CheckBucketCache.getInstance().setBucketListData(response.getData());
                                }
                            } catch (Exception e) {
                                UniApi.getLogger().e(TAG, e.getMessage());
                            }
                        }

                        @Override
                        public void onFailed(FusionMessage fusionMessage) {
                            super.onFailed(fusionMessage);
                        }
                    });
                    FusionBus bus = FusionBus.getInstance(context);
                    bus.sendMessage(message);
                } catch (Exception e) {
                    UniApi.getLogger().e(TAG, e.getMessage());
                }
            }
        };
        // The 500 ms delay is in milliseconds. execute returns at once, and the request goes out
        // later.
        handler.postDelayed(runnable, 500);
    }

    @Override
    public void execute(Context context) {
        try {
            // posting can throw. This catch makes execute log the error rather than pass it up to
            // the launch callback caller.
            requestAbTestDelayed(context);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.getMessage());
        }
    }
}

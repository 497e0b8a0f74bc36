/*
 * Fetches OSS credentials over mtop and passes the outcome to an OssMtopListener. A single lazily
 * created instance sends an OssAcessTokenRequest.Request through the app's FusionBus. The reply
 * arrives asynchronously on the FusionCallBack. On finish the token goes to callBackQuerySTSToken,
 * and on failure the error code and message go to onFailed. Start, progress and cancel are only
 * logged, so a cancelled call reaches neither listener method.
 */
package com.taobao.trip.commonservice.utils.oss;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

public class OssMtop {
    private static OssMtop instance;

    /**
     * Created on first use; there is no locking, so two threads calling this together may each
     * build an instance.
     */
    public static OssMtop getInstance() {
        if (null == instance) {
            instance = new OssMtop();
        }
        return instance;
    }

    private FusionBus getFusionBus() {
        return FusionBus.getInstance(StaticContext.getContext());
    }

    public void GetAcquireToken(int mBizType, final OssMtopListener ossMtopListener, boolean isSTS) {
        UniApi.getLogger().d("OssMtop", "GetAcquireToken 查询服务端数据");

        OssAcessTokenRequest.Request request = new OssAcessTokenRequest.Request();
        // isSTS chooses between the two token APIs; the bizType and the response class stay the
        // same in both cases.
        if (isSTS) {
            request.setAPI_NAME("mtop.zenvelix.travelvc.common.oss.stsToken");
        } else {
            request.setAPI_NAME("mtop.alitrip.tripwjourprod.acquiretoken");
        }
        request.setBizType(mBizType);
        // Passing the Response class tells the message what type to deserialize into, which is
        // what makes the cast in onFinish hold.
        FusionMessage mtopTask = new MTopNetTaskMessage<>(request, OssAcessTokenRequest.Response.class);
        mtopTask.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                UniApi.getLogger().d("OssMtop", "onStart");
            }

            @Override
            public void onProgress(FusionMessage msg) {
                super.onProgress(msg);
                UniApi.getLogger().d("OssMtop", "onProgress");
            }

            @Override
            public void onFinish(FusionMessage msg) {
                super.onFinish(msg);
                UniApi.getLogger().d("OssMtop", "GetAcquireToken onFinish");
                OssAcessTokenRequest.Response response = ((OssAcessTokenRequest.Response) msg.getResponseData());
                // The data may be null if the server returned no payload, and it is passed on
                // unchecked.
                OssSTSToken stsResponseData = response.getData();
                UniApi.getLogger().d("OssMtop", "###Need:stsResponseData:" + stsResponseData);
                ossMtopListener.callBackQuerySTSToken(stsResponseData);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                UniApi.getLogger().d("OssMtop", "onCancel");
            }

            @Override
            public void onFailed(FusionMessage msg) {
                super.onFailed(msg);
                UniApi.getLogger().d("OssMtop", "GetAcquireToken onFailed msg.getErrorCode()=" + msg.getErrorCode()+ " getErrorMsg()="+msg.getErrorMsg());
                ossMtopListener.onFailed(msg.getErrorCode(),msg.getErrorMsg());
            }
        });
        // Sending is asynchronous; GetAcquireToken returns before any callback runs.
        getFusionBus().sendMessage(mtopTask);
    }
}

/*
 * Fetches an OSS STS token through a network message and hands the result to a listener. A shared
 * instance builds a default request and wraps it with the response class it should be parsed into.
 * It then attaches callbacks and posts the message on the FusionBus of the static application
 * context. GetAcquireToken returns at once, and the listener hears back later from those
 * callbacks.
 */
package com.taobao.trip.commonservice.utils.oss.wtcl;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

public class OssMtopWctl {

    private static OssMtopWctl instance;

    private FusionBus getFusionBus() {
        return FusionBus.getInstance(StaticContext.context());
    }

    /**
     * The instance is created lazily on the first call, and later calls return that same object.
     */
    public static OssMtopWctl getInstance() {
        if (instance == null)
            instance = new OssMtopWctl();
        return instance;
    }

    public void GetAcquireToken(final OssMtopWtclListener ossMtopListener) {
        UniApi.getLog().d("OssMtopWctl", "GetAcquireToken 查询服务端数据");
        OssAcessTokenWctlRequest.Request request = new OssAcessTokenWctlRequest.Request();
        // Passing the Response class tells the message how to parse the reply, which is why
        // onFinish can cast getResponseData to that type.
        FusionMessage msg = new MTopNetTaskMessage<>(request, OssAcessTokenWctlRequest.Response.class);
        msg.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                UniApi.getLog().d("OssMtopWctl", "GetAcquireToken onFinish");
                // On success, the token inside the parsed response is handed unchanged to the
                // listener's callBackQuerySTSToken.
                OssAcessTokenWctlRequest.Response response = (OssAcessTokenWctlRequest.Response) message.getResponseData();
                OssSTSWctlToken stsResponseData = response.getData();
                UniApi.getLog().d("OssMtopWctl", "###Need:stsResponseData:" + stsResponseData);
                ossMtopListener.callBackQuerySTSToken(stsResponseData);
            }

            @Override
            public void onFailed(FusionMessage msg) {
                super.onFailed(msg);
                UniApi.getLog().d("OssMtopWctl", "GetAcquireToken onFailed" + " msg.getErrorCode()=" + msg.getErrorCode() + " getErrorMsg()=" + msg.getErrorMsg());
                // On failure, the message's error code and error text are forwarded to the
                // listener's onFailed.
                ossMtopListener.onFailed(msg.getErrorCode(), msg.getErrorMsg());
            }

            // Cancel, progress and start only write a log line; the listener is not called for any
            // of them.
            @Override
            public void onCancel() {
                super.onCancel();
                UniApi.getLog().d("OssMtopWctl", "onCancel");
            }

            @Override
            public void onProgress(FusionMessage fusionMessage) {
                super.onProgress(fusionMessage);
                UniApi.getLog().d("OssMtopWctl", "onProgress");
            }

            @Override
            public void onStart() {
                super.onStart();
                UniApi.getLog().d("OssMtopWctl", "onStart");
            }
        });
        getFusionBus().sendMessage(msg);
    }
}

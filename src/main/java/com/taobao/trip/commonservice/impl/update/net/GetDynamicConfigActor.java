/*
 * Handles an incoming Fusion message by calling the base-config MTOP API with the app's version
 * name and the worker database version, then copying the outcome back onto that incoming message.
 * The network call is sent as a second message on the FusionBus; its callback later sets either
 * the error fields or the JSON payload on outMsg, so the result arrives after processFusionMessage
 * has already returned.
 */
package com.taobao.trip.commonservice.impl.update.net;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.update.DynamicResourceUtils;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

public class GetDynamicConfigActor extends FusionActor {
    @Override
    public boolean processFusionMessage(final FusionMessage outMsg) {
        String appVersion = VersionUtils.getVersionName(context);

        String dbVersion = DynamicResourceUtils.getInstance().getWorkerDbVersion();

        DynamicConfigData.Request request = new DynamicConfigData.Request();
        request.setAppVersion(appVersion);
        request.setDbVersion(dbVersion);

        // convertToNeedObject unwraps the Response to its JSONObject payload, returning null for
        // any other result type.
        FusionMessage msg = new MTopNetTaskMessage<DynamicConfigData.Request>(request, DynamicConfigData.Response.class) {
            private static final long serialVersionUID = 1L;

            @Override
            public Object convertToNeedObject(Object baseOutDo) {
                if (baseOutDo instanceof DynamicConfigData.Response) {
                    DynamicConfigData.Response response = (DynamicConfigData.Response) baseOutDo;
                    return response.getData();
                } else {
                    return null;
                }
            }

        };

        msg.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage aMsg) {
                outMsg.setError(aMsg.getErrorCode(), aMsg.getErrorMsg(), aMsg.getErrorDesp());
            }

            @Override
            public void onFinish(FusionMessage aMsg) {
                try {
                    // The cast fails if the converted result is not a JSONObject; catching
                    // Throwable turns that into a null response instead of an exception escaping
                    // the callback.
                    outMsg.setResponseData((JSONObject) aMsg.getResponseData());
                } catch (Throwable e) {
                    outMsg.setResponseData(null);
                }
            }
        });

        FusionBus fusionBus = FusionBus.getInstance(StaticContext.getContext());
        fusionBus.sendMessage(msg);
        return false;
    }
}

/*
 * Runnable behind MiniPay.queryBiopayType. On an executor thread it gets env data from the verify
 * identity engine, sends that data with the tbsId as a risk query over the fusion bus, and passes
 * the resulting bean or an error to the callback. tbsId and callback must be set before run.
 */
package mivevan.android.minipay;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.verifyidentity.engine.VerifyIdentityEngine;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

class VerifyIdentityTask implements Runnable {
    String tbsId;
    VerifyIdentityService.VerifyIdentityServiceCallback callback;

    VerifyIdentityTask() {
    }

    @Override
    public void run() {
        // Uses the application context, so the executor thread needs no Activity.
        VerifyIdentityEngine mVerifyIdentityEngin = VerifyIdentityEngine.getInstance(StaticContext.getApplication());
        
        String envData = mVerifyIdentityEngin.getEnvData(new Bundle());
        UniApi.getLogger().d("Minipay", "VerifyIdentity EnvData: " + envData);

        // Empty or null env data ends the run with code -1, and no request is sent.
        if (TextUtils.isEmpty(envData)) {
            callback.onError("-1", "VerifyIdentityEngine getEnvData failed");
            return;
        }

        VerifyIdentityService.Request request = new VerifyIdentityService.Request();
        request.data = envData;
        request.tbsid = tbsId;

        // Anonymous subclass, so the bus result is the Response's Model rather than the whole
        // Response; any other response object becomes null.
        FusionMessage message = new MTopNetTaskMessage<VerifyIdentityService.Request>(request, VerifyIdentityService.Response.class) {
            private static final long serialVersionUID = 1L;

            @Override
            public Object convertToNeedObject(Object responseObj) {
                Object o = null;
                if (responseObj instanceof VerifyIdentityService.Response) {
                    VerifyIdentityService.Response response = (VerifyIdentityService.Response) responseObj;
                    o = response.getData();
                }
                return o;
            }
        };

        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onCancel() {
                super.onCancel();
                // -2 marks a cancel, kept apart from the server codes that onFailed passes on.
                callback.onError("-2", "request canceled");
            }

            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                // The code comes from the message's first error description, not from a numeric
                // status.
                String code = message.getErrorDesc1();
                String msg = message.getErrorMsg();
                callback.onError(code, msg);
            }

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                // The response data is the Model returned by convertToNeedObject. The bean passed
                // to onSuccess can be null if there is no model or the model holds none.
                VerifyIdentityService.Model model = (VerifyIdentityService.Model) message.getResponseData();
                VerifyIdentityService.VerifyIdentityBean bean = model == null ? null : model.getModel();
                callback.onSuccess(bean);
            }
        });
        // Dispatched only after the callback is attached, so the callback is in place for whatever
        // the bus reports.
        FusionBus.getInstance(StaticContext.getApplication()).dispatch(message);
    }
}

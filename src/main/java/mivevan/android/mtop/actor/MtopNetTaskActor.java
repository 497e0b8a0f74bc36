package mivevan.android.mtop.actor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopConvert;

/**
 * Sends an MTopNetTaskMessage: its request object (plus the dynamic params) is the request, and
 * the response, converted to its output class, becomes the message's response data. A session
 * that expired is retried after login; other failures end the message with the gateway's code
 * and message.
 */
public class MtopNetTaskActor extends FusionActor {

    @Override
    public boolean handleMessage(FusionMessage message) {
        if (!(message instanceof MTopNetTaskMessage)) {
            message.setError(1, "params error", "not an mtop message");
            return false;
        }
        MTopNetTaskMessage<?> task = (MTopNetTaskMessage<?>) message;
        if (!EnvironUtils.isNetworkConnected(context)) {
            message.setError(2, "似乎未连接到互联网", "似乎未连接到互联网");
            return false;
        }
        MtopRequest request = MtopConvert.inputDoToMtopRequest(task.getRequest());
        Map<String, String> dynamicParams = task.getDynamicParams();
        if (dynamicParams != null && !dynamicParams.isEmpty()) {
            JSONObject data = TextUtils.isEmpty(request.getData()) ? new JSONObject() : JSON.parseObject(request.getData());
            data.putAll(dynamicParams);
            request.setData(data.toJSONString());
        }
        MtopResponse response = MtopCreator.createBuilder(context, request, task.getHttpType(), task.getHeaders(), null)
                .syncRequest();
        if (message.isCancel()) {
            return false;
        }
        if (response.isApiSuccess()) {
            BaseOutDo outDo = MtopConvert.mtopResponseToOutputDO(response, task.getOutputClassType());
            message.setResponseData(task.convertToNeedObject(outDo));
            return true;
        }
        if (task.isAutoLoginRefresh() && MtopErrorHandler.isSessionInvalid(response)) {
            MtopErrorHandler.retryTaskAfterLogin(context, request, task, new java.util.HashMap<>(task.getHeaders()));
            return true;
        }
        message.setError(response.isNetworkError() ? 2 : 7, response.getRetCode(), response.getRetMsg());
        return false;
    }
}

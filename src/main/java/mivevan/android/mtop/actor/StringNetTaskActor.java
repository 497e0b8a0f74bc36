package mivevan.android.mtop.actor;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import anetwork.channel.Param;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.entity.StringParam;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.fusion.mtop.msg.StringNetTaskMessage;

/**
 * Sends a StringNetTaskMessage as a plain HTTP request through the network SDK; an answer with
 * status 200 becomes the message's response data (its body as text), any other ends the message
 * with the status as its error code.
 */
public class StringNetTaskActor extends FusionActor {

    @Override
    public boolean handleMessage(FusionMessage message) {
        if (!(message instanceof StringNetTaskMessage)) {
            message.setError(1, "params error", "not a plain http message");
            return false;
        }
        StringNetTaskMessage task = (StringNetTaskMessage) message;
        if (!EnvironUtils.isNetworkConnected(context)) {
            message.setError(2, "似乎未连接到互联网", "似乎未连接到互联网");
            return false;
        }
        Request request = new RequestImpl(task.getUrl());
        request.setMethod(task.getHttpType() == NetTaskMessage.HTTP_TYPE.HTTP_TYPE_GET ? "GET" : "POST");
        for (Map.Entry<String, String> header : task.getHeaders().entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        List<Param> params = new ArrayList<Param>();
        for (Map.Entry<String, Object> param : task.getParams().entrySet()) {
            params.add(new StringParam(param.getKey(), String.valueOf(param.getValue())));
        }
        request.setParams(params);
        Response response = new DegradableNetwork(context).syncSend(request, null);
        if (message.isCancel()) {
            return false;
        }
        if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
            byte[] body = response.getBytedata();
            message.setResponseData(task.parseNetTaskResponse(
                    body == null ? "" : new String(body, StandardCharsets.UTF_8)));
            return true;
        }
        message.setError(response.getStatusCode(), "network error", response.getDesc());
        return false;
    }
}

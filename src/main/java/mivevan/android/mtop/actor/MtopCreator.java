package mivevan.android.mtop.actor;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.mtop.header.DefaultMtopHeaderProvider;
import mivevan.android.mtop.init.InitMTopTask;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * Builds the mtop request of the app's instance: the HTTP method, the global headers that
 * DefaultMtopHeaderProvider derives from the request data, then the caller's headers.
 */
public class MtopCreator {
    public static final String TAG = "MtopCreator";

    public static MtopBuilder createBuilder(Context context, MtopRequest request, NetTaskMessage.HTTP_TYPE httpType,
                                            Map<String, String> headers, String ttid) {
        MtopBuilder builder = Mtop.instance(InitMTopTask.MTOP_INSTANCE_ID, context).build(request, ttid);
        builder.reqMethod(httpType == NetTaskMessage.HTTP_TYPE.HTTP_TYPE_GET ? MethodEnum.GET : MethodEnum.POST);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("data", JSON.parseObject(request.getData()));
        builder.headers(new DefaultMtopHeaderProvider().getHeaders(params));
        builder.headers(headers);
        return builder;
    }
}

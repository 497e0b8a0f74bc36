/*
 * Stand-in for the mtop gateway SDK (outside code): the gateway server cannot be had, so a request
 * is answered from a local response file named "<api>_<version>.json" in the folder that the system
 * property "mtop.response.dir" names (see anetwork.channel.interceptor.InterceptorManager). The file
 * holds the gateway's reply ({"ret":["SUCCESS::..."], "data":{...}}). A request with no file fails
 * as a network error does.
 */
package mtopsdk.mtop.intf;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import anet.channel.request.Request;
import anetwork.channel.interceptor.InterceptorManager;
import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.util.MtopConvert;

public class MtopBuilder {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final Mtop mtopInstance;
    protected final MtopRequest request;
    protected final String ttid;
    protected final Map<String, String> headers = new HashMap<String, String>();
    protected final Map<String, String> queryParams = new HashMap<String, String>();
    protected MethodEnum method = MethodEnum.GET;
    protected JsonTypeEnum jsonType = JsonTypeEnum.JSON;
    protected ProtocolEnum protocol = ProtocolEnum.HTTPSECURE;
    protected int socketTimeout;
    protected int bizId;
    protected boolean wua;
    protected Object reqContext;
    protected MtopListener listener;

    public MtopBuilder(Mtop mtop, MtopRequest request, String ttid) {
        this.mtopInstance = mtop;
        this.request = request;
        this.ttid = ttid;
    }

    public MtopBuilder(Mtop mtop, IMTOPDataObject input, String ttid) {
        this(mtop, MtopConvert.inputDoToMtopRequest(input), ttid);
    }

    public MtopBuilder headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return this;
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        this.method = method;
        return this;
    }

    public MtopBuilder setJsonType(JsonTypeEnum jsonType) {
        this.jsonType = jsonType;
        return this;
    }

    public MtopBuilder protocol(ProtocolEnum protocol) {
        this.protocol = protocol;
        return this;
    }

    public MtopBuilder setSocketTimeoutMilliSecond(int timeout) {
        this.socketTimeout = timeout;
        return this;
    }

    public MtopBuilder useWua() {
        this.wua = true;
        return this;
    }

    public MtopBuilder addHttpQueryParameter(String key, String value) {
        queryParams.put(key, value);
        return this;
    }

    public MtopBuilder setBizId(int bizId) {
        this.bizId = bizId;
        return this;
    }

    public MtopBuilder reqContext(Object reqContext) {
        this.reqContext = reqContext;
        return this;
    }

    public MtopBuilder addListener(MtopListener listener) {
        this.listener = listener;
        return this;
    }

    public MtopRequest getMtopRequest() {
        return request;
    }

    /**
     * Sends the request through the network interceptors to the gateway path
     * /gw/<api>/<version>/, which is answered from "<api>_<version>.json"; no file is a network error.
     */
    public MtopResponse syncRequest() {
        String api = request.getApiName();
        String v = request.getVersion();
        Uri.Builder url = new Uri.Builder().scheme(protocol == ProtocolEnum.HTTP ? "http" : "https")
                .authority(mtopInstance == null ? "localhost" : MtopSetting.getDomain(mtopInstance))
                .appendPath("gw").appendPath(api).appendPath(v).appendPath("")
                .appendQueryParameter("data", request.getData());
        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            url.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        Map<String, String> allHeaders = new HashMap<String, String>();
        if (mtopInstance != null) {
            allHeaders.putAll(mtopInstance.getMtopConfig().mtopGlobalHeaders);
        }
        allHeaders.putAll(headers);
        InterceptorManager.ResponseCollector collector = new InterceptorManager.ResponseCollector();
        InterceptorManager.execute(new Request(url.build().toString(), method.getMethod(), allHeaders, "UTF-8"), collector);
        byte[] body = collector.body();
        if (collector.code < 0 || body == null) {
            MtopResponse error = new MtopResponse(api, v, MtopResponse.NETWORK_ERROR, collector.desc);
            error.setResponseCode(-1);
            return error;
        }
        MtopResponse response = new MtopResponse(api, v, null, null);
        response.setBytedata(body);
        response.setResponseCode(collector.code);
        response.setHeaderFields(Collections.singletonMap("content-type",
                Collections.singletonList("application/json;charset=UTF-8")));
        response.parseJsonByte();
        return response;
    }

    /** Sends on a worker thread and hands the response to the listener on the main thread. */
    public ApiID asyncRequest() {
        final ApiID apiID = new ApiID();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MtopResponse response = syncRequest();
                if (!apiID.isCancelled()) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!apiID.isCancelled()) {
                                onResponse(response);
                            }
                        }
                    });
                }
            }
        }, "mtop-" + request.getApiName()).start();
        return apiID;
    }

    protected void onResponse(MtopResponse response) {
        if (listener instanceof MtopCallback.MtopFinishListener) {
            ((MtopCallback.MtopFinishListener) listener).onFinished(new MtopFinishEvent(response), reqContext);
        }
    }
}

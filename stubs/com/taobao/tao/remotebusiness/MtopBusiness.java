/* Stand-in for the mtop gateway SDK (outside code, its server cannot be had): see MtopBuilder.syncRequest. */
package com.taobao.tao.remotebusiness;

import android.content.Context;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopConvert;

/**
 * A request whose listener gets the response converted to the output class: onSuccess when the
 * API succeeded, onSystemError for network and gateway errors, onError otherwise.
 */
public class MtopBusiness extends MtopBuilder {
    protected Class<?> outputClass;
    protected int requestType;
    private ApiID apiID;

    protected MtopBusiness(Mtop mtop, MtopRequest request, String ttid) {
        super(mtop, request, ttid);
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request, String ttid) {
        return new MtopBusiness(mtop, request, ttid);
    }

    public static MtopBusiness build(Mtop mtop, IMTOPDataObject input, String ttid) {
        return new MtopBusiness(mtop, MtopConvert.inputDoToMtopRequest(input), ttid);
    }

    public MtopBusiness registeListener(MtopListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public MtopBusiness reqMethod(MethodEnum method) {
        super.reqMethod(method);
        return this;
    }

    public void startRequest(int requestType, Class<?> outputClass) {
        this.requestType = requestType;
        this.outputClass = outputClass;
        apiID = asyncRequest();
    }

    public void startRequest(Class<?> outputClass) {
        startRequest(0, outputClass);
    }

    public void startRequest() {
        startRequest(0, null);
    }

    public void cancelRequest() {
        if (apiID != null) {
            apiID.cancelApiCall();
        }
    }

    @Override
    protected void onResponse(MtopResponse response) {
        if (listener instanceof IRemoteParserListener) {
            ((IRemoteParserListener) listener).parseResponse(response);
        }
        if (!(listener instanceof IRemoteListener)) {
            super.onResponse(response);
            return;
        }
        IRemoteListener remoteListener = (IRemoteListener) listener;
        if (response.isApiSuccess()) {
            BaseOutDo outDo = MtopConvert.mtopResponseToOutputDO(response, outputClass);
            remoteListener.onSuccess(requestType, response, outDo, reqContext);
        } else if (response.isSystemError() && remoteListener instanceof IRemoteBaseListener) {
            ((IRemoteBaseListener) remoteListener).onSystemError(requestType, response, reqContext);
        } else {
            remoteListener.onError(requestType, response, reqContext);
        }
    }
}

/* Stand-in for the mtop gateway SDK (outside code, its server cannot be had): see MtopBuilder.syncRequest. */
package com.taobao.tao.remotebusiness;

import android.content.Context;

import java.util.Map;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;

/** MtopBusiness on the default Mtop instance. */
public class RemoteBusiness extends MtopBusiness {

    protected RemoteBusiness(Mtop mtop, MtopRequest request, String ttid) {
        super(mtop, request, ttid);
    }

    public static RemoteBusiness build(IMTOPDataObject input) {
        return build((Context) null, input, null);
    }

    public static RemoteBusiness build(IMTOPDataObject input, String ttid) {
        return build((Context) null, input, ttid);
    }

    public static RemoteBusiness build(Context context, IMTOPDataObject input, String ttid) {
        return new RemoteBusiness(Mtop.instance(context), MtopConvert.inputDoToMtopRequest(input), ttid);
    }

    public static RemoteBusiness build(MtopRequest request) {
        return new RemoteBusiness(Mtop.instance(null), request, null);
    }

    public RemoteBusiness registerListener(MtopListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RemoteBusiness registeListener(MtopListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RemoteBusiness addListener(MtopListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RemoteBusiness reqMethod(MethodEnum method) {
        super.reqMethod(method);
        return this;
    }

    @Override
    public RemoteBusiness reqContext(Object reqContext) {
        super.reqContext(reqContext);
        return this;
    }

    @Override
    public RemoteBusiness protocol(ProtocolEnum protocol) {
        super.protocol(protocol);
        return this;
    }

    @Override
    public RemoteBusiness headers(Map<String, String> headers) {
        super.headers(headers);
        return this;
    }
}

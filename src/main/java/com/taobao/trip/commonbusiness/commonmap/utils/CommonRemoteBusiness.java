/*
 * Wraps an mtop RemoteBusiness for the map module. Either constructor builds the request and picks
 * plain HTTP when the app is debuggable and HTTPSECURE otherwise. Callers then chain setMethod and
 * addListener, and call starts the request with the response class. The wrapped business is kept
 * so cancel can stop it later.
 */
package com.taobao.trip.commonbusiness.commonmap.utils;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.trip.common.util.Utils;

import mivevan.android.context.StaticContext;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.ProtocolEnum;

public class CommonRemoteBusiness {
    private RemoteBusiness mBusiness;

    public static CommonRemoteBusiness createRequest(IMTOPDataObject request) {
        return new CommonRemoteBusiness(request);
    }

    public CommonRemoteBusiness(IMTOPDataObject request) {
        mBusiness = RemoteBusiness.build(request);
        // The protocol is chosen once, at construction, from the application's debuggable flag.
        // Setting it again on the returned RemoteBusiness after call would not affect a request
        // that has already started.
        if (Utils.isDebugable(StaticContext.getApplication())) {
            mBusiness.protocol(ProtocolEnum.HTTP);
        } else {
            mBusiness.protocol(ProtocolEnum.HTTPSECURE);
        }
    }

    public CommonRemoteBusiness setMethod(MethodEnum method) {
        mBusiness.reqMethod(method);
        return this;
    }

    public CommonRemoteBusiness addListener(MtopListener listener) {
        mBusiness.registeListener(listener);
        return this;
    }

    /**
     * Returns the underlying RemoteBusiness rather than this wrapper, so chaining ends here.
     * Listeners and the method must be set before this call.
     */
    public RemoteBusiness call(Class<? extends BaseOutDo> clz) {
        mBusiness.startRequest(clz);
        return mBusiness;
    }

    public void cancel() {
        mBusiness.cancelRequest();
    }

    public CommonRemoteBusiness(MtopRequest request) {
        mBusiness = RemoteBusiness.build(request);
        if (Utils.isDebugable(StaticContext.getApplication())) {
            mBusiness.protocol(ProtocolEnum.HTTP);
        } else {
            mBusiness.protocol(ProtocolEnum.HTTPSECURE);
        }
    }
}

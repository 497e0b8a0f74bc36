/*
 * Wraps a RemoteBusiness request built from a request object and sets its protocol from
 * Utils.isDebugable. It uses HTTP when that reports the application as debuggable and HTTPSECURE
 * otherwise. addListener and setMethod return this for chaining and belong before call. call
 * starts the request with the expected output class and hands back the underlying RemoteBusiness,
 * and cancel stops it.
 */
package com.zenvelix.commonui.utils;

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
    private RemoteBusiness remoteBusiness;
    public static CommonRemoteBusiness createRequest(IMTOPDataObject mtopRequest){
        return new CommonRemoteBusiness(mtopRequest);
    }

    public CommonRemoteBusiness(MtopRequest mtopRequest){
        remoteBusiness = RemoteBusiness.build(mtopRequest);
        if (Utils.isDebugable(StaticContext.getApplication())){
            // Both constructors apply the same protocol rule, so a change to one needs the same
            // change in the other.
            remoteBusiness.protocol(ProtocolEnum.HTTP);
        }else{
            remoteBusiness.protocol(ProtocolEnum.HTTPSECURE);
        }
    }

    public CommonRemoteBusiness(IMTOPDataObject mtopRequest){
        remoteBusiness = RemoteBusiness.build(mtopRequest);
        if (Utils.isDebugable(StaticContext.getApplication())){
            remoteBusiness.protocol(ProtocolEnum.HTTP);
        }else{
            remoteBusiness.protocol(ProtocolEnum.HTTPSECURE);
        }
    }

    public CommonRemoteBusiness addListener(MtopListener mtopListener){
        remoteBusiness.registeListener(mtopListener);
        return this;
    }

    public RemoteBusiness call(Class<? extends BaseOutDo> outDo) {
        remoteBusiness.startRequest(outDo);
        return remoteBusiness;
    }


    public void cancel(){
        remoteBusiness.cancelRequest();
    }

    public CommonRemoteBusiness setMethod( MethodEnum method){
        remoteBusiness.reqMethod(method);
        return this;
    }

}

/*
 * Wraps one MTOP call. sendRequest builds a RemoteBusiness from ShopRuleInit's application and app
 * key, asks for the original JSON, attaches a listener and starts the request.
 */
package com.taobao.tao.shop.rule;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.JsonTypeEnum;

public class TBUrlRuleBusiness {

    private RemoteBusiness  remoteBusiness;
    protected IRemoteBaseListener listener;
    protected MtopListener mtopListener;

    public void setMtopListener(MtopListener mtopListener) {
        this.mtopListener = mtopListener;
    }


    /**
     * Nothing is sent unless requester is an IMTOPDataObject, and null fails that check. object
     * becomes the request context.
     */
    public void sendRequest(Object object,int method,Object requester,Class<?> clazz) {

        if (requester == null || !(requester instanceof IMTOPDataObject)) {
            return;
        }
    remoteBusiness = (RemoteBusiness) RemoteBusiness.build(ShopRuleInit.application, (IMTOPDataObject) requester, ShopRuleInit.appKey).reqContext(object);
        remoteBusiness.setJsonType(JsonTypeEnum.ORIGINALJSON);

        // mtopListener, when set, takes precedence over listener. With neither set, the request
        // starts without a listener.
        if (mtopListener != null) {
            remoteBusiness.addListener(mtopListener);
            remoteBusiness.registeListener(mtopListener);
        } else if (listener != null) {
          remoteBusiness.registeListener((MtopListener) listener);

       }
        remoteBusiness.startRequest(method, clazz);
    }
}

/*
 * Handles MTopNetTaskMessage requests by running them through a DefaultRequestClient and
 * forwarding its success and failure callbacks unchanged to the protocol RequestListener. It
 * returns true when it takes the request and false for any other request type.
 */
package com.zenvelix.android.performance.request;

import com.zenvelix.android.performance.v2.net.DefaultRequestClient;
import com.zenvelix.android.performancev2.protocol.IRequestPlugin;
import com.zenvelix.android.performancev2.protocol.RequestListener;

import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

public class MTopMsgRequestPlugin implements IRequestPlugin {
    @Override
    public boolean sendRequest(Object request, final RequestListener listener) {
        if (request instanceof MTopNetTaskMessage) {
            DefaultRequestClient defaultRequestClient = new DefaultRequestClient((MTopNetTaskMessage) request);
            // The client takes the v2.net listener type, so this adapter passes each callback
            // through to the protocol listener.
            defaultRequestClient.addListener(new com.zenvelix.android.performance.v2.net.RequestListener() {
                @Override
                public void onSuccess(Object result, String type) {
                    listener.onSuccess(result, type);
                }

                @Override
                public void onFailure(Object result) {
                    listener.onFailure(result);
                }
            });
            // The listener is added before execute, so no callback can fire before it is attached.
            defaultRequestClient.execute();
            return true;
        }
        return false;
    }
}

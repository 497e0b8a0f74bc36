/* Stand-in for the mtop gateway SDK (outside code, its server cannot be had): see MtopBuilder.syncRequest. */
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.domain.MtopResponse;

/** Also told of system errors (network, gateway), which a plain IRemoteListener gets as onError. */
public interface IRemoteBaseListener extends IRemoteListener {
    void onSystemError(int requestType, MtopResponse response, Object requestContext);
}

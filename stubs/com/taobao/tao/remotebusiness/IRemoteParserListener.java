/* Stand-in for the mtop gateway SDK (outside code, its server cannot be had): see MtopBuilder.syncRequest. */
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.MtopResponse;

/** Told of each response before it is converted, on the worker thread. */
public interface IRemoteParserListener extends MtopListener {
    void parseResponse(MtopResponse response);
}

/* Stand-in for the AR scan SDK's gateway helper (outside code): builds the request on the gateway
 * stand-in with the ttid the host app provides. */
package com.tmall.android.arscan.network;

import android.content.Context;

import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;

public class MtopARScanRequestCompat {
    public static TtidProvider ttidProvider;

    public interface TtidProvider {
        String getTtid();
    }

    public static RemoteBusiness buildRequest(Context context, IMTOPDataObject request) {
        String ttid = ttidProvider == null ? null : ttidProvider.getTtid();
        return RemoteBusiness.build(context, request, ttid).reqMethod(MethodEnum.POST);
    }
}

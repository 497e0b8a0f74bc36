/*
 * Sends a reverse-geocoding request for a latitude and longitude over the FusionBus and routes the
 * outcome to the given callback. The coordinates go out as String.valueOf text, so 30.25 becomes
 * "30.25"; dynamicParams are attached only when non-null.
 */
package mivevan.android.location.internal;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import java.util.Map;

public class ReverseGeoCodingService {
    public static void requestLocationInfo(double latitude, double longitude, Map<String,String> dynamicParams, FusionCallBack callback) {
        GetLocationInfoFromMtop.Request request = new GetLocationInfoFromMtop.Request();
        request.setLatitude(String.valueOf(latitude));
        request.setLongitude(String.valueOf(longitude));
        MTopNetTaskMessage<GetLocationInfoFromMtop.Request> reverseDecoding = new MTopNetTaskMessage<GetLocationInfoFromMtop.Request>(request, GetLocationInfoFromMtop.Response.class ) {

            private static final long serialVersionUID = 1L;

            // Unwraps the Response to its MtopLocationInfoBean; any other object type yields null.
            @Override
            public Object convertToNeedObject(Object object) {
                if (object instanceof GetLocationInfoFromMtop.Response) {
                    return ((GetLocationInfoFromMtop.Response) object).getData();
                }
                return null;
            }
        };
        reverseDecoding.setFusionCallBack(callback);
        if (dynamicParams != null) {
            reverseDecoding.setDynamicParams(dynamicParams);
        }
        // Dispatch uses the bus bound to the application from StaticContext.
        FusionBus.getInstance(StaticContext.getApplication()).dispatch(reverseDecoding);
    }

}

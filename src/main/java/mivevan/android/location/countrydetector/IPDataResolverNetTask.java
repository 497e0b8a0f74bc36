/*
 * A bus message that carries the IP lookup request. It unwraps a decoded Response into its JSON
 * data and returns null for any other object, including null.
 */
package mivevan.android.location.countrydetector;

import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

final class IPDataResolverNetTask extends MTopNetTaskMessage<IPDataResolverNet.Request> {

    IPDataResolverNetTask(IPDataResolverNet.Request request, Class clazz) {
        super(request, clazz);
    }

    @Override
    public Object convertToNeedObject(Object obj) {
        return (obj instanceof IPDataResolverNet.Response) ? ((IPDataResolverNet.Response)obj).getData() : null;
    }

    private static final long serialVersionUID = -743907980872534598L;
}

/* Stand-in for the network SDK core (outside code): requests run through the registered interceptors to anetwork.channel.interceptor.InterceptorManager.execute, which answers from local files. */
package anetwork.channel.aidl;

import anet.channel.request.Request;
import anetwork.channel.NetworkEvent;

public class DefaultFinishEvent implements NetworkEvent.FinishEvent {
    public final Request request;
    /** The request's statistics (its response size). */
    public final anet.channel.statist.RequestStatistic rs = new anet.channel.statist.RequestStatistic();
    private final int httpCode;
    private final String desc;

    public DefaultFinishEvent(int httpCode, String desc, Request request) {
        this.httpCode = httpCode;
        this.desc = desc;
        this.request = request;
    }

    @Override
    public int getHttpCode() {
        return httpCode;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}

package mivevan.android.fusion.mtop.msg;

import mivevan.android.fusion.FusionMessage;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

/**
 * A FusionMessage that is a network request: the subclass names its service and actor, and the
 * message carries the HTTP method and extra headers.
 */
public abstract class NetTaskMessage<T> extends FusionMessage {
    private static final long serialVersionUID = 1L;

    public enum HTTP_TYPE {HTTP_TYPE_GET, HTTP_TYPE_POST}

    private HTTP_TYPE httpType = HTTP_TYPE.HTTP_TYPE_POST;
    private final Map<String, String> headers = new HashMap<String, String>();
    private boolean autoLoginRefresh = true;

    public NetTaskMessage() {
        initServiceAndActor();
    }

    protected abstract void initServiceAndActor();

    protected void setServiceAndActor(String service, String actor) {
        setService(service);
        setActor(actor);
    }

    public abstract T parseNetTaskResponse(String responseJsonData) throws JSONException, TBException;

    public void addParams(String key, String value) {
        setParam(key, value);
    }

    public HTTP_TYPE getHttpType() {
        return httpType;
    }

    public void setHttpType(HTTP_TYPE httpType) {
        this.httpType = httpType;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public boolean isAutoLoginRefresh() {
        return autoLoginRefresh;
    }

    public void setIsAutoLoginRefresh(boolean autoLoginRefresh) {
        this.autoLoginRefresh = autoLoginRefresh;
    }
}

package mivevan.android.fusion.mtop.msg;

import java.util.Map;

/**
 * A plain HTTP request on the bus (no gateway): the URL, its parameters and headers; the body of
 * the answer, as text, becomes the message's response data. The network service's plain-HTTP actor
 * sends it.
 */
public class StringNetTaskMessage extends NetTaskMessage<String> {
    private static final long serialVersionUID = 1L;

    private final String url;

    public StringNetTaskMessage(String url, Map<String, String> params, Map<String, String> headers,
                                HTTP_TYPE httpType, boolean autoLoginRefresh) {
        this.url = url;
        if (params != null) {
            setParams(params);
        }
        if (headers != null) {
            getHeaders().putAll(headers);
        }
        setHttpType(httpType);
        setIsAutoLoginRefresh(autoLoginRefresh);
    }

    @Override
    protected void initServiceAndActor() {
        setServiceAndActor("networkService", "stringNetTaskActor");
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String parseNetTaskResponse(String responseData) {
        return responseData;
    }
}

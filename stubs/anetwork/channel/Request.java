/* Stand-in for the network SDK (outside code, its servers cannot be had): see anetwork.channel.degrade.DegradableNetwork. */
package anetwork.channel;

import java.util.List;
import java.util.Map;

/** One HTTP request: URL, method, headers, params, body and the client's settings. */
public interface Request {
    String getUrlString();

    String getMethod();

    void setMethod(String method);

    void setFollowRedirects(boolean followRedirects);

    void setConnectTimeout(int timeout);

    void setReadTimeout(int timeout);

    void setRetryTime(int retryTime);

    void setCookieEnabled(boolean enabled);

    void setCharset(String charset);

    String getCharset();

    void addHeader(String name, String value);

    void setHeaders(List<Header> headers);

    List<Header> getHeaders();

    void setParams(List<Param> params);

    void setBodyEntry(BodyEntry bodyEntry);

    void setExtProperty(String key, String value);

    Map<String, String> getExtProperties();
}

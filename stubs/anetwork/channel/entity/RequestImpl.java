/* Stand-in for the network SDK (outside code, its servers cannot be had): see anetwork.channel.degrade.DegradableNetwork. */
package anetwork.channel.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import anetwork.channel.BodyEntry;
import anetwork.channel.Header;
import anetwork.channel.Param;
import anetwork.channel.Request;

public class RequestImpl implements Request {
    private final String url;
    private String method = "GET";
    private String charset = "UTF-8";
    private boolean followRedirects = true;
    private boolean cookieEnabled = true;
    private int connectTimeout;
    private int readTimeout;
    private int retryTime;
    private List<Header> headers = new ArrayList<Header>();
    private List<Param> params = new ArrayList<Param>();
    private BodyEntry bodyEntry;
    private final Map<String, String> extProperties = new HashMap<String, String>();

    public RequestImpl(String url) {
        this.url = url;
    }

    public RequestImpl(java.net.URL url) {
        this(url.toString());
    }

    @Override
    public String getUrlString() {
        return url;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    @Override
    public void setConnectTimeout(int timeout) {
        this.connectTimeout = timeout;
    }

    @Override
    public void setReadTimeout(int timeout) {
        this.readTimeout = timeout;
    }

    @Override
    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    @Override
    public void setCookieEnabled(boolean enabled) {
        this.cookieEnabled = enabled;
    }

    @Override
    public void setCharset(String charset) {
        this.charset = charset;
    }

    @Override
    public String getCharset() {
        return charset;
    }

    @Override
    public void addHeader(String name, String value) {
        headers.add(new BasicHeader(name, value));
    }

    @Override
    public void setHeaders(List<Header> headers) {
        this.headers = headers != null ? headers : new ArrayList<Header>();
    }

    @Override
    public List<Header> getHeaders() {
        return headers;
    }

    @Override
    public void setParams(List<Param> params) {
        this.params = params != null ? params : new ArrayList<Param>();
    }

    @Override
    public void setBodyEntry(BodyEntry bodyEntry) {
        this.bodyEntry = bodyEntry;
    }

    @Override
    public void setExtProperty(String key, String value) {
        extProperties.put(key, value);
    }

    @Override
    public Map<String, String> getExtProperties() {
        return extProperties;
    }
}

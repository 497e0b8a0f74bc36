/*
 * Holds the settings of one performance request. Each chained with-method stores its argument and
 * returns the same instance, and the IRequest getters read the settings back. request() wraps the
 * instance in a PContext and hands it to PerformanceKit.preRequest, so every setting must be in
 * place before that call. Fields that were never set stay null, since none has a default.
 */
package com.zenvelix.android.performancev2.request;

import com.zenvelix.android.performancev2.PerformanceKit;
import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.data.PContext;
import com.zenvelix.android.performancev2.protocol.IRequestResultListener;
import com.zenvelix.android.performancev2.protocol.PerformanceProvider;
import com.zenvelix.android.performancev2.request.protocol.IRequest;

import java.util.List;
import java.util.Map;

public class SingleRequest implements IRequest {
    private String biz;
    private String keyId;
    private Option option;
    private String scene;
    private Map<String, Object> params;
    private Map<String, String> trackArgs;
    private IRequestResultListener requestResultListener;
    private String providerClassName;
    private PerformanceProvider provider;
    /**
     * DataRequest fills parserUrls and targetUrl for URLs grouped by target; its biz path leaves
     * them null and passes its URLs in params instead.
     */
    private List<String> parserUrls;
    private String targetUrl;
    private List<Map<String, Object>> paramsList;

    @Override
    public String getBiz() {
        return biz;
    }

    @Override
    public String getKeyId() {
        return keyId;
    }

    @Override
    public Option getOption() {
        return option;
    }

    @Override
    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public List<Map<String, Object>> getParamsList() {
        return paramsList;
    }

    @Override
    public List<String> getParserUrls() {
        return parserUrls;
    }

    @Override
    public PerformanceProvider getProvider() {
        return provider;
    }

    @Override
    public String getProviderClassName() {
        return providerClassName;
    }

    @Override
    public IRequestResultListener getRequestResultListener() {
        return requestResultListener;
    }

    @Override
    public String getScene() {
        return scene;
    }

    @Override
    public String getTargetUrl() {
        return targetUrl;
    }

    @Override
    public Map<String, String> getTrackArgs() {
        return trackArgs;
    }

    public SingleRequest withBiz(String biz) {
        this.biz = biz;
        return this;
    }

    public SingleRequest withKeyId(String keyId) {
        this.keyId = keyId;
        return this;
    }

    public SingleRequest withOption(Option option) {
        this.option = option;
        return this;
    }

    /**
     * The caller's map is stored by reference, so later changes to it are visible through this
     * request.
     */
    public SingleRequest withParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    public SingleRequest withProvider(PerformanceProvider provider) {
        this.provider = provider;
        return this;
    }

    public SingleRequest withProviderClassName(String providerClassName) {
        this.providerClassName = providerClassName;
        return this;
    }

    public SingleRequest withRequestListener(IRequestResultListener requestResultListener) {
        this.requestResultListener = requestResultListener;
        return this;
    }

    public SingleRequest withScene(String scene) {
        this.scene = scene;
        return this;
    }

    public SingleRequest withTargetPageUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    /**
     * The list is kept by reference, and DataRequest passes its own grouped list here.
     */
    public SingleRequest withParserUrls(List<String> urls) {
        this.parserUrls = urls;
        return this;
    }

    public SingleRequest withTrackArgs(Map<String, String> trackArgs) {
        this.trackArgs = trackArgs;
        return this;
    }

    public SingleRequest withParamsList(List<Map<String, Object>> paramsList) {
        this.paramsList = paramsList;
        return this;
    }

    @Override
    public boolean request() {
        // The whole request goes into the context, and nothing here checks that a biz, provider or
        // target URL was set.
        PContext pc = PContext.create(this);
        PerformanceKit.getInstance().preRequest(pc);
        // true comes back whenever preRequest returns without throwing, so the result does not
        // tell the caller whether any work was done.
        return true;
    }
}

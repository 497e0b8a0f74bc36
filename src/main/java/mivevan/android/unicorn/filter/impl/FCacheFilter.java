/*
 * Serves web requests from the offline package cache. doFilter calls loadFromCache, which asks
 * FCache synchronously. When that raises LazyDownloadException, it switches to
 * syncLoadLazyResource, which waits up to ten seconds for an asynchronous load. Hits are timed and
 * reported to the view's track adapter and debug helper, and misses fall through to the rest of
 * the chain.
 */
package mivevan.android.unicorn.filter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.ut.mini.UTAnalytics;

import mivevan.android.common.utils.SignWorker;
import mivevan.android.fcache.FCache;
import mivevan.android.fcache.FCacheRequest;
import mivevan.android.fcache.FCacheResourceResponse;
import mivevan.android.fcache.config.PackagesConfig;
import mivevan.android.fcache.download.LazyDownloadException;
import mivevan.android.fcache.listener.OnLoadListener;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.filter.FilterChain;
import mivevan.android.unicorn.filter.RequestFilter;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;
import mivevan.android.unicorn.webview.TripWebview;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FCacheFilter implements RequestFilter {

    /**
     * Set once in the constructor and used by every request this filter handles.
     */
    private FCache cache = null;

    public FCacheFilter(FCache cache) {
        this.cache = cache;
    }

    /**
     * An explicit key wins: "/a.js?_fli_mod_key=home&v=2" gives "home". With no key, or an empty
     * value as in "_fli_mod_key=&v=2", the lowercased digest of the whole URL is used. An
     * exception is logged and also falls back to the digest.
     */
    private static String buildCacheKey(String url) {
        try {
            String flag = "_fli_mod_key=";
            int i = url.indexOf(flag);

            if (i > 0) {
                String cacheKey = url.substring(i + flag.length()).split("[&]")[0];

                if (!TextUtils.isEmpty(cacheKey)) {
                    return cacheKey;
                }
            }
        } catch (Exception e) {

            UniApi.getLogger().e("buildCacheKey", url, e);
        }

        return SignWorker.digest(url).toLowerCase();
    }

    /**
     * Only combo responses produce tracking info, in the form "key,elapsedMs,matched,missed", for
     * example "home,35,4,1". Other responses give null.
     */
    private static String buildTrackInfo(FCacheResourceResponse response, long resLoadedTime, String url) {

        if (response.isCombo()) {
            int matchedCount = response.getComboMatchCount();
            int missedCount = response.getComboMissedCount();

            String cacheKey = buildCacheKey(url);
            return String.format("%s,%d,%d,%d", cacheKey, resLoadedTime, matchedCount, missedCount);
        }

        return null;
    }

    private String getSpmCnt(Context context) {
        // The page's spm-cnt property becomes the cache id, or null when the page has none.
        Map<String, String> pageProperties = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(context);
        if (pageProperties.containsKey("spm-cnt")) {
            return pageProperties.get("spm-cnt");
        }

        return null;
    }

    private WebResourceResponse loadFromCache(final TripWebview webview, WebResourceRequest request) {

        WebResourceResponse response = null;

        long resLoadStartTime = System.currentTimeMillis();
        String url = request.getUrl().toString();
        String referer = null;

        //请求的是当前页面本身时 referer 为null, 否则取请求头中的Referer或页面地址
        if (!TextUtils.equals(H5Utils.stripQuery(webview.getUrl()), H5Utils.stripQuery(url))) {
            Map<String, String> headers = request.getRequestHeaders();
            if (headers != null) {
                referer = headers.get("Referer");
                if (TextUtils.isEmpty(referer)) {
                    referer = webview.getUrl();
                }
            } else {
                referer = webview.getUrl();
            }
        }

        FCacheRequest fcacheRequest = new FCacheRequest(FCacheRequest.Source.WEBVIEW, url, referer);

        try {
            fcacheRequest.setCacheId(getSpmCnt(webview.getContext()));

            // A null response is a plain miss. LazyDownloadException instead switches to the
            // blocking download path, whose result replaces this one.
            FCacheResourceResponse fcacheResponse = this.cache.load(fcacheRequest);
            if (fcacheResponse != null) {
                response = new WebResourceResponse(fcacheResponse.getMimeType(), fcacheResponse.getEncoding(), fcacheResponse.getInputStream());
                response.setResponseHeaders(fcacheResponse.getHeaders());

                long resLoadedTime = System.currentTimeMillis() - resLoadStartTime;
                // The debug hit status is recorded only inside this check, so a view with a debug
                // helper but no track adapter gets no hit status.
                if (webview.getTrackAdapter() != null) {
                    String trackInfo = buildTrackInfo(fcacheResponse, resLoadedTime, url);
                    webview.getTrackAdapter().sendTimingEvent(url, resLoadedTime,
                            fcacheResponse.getCachePackageName(),
                            fcacheResponse.getCachePackageVersion(),
                            trackInfo);

                    if (webview.getDebugHelper() != null) {
                        webview.getDebugHelper().setResourceStatus(url, 1, String.format("%s:%s", fcacheResponse.getCachePackageName(), fcacheResponse.getCachePackageVersion()));
                    }
                }
            } else {
                if (webview.getDebugHelper() != null) {
                    webview.getDebugHelper().setResourceStatus(url, 0, "NO_RESPONSE");
                }
            }
        } catch (LazyDownloadException e) {
            response = syncLoadLazyResource(webview, url, fcacheRequest);
        }

        return response;
    }

    /**
     * 在没有离线资源的情况下，尝试去拉取资源
     */
    private WebResourceResponse syncLoadLazyResource(final TripWebview webView, final String url, final FCacheRequest request) {
        try {
            final CountDownLatch lock = new CountDownLatch(1);
            // The callbacks fill this response in place and then count down the latch, so the
            // waiting thread reads it only after they finish.
            final WebResourceResponse result = new WebResourceResponse(null, null, null);

            this.cache.loadAsync(request, new OnLoadListener() {
                @Override
                public void onAppLoaded(PackagesConfig.App app) {
                    H5Utils.resetUiHelper(webView.getContext());
                }

                @Override
                public void onResourceLoaded(PackagesConfig.App app, FCacheResourceResponse resourceResponse) {
                    H5Utils.dismissUiHelper(webView.getContext());

                    if (resourceResponse != null) {
                        result.setMimeType(resourceResponse.getMimeType());
                        result.setEncoding(resourceResponse.getEncoding());
                        result.setResponseHeaders(resourceResponse.getHeaders());
                        result.setData(resourceResponse.getInputStream());

                        if(webView.getDebugHelper() != null) {
                            webView.getDebugHelper().onResponse(url, result);
                            webView.getDebugHelper().setResourceStatus(url, 1, String.format("%s:%s", resourceResponse.getCachePackageName(), resourceResponse.getCachePackageVersion()));
                        }
                    } else {
                        // A null resource is marked 404 so the status check below rejects it.
                        result.setStatusCodeAndReasonPhrase(404, "");

                        if (webView.getDebugHelper() != null) {
                            webView.getDebugHelper().setResourceStatus(url, 404, "NO_RESPONSE");
                        }
                    }

                    lock.countDown();
                }

                @Override
                public void onError(String s, String message) {
                    H5Utils.dismissUiHelper(webView.getContext());
                    result.setStatusCodeAndReasonPhrase(404, message);
                    lock.countDown();
                }
            });

            // The request thread blocks for at most 10 seconds. On timeout null is returned, and a
            // load that finishes later fills an object nothing reads.
            if (!lock.await(10, TimeUnit.SECONDS)) {
                return null;
            }

            // The result is returned only while its status is 200; onError and a null resource set
            // it to 404.
            if (result.getStatusCode() == 200) {
                return result;
            } else {
                return null;
            }
        } catch (Throwable e) {
            // Any throwable, including an interrupted wait, becomes null, which loadFromCache
            // passes on as a miss.
            LogHelper.errorWithThrowable("syncLoadFCacheLazyResource", e.getMessage(), e);
            return null;
        }
    }

    @Override
    public WebResourceResponse doFilter(IWebView view, WebResourceRequest request, FilterChain chain) {
        // The view must be a TripWebview; any other IWebView throws ClassCastException here.
        WebResourceResponse response = loadFromCache((TripWebview) view, request);
        if(response != null) return response;
        return chain.doFilter(view, request, chain);
    }
}

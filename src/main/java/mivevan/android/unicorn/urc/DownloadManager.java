/*
 * Downloads a URL on a background thread and hands back a CompletableFuture of its body and
 * flattened headers. One in-flight future is kept per request key in a concurrent map, so a second
 * call with the same key is refused and other code can fetch the running future by key. download
 * builds a GET request through DegradableNetwork and can attach location, screen-size, user-agent,
 * cookie and referer headers, the first three built by addSsrHeaders. The future resolves to null
 * on a non-200 status or any exception, and the key is released once the task ends.
 */
package mivevan.android.unicorn.urc;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.fastjson.JSONObject;
import com.uc.webview.export.CookieManager;

import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import java9.util.concurrent.CompletableFuture;
import java9.util.function.BiConsumer;
import java9.util.function.Supplier;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.network.util.ANetworkConverter;

/**
 * 负责资源下载
 */
public class DownloadManager {
    /**
     * Maps a request key to its running download; written by download, cleared when the task
     * finishes, read by getPendingDownload.
     */
    private Map<String, CompletableFuture> pendingFutures = new ConcurrentHashMap<>();

    private DownloadManager() {

    }

    private static DownloadManager instance;

    /**
     * Lazily creates the shared instance, checking for null again under the class lock before
     * constructing it.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null, not a future, when the key is already pending, so callers must null-check and
     * can use getPendingDownload to join the running download. Otherwise the future completes with
     * a DownloadResponse on HTTP 200 and with null on any other status or caught error; errors
     * caught inside the task do not complete it exceptionally.
     */
    public CompletableFuture<DownloadResponse> download(DownloadRequest downloadRequest) {
        // 避免相同的任务重复添加
        if (pendingFutures.containsKey(downloadRequest.key)) {
            LogHelper.logFormat("URC.Download", "任务已在下载队列, %s=%s", downloadRequest.key, downloadRequest.url);
            return null;
        }

        final CompletableFuture futureBack = CompletableFuture.supplyAsync(new Supplier<DownloadResponse>() {
            @Override
            public DownloadResponse get() {
                try {
                    Context context = StaticContext.getContext();
                    Network network = new DegradableNetwork(context);

                    Request request = new RequestImpl(downloadRequest.url);
                    // Redirects are not followed, so a 3xx answer fails the 200 check below and
                    // resolves to null; connect and read each get 8000 ms.
                    request.setFollowRedirects(false);
                    request.setConnectTimeout(8000);
                    request.setReadTimeout(8000);
                    request.setCharset("UTF-8");
                    request.setMethod(MethodEnum.GET.getMethod());
                    if (downloadRequest.withHeaders) {
                        Map<String, String> headers = new HashMap<>();
                        addSsrHeaders(context, headers);
                        headers.put("user-agent", H5Utils.appendUserAgent(context, WebSettings.getDefaultUserAgent(context)));
                        // The WebView cookie for the target URL is sent under the custom s-cookie
                        // name rather than Cookie.
                        headers.put("s-cookie", CookieManager.getInstance().getCookie(downloadRequest.url));
                        // 增加 referrer
                        Activity activity = RunningPageStack.getTopActivity();
                        // Referer is set only when the top activity implements TrackUrlParams;
                        // otherwise the header is left out.
                        if (activity instanceof TrackUrlParams) {
                            headers.put("Referer", ((TrackUrlParams)activity).getPageUrl());
                        }
                        request.setHeaders(ANetworkConverter.toHeaderList(headers));
                    }

                    Response response = network.syncSend(request, context);
                    // Any status other than 200, including other 2xx codes, is treated as a
                    // failure.
                    if (response.getStatusCode() != 200) {
                        String traceId = "";
                        Map<String, String> headerMap = H5Utils.flattenHeaders(response.getConnHeadFields());
                        // Both spellings of the trace id header are tried because the flattened
                        // map is looked up by exact key; if neither is present the log shows an
                        // empty id.
                        if (headerMap.containsKey("EagleEye-TraceId")) {
                            traceId = headerMap.get("EagleEye-TraceId");
                        } else if (headerMap.containsKey("eagleeye-traceid")) {
                            traceId = headerMap.get("eagleeye-traceid");
                        }
                        LogHelper.logFormat("URC.Download", "下载异常 statusCode=%d EagleEye-TraceId=%s %s=%s",
                                response.getStatusCode(),
                                traceId,
                                downloadRequest.key,
                                downloadRequest.url);

                        return null;
                    }

                    LogHelper.logFormat("URC.Download", "下载任务已完成, %s=%s", downloadRequest.key, downloadRequest.url);
                    DownloadResponse downloadResponse = new DownloadResponse();
                    downloadResponse.body = response.getBytedata();
                    downloadResponse.headers.putAll(H5Utils.flattenHeaders(response.getConnHeadFields()));
                    return downloadResponse;
                } catch (Exception e) {
                    LogHelper.error("URC.Download", e.getMessage(), e);
                    return null;
                } finally {
                    // Runs on every exit path of the task, so the key is released even when it
                    // returns null or catches an exception.
                    pendingFutures.remove(downloadRequest.key);
                }
            }
        });

        LogHelper.logFormat("URC.Download", "任务加入下载队列, %s=%s", downloadRequest.key, downloadRequest.url);
        pendingFutures.put(downloadRequest.key, futureBack);
        // The task may end before the put above, so the entry is also dropped once it completes.
        futureBack.whenComplete(new BiConsumer<Object, Throwable>() {
            @Override
            public void accept(Object result, Throwable error) {
                if (pendingFutures.get(downloadRequest.key) == futureBack) {
                    pendingFutures.remove(downloadRequest.key);
                }
            }
        });

        return futureBack;
    }

    /**
     * Adds location info when a cached location is available, plus status-bar height and window
     * width in density-independent units; download calls it when withHeaders is set.
     */
    public static void addSsrHeaders(Context context, Map<String, String> headers) {
        try {
            LocationVO locationVO = LocationManager.getInstance().getCachedLocation();
            if (locationVO != null) {
                String cityCode = locationVO.getCityCode();
                String cityName = locationVO.getCity();
                String locationCountry = locationVO.getCountry();
                String longitude = String.valueOf(locationVO.getLongitude());
                String latitude = String.valueOf(locationVO.getLatitude());

                JSONObject json = new JSONObject();
                json.put("cityCode", cityCode);
                json.put("longitude", longitude);
                json.put("latitude", latitude);
                if (!TextUtils.isEmpty(cityName)) {
                    // City and country names are URL-encoded as UTF-8 before going into the JSON,
                    // so non-ASCII names travel as percent escapes; empty values are left out.
                    json.put("cityName", URLEncoder.encode(cityName,"utf-8"));
                }
                if (!TextUtils.isEmpty(locationCountry)) {
                    json.put("country", URLEncoder.encode(locationCountry,"utf-8"));
                }

                headers.put("s-location-info", json.toJSONString());
            }
        } catch (Exception e) {
            // Any failure while reading location only skips s-location-info; the size headers
            // below are still added.
            LogHelper.debug("addSsrHeaderArgs", "未接入LocationSDK");
        }

        // Pixel sizes are divided by display density and truncated, e.g. a 72 px status bar at
        // density 3.0 gives 24 and a 1080 px wide screen gives 360.
        int statusBarHeight = (int)(StatusBarUtils.getStatusBarHeight(context) / UiUtils.getDensity(context));
        int windowWidth = (int)(UiUtils.getScreenWidth(context) / UiUtils.getDensity(context));

        headers.put("s-navbar-height", String.valueOf(statusBarHeight));
        headers.put("s-window-width", String.valueOf(windowWidth));
    }

    /**
     * key is the deduplication handle in pendingFutures; withHeaders, package-private, decides
     * whether download attaches the extra headers.
     */
    public static class DownloadRequest {
        public String url;
        public String key;
        boolean withHeaders;

        public DownloadRequest(String url, String key, boolean withHeaders) {
            this.url = url;
            this.key = key;
            this.withHeaders = withHeaders;
        }
    }

    /**
     * body holds the raw bytes of a 200 response; headers holds its flattened response header
     * fields.
     */
    public static class DownloadResponse {
        public byte[] body = null;
        public Map<String, String> headers = new HashMap<>();
    }

    /**
     * Returns the in-flight future for a key, or null once it has finished or was never started.
     */
    public CompletableFuture<DownloadResponse> getPendingDownload(String urlKey) {
        return pendingFutures.get(urlKey);
    }

}

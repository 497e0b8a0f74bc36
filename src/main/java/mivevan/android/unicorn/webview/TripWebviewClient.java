/*
 * Runs a custom WebView's page lifecycle. It sends each navigation to the native navigator, to an
 * external app or back to the WebView. It passes each http(s) subresource through a freshly built
 * filter chain and reports page, HTTP and SSL errors to the view's track and error adapters. It
 * also times the first finished load to fire a tracking event and a "WV.Loaded" page event. In
 * debug mode it registers itself as a network interceptor, writing sizes and status codes into the
 * view's debug helper and raising big-download alarms and throttled traffic toasts. The callbacks
 * share the start and finish timestamps, the one-shot loadReported flag and the traffic-warning
 * counters.
 */
package mivevan.android.unicorn.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.ValueCallback;
import android.widget.Toast;

import anet.channel.bytes.ByteArray;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.zenvelix.thunderbird.ThunderBird;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import mivevan.android.common.utils.UriUtils;
import mivevan.android.environment.EnvConstant;
import mivevan.android.fcache.FCache;
import mivevan.android.h5inspector.model.AtsResource;
import mivevan.android.router.Anim;
import mivevan.android.router.PageType;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.filter.FilterChain;
import mivevan.android.unicorn.filter.impl.AliUserGWFilter;
import mivevan.android.unicorn.filter.impl.BridgeInterceptRequestFilter;
import mivevan.android.unicorn.filter.impl.CustomFilter;
import mivevan.android.unicorn.filter.impl.FCacheFilter;
import mivevan.android.unicorn.filter.impl.ParameterValidateFilter;
import mivevan.android.unicorn.filter.impl.TrackUrlFilter;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;
import mivevan.android.unicorn.util.NavgationbarHelper;
import mivevan.android.unicorn.util.ScreenCacheManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Holds one TripWebview for its whole life and reads that view's adapters on every callback. Each
 * adapter may be null, so every use is guarded.
 */
public class TripWebviewClient extends WebViewClient implements Interceptor {

    /** Told of each navigation of the page (the URC cache attaches the target's manifest). */
    public interface URCOverrideUrlLoading {
        void onOverrideUrlLoading(WebView webview, WebResourceRequest request);
    }

    private TripWebview webview;
    private Context context;
    private FCache cache;
    /**
     * Responses larger than this count as big downloads. With the default of 1024*1024*2 =
     * 2,097,152 bytes, a 3,000,000-byte response with status 200 raises the alarm in onFinish. The
     * value is read once when the class loads, so later config changes do not apply.
     */
    private final static long bigFileThreshold = H5Utils.getIntConfig("download_big_file", 1024 * 1024 * 2);
    /**
     * Bound to the looper of the thread that built this client, so posted toasts run there rather
     * than on whatever thread delivers network callbacks.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Set in onPageStarted and cleared to 0 at the end of onPageFinished; a value of 0 blocks load
     * reporting.
     */
    private long pageStartTime = 0;
    private long pageFinishTime = 0;
    /**
     * Only ever set to true, so the show_h5page event and the WV.Loaded event fire at most once
     * per client. It also gates the traffic warnings.
     */
    private boolean loadReported = false;
    //上次提示流量警告时H5已使用的总流量
    private long lastTrafficBytes = 0;
    //上次提示流量警告的时间
    private long lastWarningTime = 0;
    /**
     * The view must already have its debug helper, since the cache is built from it. In debug mode
     * the client joins the global interceptor list and stays there until unregisterInterceptor is
     * called.
     */
    public TripWebviewClient(TripWebview webview) {
        super();
        this.webview = webview;
        this.context = webview.getContext();
        this.cache = FCache.buildWithHelper(webview.getDebugHelper());
        if(H5Utils.isDebugMode()) {
            InterceptorManager.addInterceptor(this);
        }

    }

    /**
     * Runs only when the view has no UC extension and the inject_wpk config is on (default true).
     * It appends a deferred script tag whose load handler creates a reporter with the bid from
     * H5Utils and installs it. Init failures are only logged to the page console.
     */
    private void injectWpkScript() {
        if (webview.getUCExtension() == null && H5Utils.getBooleanConfig("inject_wpk", true)) {

            StringBuffer sb = new StringBuffer();
            sb.append(";(function(){")
                .append("var a=document.createElement(\"script\");")
                .append("a.defer=true;")
                .append("a.src=\"https://g.alicdn.com/woodpeckerx/jssdk??wpkReporter.js\";")
                .append("a.addEventListener(\"load\",function(){")
                .append("try{")
                .append("window.__wpk=new window.wpkReporter({bid:\"")
                .append(H5Utils.getWpkBid(this.context))
                .append("\"});")
                .append("__wpk.installAll()")
                .append("}catch(b){")
                .append("console.error(\"init wpk failed for:\",b)}")
                .append("},false);")
                .append("document.head.appendChild(a)")
                .append("})();");
            webview.evaluateJavascript(sb.toString(), null);
        }
    }


    /**
     * Warns only when more than 1 MiB has arrived since the last warning, more than 3 s have
     * passed, and a load was already reported. Example: with last total 0 and current total 1.5
     * MiB, it warns and stores 1.5 MiB, so the next warning needs more than 2.5 MiB.
     */
    private void checkTrafficWarning() {
        long totalTrafficBytes = this.webview.getDebugHelper().getTotalSize();
        if (totalTrafficBytes - lastTrafficBytes > 1024*1024
                && System.currentTimeMillis() - lastWarningTime > 3000
                && loadReported) {
            lastTrafficBytes = totalTrafficBytes;
            lastWarningTime = System.currentTimeMillis();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String warningStr = "流量警告 (此消息仅在Debug包提示)\n\n在线流量己使用："+ H5Utils.formatFileSize(totalTrafficBytes);
                    Toast.makeText(context, warningStr, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // Always resends, so a reload of a POST result submits again without asking.
        resend.sendToTarget();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        try {
            String url = request.getUrl().toString();
            LogHelper.debug("shouldInterceptRequest", url);

            String scheme = request.getUrl().getScheme();
            // Any scheme starting with "http" goes on; others return null so the WebView loads
            // them itself.
            if (!scheme.toLowerCase().startsWith("http")) {
                return null;
            }

            if (webview.getDebugHelper() != null) {
                webview.getDebugHelper().onRequest(url, request);
            }

            // A new chain is built per request with filters in a fixed order, and the chain is
            // passed to itself to run. The result, possibly null, goes straight back to the
            // WebView, and null means the WebView fetches the resource itself.
            FilterChain chain = new FilterChain();
            chain.addFilter(new CustomFilter());
            chain.addFilter(new BridgeInterceptRequestFilter());
            chain.addFilter(new ParameterValidateFilter());
            chain.addFilter(new AliUserGWFilter());
            chain.addFilter(new TrackUrlFilter());
            chain.addFilter(new FCacheFilter(cache));
            WebResourceResponse response = chain.doFilter(webview, request, chain);
            if (webview.getDebugHelper() != null) {
                webview.getDebugHelper().onResponse(url, response);
            }
            return response;
        } catch (Throwable th) {
            // Any throwable, including one from a filter, is logged and turns into null, so the
            // request falls back to a normal load.
            LogHelper.errorWithThrowable("shouldInterceptRequest", th.getMessage(), th);
        }

        return null;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogHelper.debug("onPageFinished", url);
        if (view instanceof TripWebview) {
            ((TripWebview)view).setCurrentUrl(url, "onPageFinished");
        }
        // Marked before the adapters run, so they already see the page as finished.
        webview.isPageFinish = true;
        if(null != webview.getLoadStateAdapter()) {
            webview.getLoadStateAdapter().onPageFinished(view, url);
        }
        if (null != webview.getTrackAdapter()) {
            webview.getTrackAdapter().startTracking();
        }

        // A view already flagged for snapshots is snapshotted at once; otherwise the page decides
        // through its _fli_load_snapshot meta tag.
        if (ScreenCacheManager.getInstance().isScreenCacheEnabled()) {
            if (webview.isSnapshot) {
                webview.snapshot(1);
            } else {
                // The script yields true only when the meta tag exists and its content is
                // non-empty and neither "0" nor "false". The result comes back as the string
                // "true" or "false".
                String judgeJs = "(function(){" +
                        "var ms=document.getElementsByTagName(\"meta\");var ss=ms.length&&ms._fli_load_snapshot;" +
                        "var c=ss&&ss.content;return !!c&&!(c==\"0\"||c==\"false\")" +
                        "})();";
                webview.evaluateJavascript(judgeJs, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if("true".equalsIgnoreCase(value)) {
                            webview.isSnapshot = true;
                            webview.snapshot(1);
                        }
                    }
                });
            }
        }

        injectWpkScript();

        // Pop-layers, about:blank, pre-rendered pages and loads with no recorded start are never
        // reported.
        if (!webview.isPoplayer() && !"about:blank".equals(url) && !webview.isPreRender()
                && pageStartTime != 0 && !loadReported) {
            loadReported = true;
            pageFinishTime = System.currentTimeMillis();
            long loadTime = pageFinishTime - pageStartTime;
            UniApi.getUserTracker().trackCustomEvent("show_h5page", null, H5Utils.buildUserTrackArgs(url, loadTime));
            JSONObject json = new JSONObject();
            json.put("start", pageStartTime);
            json.put("finish", pageFinishTime);
            webview.fireEvent("WV.Loaded", json.toJSONString());
        }
        // Cleared on every finish, reported or not, so the next load needs a fresh onPageStarted.
        pageStartTime = 0;
        pageFinishTime = 0;


    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogHelper.debug("onPageStarted", url);
        // The inject script is evaluated here only for non-UC views.
        boolean isUCWebView = webview.isSupportUC();
        if (!isUCWebView) {
            String script = webview.getInjectScript();
            LogHelper.debug("onPageStartedInjectJS", script);
            webview.evaluateJavascript(script, null);
        }
        if(null != webview.getLoadStateAdapter()) {
            webview.getLoadStateAdapter().onPageStarted(view, url, favicon);
        }
        // Below API 14 pageStartTime stays 0, which keeps the load from ever being reported.
        if (Build.VERSION.SDK_INT >= 14) {
            pageStartTime = System.currentTimeMillis();
        }
    }
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        try {
            String errorUrl = request.getUrl().toString();
            String errorCode = String.valueOf(error.getErrorCode());
            String desc = error.getDescription().toString();
            if (null != webview.getTrackAdapter()) {
                // When a track adapter exists, a cache-miss error ends the method before the error
                // adapter is told.
                if ("net::ERR_CACHE_MISS".equals(desc)) {
                    return;
                }
                if (desc != null && desc.startsWith("net::")) {
                    webview.getTrackAdapter().sendNetworkError(errorUrl, desc);
                } else {
                    webview.getTrackAdapter().sendNetworkError(errorUrl, "Error:" + errorCode);
                }
            }
            if (webview.getErrorAdapter() != null) {
                webview.getErrorAdapter().onError(errorUrl, errorCode, desc);
            }
        } catch (Exception e) {
            LogHelper.errorWithThrowable("onReceivedError", e.getMessage(), e);
        }
    }
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);

        try {
            if (null != webview.getTrackAdapter()) {
                webview.getTrackAdapter().sendNetworkError(request.getUrl().toString(), "HttpError:" + errorResponse.getStatusCode());
            }
            if (webview.getErrorAdapter() != null) {
                webview.getErrorAdapter().onError(request.getUrl().toString(), String.valueOf(errorResponse.getStatusCode()), errorResponse.getReasonPhrase());
            }
        } catch (Exception e) {
            LogHelper.errorWithThrowable("onReceivedHttpError", e.getMessage(), e);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // On API 23 and above this overload reports nothing; reporting there comes only from the
        // request-based overload.
        if (Build.VERSION.SDK_INT >= 23) {
            return;
        }
        try {
            if (webview.getErrorAdapter() != null) {
                webview.getErrorAdapter().onError(failingUrl, String.valueOf(errorCode), description);
            }
        } catch (Exception e) {
            LogHelper.errorWithThrowable("onReceivedError", e.getMessage(), e);
        }


    }


    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        try {
            // Uses the view's current page URL, not the failing resource URL in the error, for the
            // decision and the alarm.
            String url = webview.getUrl();
            Uri uri = Uri.parse(url);
            EnvConstant env = UniApi.getEnvironment().getEnvConstant();
            // In release, or when the host lacks the checked domain string, the alarm is committed
            // and the load is cancelled. Only non-release builds on matching hosts proceed past
            // the certificate error. The adapters below are told in both cases.
            if (EnvConstant.RELEASE.equals(env) || uri.getHost().indexOf("taobao.com") < 0) {
                LogHelper.debug("onReceivedSslError", "url : " + url + ", error : " + error.toString());
                JSONObject json = new JSONObject();
                json.put("url", url);
                H5Utils.appendSpmInfo(context, json);
                json.put("environment", env);
                AppMonitor.Alarm.commitSuccess("h5container", "httpsError", json.toJSONString());
                handler.cancel();
            } else {
                handler.proceed();
            }
            if (null != webview.getTrackAdapter()) {
                webview.getTrackAdapter().sendNetworkError(error.getUrl(), "SslError:" + error.getPrimaryError());
            }
            if(null != webview.getErrorAdapter()) {
                webview.getErrorAdapter().onError(error.getUrl(), String.valueOf(error.getPrimaryError()), error.getCertificate().toString());
            }

        } catch (Exception e) {
            LogHelper.errorWithThrowable("onReceivedSslError", e.getMessage(), e);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogHelper.debug("shouldOverrideUrlLoading", url);
        try {
            // Checks run in order, and the first match decides. A login URL returns the login
            // helper's result, while a logout URL logs out and reloads but still falls through to
            // the later checks.
            if (webview.getRequestIntercept() != null && webview.getRequestIntercept().shouldInterceptRequest(url)) {
                return true;
            }
            if (H5Utils.checkLoginUrl(url)) {
                return webview.getLoginHelper().openLoginByIntercept(url);
            }
            if (H5Utils.checkLogoutUrl(url)) {
                webview.getLoginHelper().logoutAndReload();
            }

            if (url.startsWith("tel:")) {
                dialPhoneIntent(url);
                return true;
            }

            //打开非http协议
            if(!H5Utils.isHttpUrl(url)) {
                // Non-http URLs are always consumed, even when forbidOpenApp stops the external
                // app from opening.
                if(!webview.forbidOpenApp) {
                    openUriIntent(url);
                }
                return true;
            }


            // Prefetch failures are only logged and never change the navigation result.
            try {
                Intent intent = new Intent();
                intent.putExtra("url", url);
                ThunderBird.prefetch(context, intent);
            } catch (Throwable th) {
                LogHelper.errorWithThrowable("h5_prefetch", url, th);
            }

            if (!H5Utils.matchesConfigList("override_blacklist", url)) {
                Uri uri = Uri.parse(url);
                PageType type = UniApi.getZenvelixNavigator().getPageType(uri);
                // A URL whose page type is not WebView opens natively and is consumed. Inside an
                // Activity the stack is popped first unless the _fli_not_destory query flag is
                // true.
                if (type != PageType.WebView) {
                    if (context instanceof Activity) {
                        if (!UriUtils.getBooleanQueryParameter(uri, "_fli_not_destory", false)) {
                            UniApi.getZenvelixNavigator().popToPage(context, null, null, Anim.none);
                        }
                    }
                    UniApi.getZenvelixNavigator().openPage(context, url, null, Anim.none);
                    return true;
                } else {
                    // For WebView pages on the openpage list, the page is opened natively, but the
                    // method still returns false. The current WebView therefore loads the URL as
                    // well.
                    if (H5Utils.matchesConfigList("override_openpagelist", url)) {
                        if (context instanceof Activity) {
                            UniApi.getZenvelixNavigator().popToPage(context, null, null, Anim.none);
                            UniApi.getZenvelixNavigator().openPage(context, url, null, Anim.none);
                        }
                    }
                }
            }

            if (webview.getUIAdapter() != null && webview.getUIAdapter().getTitleBar() != null) {
                NavgationbarHelper.applyTitleBarParams(webview.getUIAdapter().getTitleBar(), url, new Bundle());
            }

        } catch (Throwable th) {
            LogHelper.errorWithThrowable("shouldOverrideUrlLoading", url, th);
        }
        // False lets the WebView load the URL itself, including after any caught throwable.
        return false;
    }

    /**
     * Returns the difference of the two timestamps; onPageFinished sets both back to 0 before it
     * returns.
     */
    public long getLoadDuration() {
        return pageFinishTime - pageStartTime;
    }


    public void openUriIntent(String uriString) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
            // NEW_TASK lets the start succeed when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogHelper.errorWithThrowable("gotoUriIntent", uriString, e);
        }
    }

    public void dialPhoneIntent(String phoneNumber) {
        try {
            Uri phoneUri = Uri.parse(phoneNumber);
            Intent intent = new Intent(Intent.ACTION_DIAL, phoneUri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogHelper.errorWithThrowable("startTelePhoneIntent", phoneNumber, e);
        }
    }

    /**
     * Uses the same debug-mode check as the constructor, so it removes exactly what was added.
     */
    public void unregisterInterceptor() {
        if(H5Utils.isDebugMode()) {
            InterceptorManager.removeInterceptor(this);
        }
    }

    /**
     * Wraps the request's callback so every event is still forwarded to the original. onFinish
     * adds debug bookkeeping before forwarding.
     */
    @Override
    public Future intercept(final Chain chain) {
        return chain.proceed(chain.request(), new Callback() {
            @Override
            public void onDataReceiveSize(int size, int arg2, ByteArray arg3) {
                chain.callback().onDataReceiveSize(size, arg2, arg3);
            }

            @Override
            public void onFinish(DefaultFinishEvent event) {
                if (webview.getDebugHelper() != null) {
                    String url = event.request.getUrlString();
                    AtsResource ar = webview.getDebugHelper().getResource(url);
                    if (ar != null) {
                        ar.dataSize = event.rs.contentLength;
                        ar.endTime = System.currentTimeMillis();
                        ar.statusCode = event.getHttpCode();
                    }
                    // Only a 200 whose content length is above bigFileThreshold raises the alarm,
                    // with the page URL as referer.
                    if (event.getHttpCode() == 200 && event.rs.contentLength > bigFileThreshold) {
                        JSONObject json = new JSONObject();
                        json.put("referer", webview.getUrl());
                        json.put("url", url);
                        AppMonitor.Alarm.commitFail("h5container", "download_big_file", json.toJSONString(), "-1", "");
                    }
                    checkTrafficWarning();
                }
                // Forwarded last, after bookkeeping, and also when there is no debug helper.
                chain.callback().onFinish(event);
            }

            @Override
            public void onResponseCode(int arg0, Map<String, List<String>> arg1) {
                chain.callback().onResponseCode(arg0, arg1);
            }
        });
    }
}

/*
 * Serves the "load_combo" bridge call: it loads a combo resource URL through the FCache loader on
 * a background executor and answers the page with the combined text and hit and miss counts. It
 * also reports timing through the web view's track adapter, using a tracking line built from the
 * resource response and a cache key taken from the URL. execute only checks for a "url" key and
 * returns true at once; the callback is answered later from the executor thread, so the return
 * value never reflects the load result.
 */
package mivevan.android.fcache.jsbridge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.SignWorker;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fcache.FCache;
import mivevan.android.fcache.FCacheRequest;
import mivevan.android.fcache.FCacheResourceResponse;
import mivevan.android.fcache.utils.FCacheUtil;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "load_combo", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class LoadComboPlugin extends JsApiPlugin {

    /**
     * Returns null for a non-combo response, otherwise "key,costTime,matchCount,missedCount"; for
     * key "abc", 35 ms, 4 hits and 1 miss this gives "abc,35,4,1".
     */
    public static String buildTrackingLine(FCacheResourceResponse resourceResponse, long costTime, String url) {
        String trackingLine = null;
        if (resourceResponse.isCombo()) {
            trackingLine = String.format("%s,%d,%d,%d",
                    buildCacheKey(url),
                    costTime,
                    resourceResponse.getComboMatchCount(),
                    resourceResponse.getComboMissedCount());
        }
        return trackingLine;
    }

    /**
     * Takes the value after "_fli_mod_key=" up to the next '&', so "...?_fli_mod_key=abc&x=1"
     * yields "abc". When the marker is missing, sits at index 0 or has an empty value, or parsing
     * throws, the key falls back to the lowercased signature of the whole URL.
     */
    private static String buildCacheKey(String url) {
        String key = null;
        try {
            String finalModKey = "_fli_mod_key=";
            int index = url.indexOf(finalModKey);
            if (index > 0) {
                key = url.substring(index + finalModKey.length()).split("[&]")[0];
                if (!TextUtils.isEmpty(key)) {
                    return key;
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e("buildCacheKey", url, e);
        }

        // 当动态合并链接 _fli_mod_key为空时，生成一个并返回
        key = SignWorker.sign(url);
        return key.toLowerCase();
    }

    @Override
    protected boolean execute(String action, final JSONObject data, final JsCallBackContext callbackContext) {
        // Only the presence of "url" is checked here; a null or non-string value surfaces later
        // inside the background task.
        if (data.containsKey("url")) {
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String url = data.getString("url");
                    FCacheRequest request;
                    // A URL containing "??" is treated as a combo and gets "_fli_mod=true"
                    // appended if it lacks it. The separator is '?' when stripping the query
                    // leaves the URL unchanged and '&' otherwise. The changed URL is the one
                    // loaded, tracked and passed to buildCacheKey.
                    if (url.indexOf("??") > 0) {
                        if (url.indexOf("_fli_mod=true") < 0) {
                            String finalMod = "_fli_mod=true";
                            url = url + String.format("%s" + finalMod, url.equals(FCacheUtil.stripQuery(url)) ? "?" : "&");
                        }
                    }

                    try {
                        long start = System.currentTimeMillis();
                        // The page URL of the plugin's web view is passed as the referring page of
                        // the request.
                        request = new FCacheRequest(FCacheRequest.Source.WEBVIEW, url, mWebView.getUrl());
                        FCacheResourceResponse resourceResponse = FCache.build2().load(request);
                        // costTime covers building the request and the load call only, not reading
                        // the response stream below.
                        long costTime = System.currentTimeMillis() - start;
                        if (resourceResponse != null) {
                            if (resourceResponse.isCombo()) {
                                CallBackResult cr = new CallBackResult();
                                // The whole response stream is read into one string; missed URLs
                                // are joined with commas, giving an empty string when none were
                                // missed.
                                cr.putString("response", FileUtil.readStreamToString(resourceResponse.getInputStream()));
                                cr.put("hitCount", resourceResponse.getComboMatchCount());
                                cr.put("notHitCount", resourceResponse.getComboMissedCount());
                                cr.putString("notHitUrl", TextUtils.join(",", resourceResponse.getComboMissedUrls()));

                                callbackContext.replyResult(cr);
                                // Timing is sent only after the reply, and only when a track
                                // adapter is set; the tracking line is never null here because
                                // this branch is combo-only.
                                if (mWebView.getTrackAdapter() != null) {
                                    String trackingLine = buildTrackingLine(resourceResponse, costTime, url);
                                    mWebView.getTrackAdapter().sendTimingEvent(url, costTime,
                                            resourceResponse.getCachePackageName(),
                                            resourceResponse.getCachePackageVersion(), trackingLine);

                                }
                            } else {
                                callbackContext.invokeFailure("is not combo url");
                            }
                        } else {
                            // A null response from the loader is answered with an empty reply
                            // rather than a failure.
                            callbackContext.replyEmpty();
                        }

                    } catch (Exception e) {
                        UniApi.getLogger().e("load_combo", url, e);
                        callbackContext.invokeFailure("load combo failed");
                    }
                }
            });
        } else {
            callbackContext.invokeFailure("url is empty!");
        }
        return true;
    }
}

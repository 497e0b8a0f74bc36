/*
 * Records each resource a web page requests, keyed by URL, and reports aggregate figures when the
 * page ends. onRequest creates an AtsResource with a start time and marks it as the main document
 * if its URL matches the page URL once query and fragment are ignored. onResponse and
 * setResourceStatus later fill in end time, size, status, headers and cache state on that same
 * entry. report() logs each metric separately and, when a reflectively created receiver exists,
 * also sends each one as a JSON message. It then empties the resource map.
 */
package mivevan.android.h5inspector;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.context.StaticContext;
import mivevan.android.h5inspector.model.AtsResource;
import mivevan.android.h5inspector.model.Bridge;
import mivevan.android.h5inspector.model.ErrorInfo;
import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Observer;

public class DebugHelperImpl extends DebugHelper {

    /**
     * Shared by all helpers; stays null if the receiver cannot be created.
     */
    private static Object receiver;

    /**
     * True until the first attempt to create the receiver, whether it succeeds or fails; there is
     * no retry afterwards.
     */
    private static boolean receiverPending = true;

    public DebugHelperImpl() {
        this.errors = new LinkedList();
        this.bridges = new LinkedList();
        this.resources = new LinkedHashMap();
        this.errorListener = new DebugHelper.ErrorListener();
    }

    /**
     * The first request for a URL wins: a repeated request keeps the existing entry and its start
     * time. Null URLs are dropped, matching getResource, which returns null for them.
     */
    private void cacheResource(String url, AtsResource item) {
        if (url == null) {
            return;
        }
        synchronized (this.resources) {
            if (this.resources.get(url) != null) {
                return;
            }
            this.resources.put(url, item);
        }

    }

    /**
     * Walks the map once under its lock. It derives the average load time, counts of successful
     * and failed statuses, and the main document's fcacheState and info. For other resources it
     * counts entries with fcacheState 1 or 2 (reqCount) and entries with 2 (hitCount), which are
     * logged as zcache usage and hit counts.
     */
    private void reportResources() {
        int state = 0;
        String info = "";
        long size1 = 0, failedCount = 0, totalTime = 0, loadCount = 0,  reqCount = 0, hitCount = 0;

        try {
            synchronized (this.resources) {
            for (AtsResource resource : this.resources.values()) {
                if (resource != null) {
                    // Only entries whose end time is later than their start count toward the
                    // average.
                    if (resource.startTime < resource.endTime) {
                        totalTime += resource.endTime - resource.startTime;
                        loadCount++;
                    }

                    // Classifies by the first digit of the decimal status: 200 or 204 counts as
                    // successful, 404 or 503 as failed, and 302 or 0 as neither.
                    String stateStr = String.valueOf(resource.statusCode);
                    if (stateStr.startsWith("2")) {
                        size1++;
                    } else if (stateStr.startsWith("4") || stateStr.startsWith("5")) {
                        failedCount++;
                    }

                    // If several entries are marked as main document, the last one in insertion
                    // order (the map is a LinkedHashMap) sets state and info.
                    if (resource.mainDocument) {
                        state = resource.fcacheState;
                        if (resource.fcacheInfo != null) {
                            info = resource.fcacheInfo;
                        }
                    } else {
                        if (resource.fcacheState == 1) {
                            reqCount++;
                        } else if (resource.fcacheState == 2) {
                            reqCount++;
                            hitCount++;
                        }
                    }
                }
            }
            }
            // Integer division: for example, 3 loads totalling 1000 ms give 333. Zero loads give 0
            // instead of dividing by zero.
            long averageTime = loadCount > 0 ? totalTime / loadCount : 0;


            //log
            sendPerformanceLog("T1", this.t1);
            sendPerformanceLog("T2", this.t2);
            sendPerformanceLog("startLoad", this.startLoad);
            sendPerformanceLog("resourceTotalCount", (long) this.resources.size());
            sendPerformanceLog("resourceSuccessfulCount", size1);
            sendPerformanceLog("resourceFailedCount", failedCount);
            sendPerformanceLog("resourceAverageTime", averageTime);
            sendPerformanceLog("zcacheUsageCount", reqCount);
            sendPerformanceLog("zcacheHitCount", hitCount);
            sendPerformanceLog("htmlZCacheState", state);
            sendPerformanceLog("htmlZCacheInfo", info);
            // The whole map is the value: the debug line uses its toString, and the JSON message
            // holds the map itself.
            sendPerformanceLog("page-resources", this.resources);
        } catch (Throwable e) {
            UniApi.getLogger().e("analyzeResources", e.getMessage(), e);
        }

    }

    private void clearResources() {
        synchronized (this.resources) {
            this.resources.clear();
        }
    }

    @Override
    public Bridge addBridge(String name, String param) {
        Bridge bridge = new Bridge(name, param);
        this.bridges.add(bridge);
        return bridge;
    }

    @Override
    public long getTotalSize() {
        long size = 0;
        synchronized (this.resources) {
        for (AtsResource r : this.resources.values()) {
            // Resources for which isOfflineHit is true are left out of the total.
            if (!r.isOfflineHit()) {
                size += r.dataSize;
            }
        }
        }

        return size;

    }

    @Override
    public void report() {
        // Order matters: clearing first would leave nothing to report.
        this.reportResources();
        this.clearResources();
    }

    @Override
    public String getQueryParams() {
        StringBuilder sb = new StringBuilder();

        try {
            // A null or unparsable URL throws and is swallowed, returning whatever was built so
            // far.
            Uri uri = Uri.parse(this.getUrl());
            Iterator iterator = uri.getQueryParameterNames().iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                String key = (String) iterator.next();
                // Entries are separated by a blank line; for example, ?a=1&b=2 gives "a: 1\n\nb:
                // 2". A repeated key is listed once, with the first value that getQueryParameter
                // returns.
                if (sb.length() > 0) {
                    sb.append("\n\n");
                }
                String value = uri.getQueryParameter(key);
                sb.append(key);
                sb.append(": ");
                sb.append(value);

            }
        } catch (Exception e) {
        }

        return sb.toString();

    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void addError(String url, String title, String msg) {
        // The URL is added to the message only when it is non-empty.
        if (!TextUtils.isEmpty(url)) {
            msg += "\nurl: " + url;
        }

        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.title = title;
        errorInfo.content = msg;
        this.errors.add(errorInfo);
        // Observers get the new count, for example 1 after the first error; the manager shows it
        // on the floating button.
        this.errorListener.notifyError(this.errors.size());
    }

    @Override
    public void onResponse(String url, WebResourceResponse response) {
        try {
            // Responses for URLs that onRequest never recorded are ignored.
            AtsResource resource = this.getResource(url);
            if (resource == null) {

                return;
            }
            resource.endTime = System.currentTimeMillis();
            if (response != null) {
                if (response.getData() != null) {
                    // The size is taken from available() on the response stream at this moment,
                    // not by reading the stream.
                    resource.dataSize = (long) response.getData().available();
                } else {
                    resource.dataSize = 0;
                }

                resource.statusCode = response.getStatusCode();
                // Headers are merged into any existing map, so a second response for the same URL
                // adds to the earlier headers.
                if (resource.responseHeaders == null) {
                    resource.responseHeaders = new HashMap();
                }

                if (response.getResponseHeaders() != null) {
                    resource.responseHeaders.putAll(response.getResponseHeaders());
                }

            }
        } catch (Throwable e) {
            UniApi.getLogger().e("h5inspector", e.getMessage(), e);
        }

    }

    @Override
    public void setResourceStatus(String url, int status, String info) {
        // Unknown URLs are ignored, so this only takes effect after onRequest has created the
        // entry.
        AtsResource resource = this.getResource(url);
        if (resource == null) {

            return;
        }
        resource.fcacheState = status;
        resource.fcacheInfo = info;
    }

    @Override
    public void onRequest(String url, WebResourceRequest request) {
        try {
            AtsResource resource = new AtsResource();
            resource.startTime = System.currentTimeMillis();
            resource.url = url;
            // The page's own request is marked only if setUrl ran before it, since the match
            // compares against this.url.
            if (this.isCurrentPage(url)) {
                resource.mainDocument = true;
            }

            if (resource.requestHeaders == null) {
                resource.requestHeaders = new HashMap();
            }

            if (request != null && request.getRequestHeaders() != null) {
                resource.requestHeaders.putAll(request.getRequestHeaders());
            }

            // Stored only if no entry exists yet for this URL.
            this.cacheResource(url, resource);
        } catch (Exception e) {
            UniApi.getLogger().e("h5inspector", e.getMessage(), e);
        }

    }

    @Override
    public void addErrorObserver(Observer observer) {
        this.errorListener.addObserver(observer);
    }

    @Override
    public AtsResource getResource(String url) {
        if (url == null) {
            return null;
        }
        synchronized (this.resources) {
            return this.resources.get(url);
        }

    }

    /**
     * Cuts at the first '?', then at the first '#'; for example, "page.html?x=1#top" becomes
     * "page.html". Only positions above 0 cut, so "?x=1" is returned unchanged. Null is returned
     * as null.
     */
    public static String stripQueryAndHash(String url) {
        if (url != null) {
            int i = url.indexOf("?");
            if (i > 0) {
                url = url.substring(0, i);
            }

            i = url.indexOf("#");
            if (i > 0) {
                url = url.substring(0, i);
            }
        }

        return url;
    }

    // the performance receiver is optional; it is looked up reflectively only once
    private void initReceiver() {
        if (receiverPending) {
            try {
                // Any failure, including an absent class, leaves receiver null, and the finally
                // block clears the flag so the lookup is not tried again.
                Class<?> aClass = Class.forName("com.taobao.aboat.ReceivePerformance");
                Constructor<?> declaredConstructor = aClass.getDeclaredConstructor(Context.class);
                receiver = declaredConstructor.newInstance(StaticContext.getContext());
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                receiverPending = false;
            }
        }
    }

    private boolean isCurrentPage(String url) {
        // TextUtils.equals treats two nulls as equal, so a null URL matches when the page URL is
        // also null.
        if (TextUtils.equals(stripQueryAndHash(url), stripQueryAndHash(this.url))) {
            return true;
        }

        return false;
    }

    private void sendPerformanceLog(String k, Object v) {
        try {
            // Empty keys and null values are skipped entirely.
            if (!TextUtils.isEmpty(k) && v != null) {
                UniApi.getLogger().d("sendAtsPerformanceLog", String.format("%s = %s", k, v.toString()));
                this.initReceiver();
                if (receiver != null) {
                    JSONObject msg = new JSONObject();
                    msg.put(k, v);
                    Class<?> aClass = receiver.getClass();
                    // Looked up on every call and invoked with a fixed tag and a one-key JSON
                    // string such as {"T1":120}.
                    Method declaredMethod = aClass.getDeclaredMethod("onReceiveWindmillPerformanceLog", String.class, String.class);
                    if (declaredMethod != null) {
                        declaredMethod.invoke(receiver, "windvane_performance_statistics", msg.toJSONString());
                    }
                }
            }
        } catch (Throwable e) {
            // Failures are logged, not thrown, so one failed metric does not stop the remaining
            // calls in reportResources.
            UniApi.getLogger().e("sendAtsPerformanceLog", e.getMessage(), e);
        }

    }
}

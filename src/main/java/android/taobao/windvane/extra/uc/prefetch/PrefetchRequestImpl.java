/*
 * Sends one resource request ahead of the web view's own load, then hands the result to whichever
 * web view path asks for it first. prefetch posts prefetchInternal onto a dedicated handler
 * thread. That method sends through the SSR service for URLs that SsrFilter accepts and through
 * DegradableNetwork otherwise. Each callback, under mLock, either queues a NetworkEvent in
 * mCachedEvent or forwards it at once when a consumer is live. A consumer arrives through
 * bindUCEventHandler, which replays the queue into a UC EventHandler and switches to live
 * forwarding, or through shouldInterceptRequest, which waits on a latch for a finish or error and
 * replays the queue into an in-memory buffer returned as a WebResourceResponse. mPrefetchSent
 * guards against a second send, and mPrefetchUsed, claimed by compareAndSet, lets just one of the
 * two consumers take the result.
 */
package android.taobao.windvane.extra.uc.prefetch;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.taobao.windvane.config.WVCommonConfig;
import android.taobao.windvane.extra.uc.APIContextHelper;
import android.taobao.windvane.extra.uc.AliRequestAdapter;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.interfaces.EventHandler;
import android.taobao.windvane.util.CommonUtils;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.Request;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.riverlogger.RVLLevel;
import com.taobao.android.riverlogger.RVLLog;
import com.taobao.android.tbexecutor.tbhandler.HandlerThreadFactory;
import com.taobao.mtop.IssrRequestCallback;
import com.taobao.mtop.IssrService;
import com.taobao.mtop.SsrAdapter;
import com.taobao.mtop.SsrFilter;
import com.taobao.mtop.SsrRequest;
import com.taobao.mtop.SsrResponse;
import com.taobao.tao.Globals;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Instances are single-use: after one send and one consumer, later prefetch, bindUCEventHandler or
 * shouldInterceptRequest calls return without sending or replaying anything.
 */
class PrefetchRequestImpl {
    private static final String MODULE = "WindVane/Prefetch";
    /**
     * Released only when a finish or error event is queued while no consumer is live. Response and
     * data events never release it, so shouldInterceptRequest waits for the whole body, not just
     * the headers.
     */
    private final CountDownLatch mWaitForResponseHeader = new CountDownLatch(1);
    /**
     * Set by prefetchInternal and nulled by clearStates after a finish or error reaches a
     * consumer. From then on isPrefetchedUrl returns false and the log calls skip their url
     * entries.
     */
    private volatile ResourceRequest mPrefetchedRequest;
    /**
     * Parsed from Content-Type in intercept mode only. Both stay null when the header is missing
     * or has no charset parameter, and are passed as they are to WebResourceResponse.
     */
    private volatile String mMimeType;
    private volatile String mEncoding;
    @Nullable
    private volatile EventHandler mEventHandler;
    /**
     * Guards mCachedEvent and the choice between queueing and dispatching, so no callback can slip
     * an event in between a replay and the switch to live dispatch.
     */
    private final Object mLock = new Object();

    /**
     * Uptime at the prefetch call, used only for the elapsed times written to the logs.
     */
    private volatile long mPrefetchStartTime;
    /**
     * Created by prefetchInternal; holds events that arrived before a consumer attached and is
     * emptied after each replay.
     */
    private List<NetworkEvent> mCachedEvent;
    /**
     * Set when the send starts; a later prefetch or prefetchInternal call then logs and returns.
     */
    private volatile boolean mPrefetchSent = false;
    /**
     * Claimed with compareAndSet by bindUCEventHandler or shouldInterceptRequest, so the first
     * caller wins and the other gets false or null.
     */
    private final AtomicBoolean mPrefetchUsed = new AtomicBoolean(false);

    /**
     * False while events must be queued. bindUCEventHandler sets it true after replaying, and from
     * then on the callbacks forward directly.
     */
    private boolean mDispatchNetworkEventNow = false;

    /**
     * Body buffer for intercept mode, created only after the latch has been released.
     */
    private volatile ByteArrayOutputStream mByteArrayOutputStream;
    /**
     * Picks the sink for replayed and live events: the buffer and parsed content type when true,
     * mEventHandler when false.
     */
    private boolean mShouldInterceptRequest = false;

    /**
     * Runs after each terminal event. Later data or header events then reach no handler, and the
     * request no longer matches isPrefetchedUrl.
     */
    private void clearStates() {
        mEventHandler = null;
        mPrefetchedRequest = null;
    }

    /**
     * In intercept mode it only closes the buffer, and closing a ByteArrayOutputStream leaves its
     * contents readable. Otherwise it reports code and message to the handler. In both cases it
     * then logs and clears state.
     */
    private void onError(int code, String msg) {
        if (mShouldInterceptRequest) {
            if (mByteArrayOutputStream != null) {
                try {
                    mByteArrayOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (mEventHandler != null) {
                mEventHandler.error(code, msg);
            }
        }

        if (mPrefetchedRequest != null) {
            RVLLog.build(RVLLevel.Info, MODULE)
                    .event("onError", null)
                    .append("url", mPrefetchedRequest.url)
                    .append("code", code)
                    .append("msg", msg)
                    .append("time", SystemClock.uptimeMillis() - mPrefetchStartTime)
                    .done();
        }
        clearStates();
    }

    /**
     * Same shape as onError, but signals endData to the handler instead of an error.
     */
    private void onFinish() {
        if (mShouldInterceptRequest) {
            if (mByteArrayOutputStream != null) {
                try {
                    mByteArrayOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (mEventHandler != null) {
                mEventHandler.endData();
            }
        }

        if (mPrefetchedRequest != null) {
            RVLLog.build(RVLLevel.Info, MODULE)
                    .event("onFinish", null)
                    .append("url", mPrefetchedRequest.url)
                    .append("time", SystemClock.uptimeMillis() - mPrefetchStartTime)
                    .done();
        }

        clearStates();
    }

    /**
     * Appends size bytes of the chunk to the buffer in intercept mode, or forwards the chunk to
     * the handler. A null chunk is ignored, and write failures are swallowed so the following
     * chunks are still handled.
     */
    private void onReceiveData(byte[] bytes, int size) {
        if (bytes == null) {
            return;
        }

        if (mShouldInterceptRequest) {
            if (mByteArrayOutputStream != null) {
                try {
                    mByteArrayOutputStream.write(bytes, 0, size);
                } catch (Exception e) {
                    // ignore
                }
            }
        } else {
            if (mEventHandler != null) {
                mEventHandler.data(bytes, size);
            }
        }
    }

    /**
     * In intercept mode it only records the MIME type and charset. Otherwise it reports a status
     * and the full header map to the handler. In both modes the log line carries the first value
     * of each header.
     */
    private void onResponse(int httpCode, Map<String, List<String>> headers) {

        if (mShouldInterceptRequest) {
            String contentType = null;
            String mimeType = null;
            String encoding = null;

            // Only the first key matching Content-Type case-insensitively counts, and only its
            // first value is used.
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry == null) {
                    continue;
                }

                String key = entry.getKey();
                boolean isContentType = (key != null && key.equalsIgnoreCase("Content-Type"));

                if (isContentType) {
                    List<String> value = entry.getValue();
                    if (value != null && value.size() > 0) {
                        contentType = value.get(0);
                    }
                    break;
                }
            }

            // For "text/html; charset=utf-8" the split gives "text/html" as mimeType. The trimmed
            // rest "charset=utf-8" splits into "charset" and "utf-8", so encoding is "utf-8". The
            // parameter name is compared case-sensitively, and the first segment is not trimmed.
            if (!TextUtils.isEmpty(contentType)) {
                try {
                    String[] values = contentType.split(";");
                    mimeType = values[0];
                    for (int i = 1; i < values.length; i++) {
                        // charset=utf-8
                        String charset = values[i].trim();
                        String[] charsets = charset.split("=");
                        if (charsets.length == 2 && charsets[0].equals("charset")) {
                            encoding = charsets[1];
                            break;
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            RVLLog.build(RVLLevel.Info, MODULE)
                    .event("parseContentType", null)
                    .append("mimeType", mimeType)
                    .append("encoding", encoding)
                    .append("contentType", contentType)
                    .done();

            mMimeType = mimeType;
            mEncoding = encoding;
        } else {
            // Reads the field once so the null check and the calls below use the same handler.
            EventHandler eventHandler = this.mEventHandler;
            if (headers != null && eventHandler != null) {
                // The first status argument is 0 when x-protocol has the value http or https, or
                // when it has no value and :status is absent. It is 2 for any other x-protocol
                // value, or when only the HTTP/2 :status pseudo-header is present. Keys are
                // matched case-sensitively here.
                if (headers.containsKey("x-protocol") && headers.get("x-protocol").size() != 0) {
                    String xProtocol = headers.get("x-protocol").get(0);
                    if (xProtocol.equals("http") || xProtocol.equals("https")) {
                        eventHandler.status(0, 0, httpCode, "");
                    } else {
                        eventHandler.status(2, 0, httpCode, "");
                    }
                } else if (headers.containsKey(":status")) {
                    eventHandler.status(2, 0, httpCode, "");
                } else {
                    eventHandler.status(0, 0, httpCode, "");
                }
                eventHandler.headers(headers);
            }
        }

        // The JSON copy exists only for logging; keys with no value are logged as null.
        if (mPrefetchedRequest != null) {
            JSONObject jo = new JSONObject();
            if (headers != null) {
                for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                    String key = entry.getKey();
                    List<String> value = entry.getValue();
                    if (value != null && value.size() > 0) {
                        jo.put(key, value.get(0));
                    } else {
                        jo.put(key, null);
                    }
                }
            }
            RVLLog.build(RVLLevel.Info, MODULE)
                    .event("onResponse", null)
                    .append("code", httpCode)
                    .append("headers", jo.toJSONString())
                    .append("url", mPrefetchedRequest.url)
                    .append("time", SystemClock.uptimeMillis() - mPrefetchStartTime)
                    .done();
        }
    }

    /**
     * Runs on the prefetch handler thread, or on the caller's thread when no handler thread was
     * made. It marks the prefetch as sent, opens the event queue and starts the request, whose
     * callbacks all go through mLock.
     */
    private void prefetchInternal(ResourceRequest prefetchRequest, Handler handler) {
        if (prefetchRequest == null) {
            return;
        }

        if (mPrefetchSent) {
            RVLLog.log(RVLLevel.Error, MODULE, "prefetch has been sent");
            return;
        }
        mPrefetchSent = true;

        // The queue must exist before the send, because callbacks may run as soon as asyncSend is
        // called and bindUCEventHandler iterates it.
        mCachedEvent = new ArrayList<NetworkEvent>();

        mPrefetchedRequest = prefetchRequest;

        String url = prefetchRequest.url;

        // URLs accepted by SsrFilter go through the SSR service; all others go through
        // DegradableNetwork.
        if (SsrFilter.validate(url)) {
            IssrService service = SsrAdapter.getService();
            if (service == null) {
                RVLLog.log(RVLLevel.Error, MODULE, "service is null");
                return;
            }
            // When enabled, adds the client context header, and the api-context header when API
            // call records exist for this URL.
            if (WVCommonConfig.commonConfig.enableAddClientContextHeader) {
                Map<String, String> headers = prefetchRequest.headers;
                if (headers == null) {
                    headers = new HashMap<>();
                }
                headers.put("tb-client-context", CommonUtils.getClientContext());
                String apiContext = APIContextHelper.getAPICallRecords(prefetchRequest.url);
                if(apiContext != null) {
                    headers.put("api-context", apiContext);
                }
            }
            SsrRequest request = new SsrRequest.Builder().url(url).
                    headers(prefetchRequest.headers).
                    method(prefetchRequest.method).
                    build();

            RVLLog.build(RVLLevel.Info, MODULE)
                    .event("beforeSend", null)
                    .append("time", SystemClock.uptimeMillis() - mPrefetchStartTime)
                    .done();

            // Each SSR callback forwards at once when a consumer is live and otherwise queues; the
            // prefetch handler is handed to the service along with the callback.
            service.asyncSend(request, new IssrRequestCallback() {
                @Override
                public void onReceiveData(SsrRequest request, byte[] data) {
                    if (data == null) {
                        return;
                    }
                    synchronized (mLock) {
                        if (mDispatchNetworkEventNow) {
                            PrefetchRequestImpl.this.onReceiveData(data, data.length);
                        } else {
                            // A queued event keeps its own copy of the bytes rather than the array
                            // handed to the callback.
                            byte[] dataCopy = Arrays.copyOf(data, data.length);
                            mCachedEvent.add(new NetworkEvent(EventType.ON_DATA_RECEIVED, dataCopy, dataCopy.length));
                        }
                    }
                }

                @Override
                public void onFinish(SsrRequest request) {
                    synchronized (mLock) {
                        if (mDispatchNetworkEventNow) {
                            PrefetchRequestImpl.this.onFinish();
                        } else {
                            // Queued terminal events also release the latch, so a waiting
                            // shouldInterceptRequest can go on to replay the queue.
                            mCachedEvent.add(new NetworkEvent(EventType.ON_FINISHED));
                            mWaitForResponseHeader.countDown();
                        }
                    }
                }

                @Override
                public void onError(SsrRequest request, SsrResponse response) {
                    synchronized (mLock) {
                        // An error callback without a response neither queues nor dispatches
                        // anything, and leaves the latch untouched.
                        if (response == null) {
                            return;
                        }

                        if (mDispatchNetworkEventNow) {
                            PrefetchRequestImpl.this.onError(response.code, response.message);
                        } else {
                            mCachedEvent.add(new NetworkEvent(EventType.ON_ERROR, response.code, response.message));
                            mWaitForResponseHeader.countDown();
                        }
                    }
                }

                @Override
                public void onResponse(SsrRequest request, int code, Map<String, List<String>> headers) {
                    RVLLog.build(RVLLevel.Info, MODULE)
                            .event("ssrOnResponse", null)
                            .append("url", mPrefetchedRequest.url)
                            .append("time", SystemClock.uptimeMillis() - mPrefetchStartTime)
                            .done();
                    synchronized (mLock) {
                        if (mDispatchNetworkEventNow) {
                            PrefetchRequestImpl.this.onResponse(code, headers);
                        } else {
                            mCachedEvent.add(new NetworkEvent(EventType.ON_RESPONSE, code, headers));
                        }
                    }
                }
            }, handler);
        } else {
            // Direct network path: redirects off, and retry count and timeouts taken from
            // AliRequestAdapter. Cookies are enabled only when WVUCWebView allows them for this
            // URL, and the caller's method and headers are added.
            Request request = new RequestImpl(url);
            request.setFollowRedirects(false);
            request.setRetryTime(AliRequestAdapter.retryTimes);
            request.setConnectTimeout(AliRequestAdapter.connectTimeout);
            request.setReadTimeout(AliRequestAdapter.readTimeout);
            request.setCookieEnabled(WVUCWebView.isNeedCookie(url));
            request.setMethod(prefetchRequest.method);
            if (prefetchRequest.headers != null) {
                Map<String, String> headers = prefetchRequest.headers;
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    request.addHeader(entry.getKey(), entry.getValue());
                }
            }
            new DegradableNetwork(Globals.getApplication()).asyncSend(request, url, null, new TNetCallBack() {
                @Override
                public void onFinished(anetwork.channel.NetworkEvent.FinishEvent finisEvent, Object context) {
                    if (finisEvent == null) {
                        return;
                    }

                    int httpCode = finisEvent.getHttpCode();
                    // A negative code becomes an error event carrying the description; zero or
                    // above ends as a finish.
                    if(httpCode < 0){
                        String detailDesc = finisEvent.getDesc();
                        RVLLog.log(RVLLevel.Error, MODULE, "error code = " + httpCode + ", desc=" + detailDesc + ", url = " + url);
                        synchronized (mLock) {
                            // Unlike the other callbacks, this choice tests for a bound handler
                            // rather than mDispatchNetworkEventNow. In intercept mode, where no
                            // handler is bound, terminal events are therefore queued and release
                            // the latch.
                            if (mEventHandler != null) {
                                onError(httpCode, detailDesc);
                            } else {
                                mCachedEvent.add(new NetworkEvent(EventType.ON_ERROR, httpCode, detailDesc));
                                mWaitForResponseHeader.countDown();
                            }
                        }
                    }else{
                        synchronized (mLock) {
                            if (mEventHandler != null) {
                                PrefetchRequestImpl.this.onFinish();
                            } else {
                                mCachedEvent.add(new NetworkEvent(EventType.ON_FINISHED));
                                mWaitForResponseHeader.countDown();
                            }
                        }
                    }
                }

                @Override
                public boolean onResponseCode(int httpCode, Map<String, List<String>> headers, Object context) {
                    synchronized (mLock) {
                        if (mDispatchNetworkEventNow) {
                            PrefetchRequestImpl.this.onResponse(httpCode, headers);
                        } else {
                            mCachedEvent.add(new NetworkEvent(EventType.ON_RESPONSE, httpCode, headers));
                        }
                    }
                    return false;
                }

                @Override
                public void onDataReceived(anetwork.channel.NetworkEvent.ProgressEvent progressEvent, Object context) {
                    if (progressEvent == null) {
                        return;
                    }
                    synchronized (mLock) {
                        byte[] data = progressEvent.getBytedata();
                        if (mDispatchNetworkEventNow) {
                            PrefetchRequestImpl.this.onReceiveData(data, progressEvent.getSize());
                        } else {
                            // The copy takes the whole array, while replay writes only the getSize
                            // bytes recorded with it.
                            byte[] dataCopy = Arrays.copyOf(data, data.length);
                            mCachedEvent.add(new NetworkEvent(EventType.ON_DATA_RECEIVED, dataCopy, progressEvent.getSize()));
                        }
                    }
                }
            });
        }
    }

    /**
     * Attaches the UC kernel's handler as the consumer and returns false if the prefetch was
     * already taken. Replay and the switch to live dispatch happen in one lock hold. Callbacks
     * that arrive meanwhile block and then reach the handler after the queued events.
     */
    boolean bindUCEventHandler(EventHandler eventHandler) {
        if (!mPrefetchUsed.compareAndSet(false, true)) {
            RVLLog.log(RVLLevel.Error, MODULE, "bindUCEventHandler prefetch has been used, can't use it more than once.");
            return false;
        }
        if (mPrefetchedRequest != null) {
            RVLLog.build(RVLLevel.Info, MODULE)
                    .event("webViewFetch", null)
                    .append("url", mPrefetchedRequest.url)
                    .append("time", SystemClock.uptimeMillis() - mPrefetchStartTime)
                    .done();
        }
        // 读取缓存事件 发给给UC内核
        synchronized (mLock) {
            mEventHandler = eventHandler;

            // Replay uses the same sinks as live dispatch. A queued finish or error runs
            // clearStates, so any events after it in the queue find no handler.
            for (NetworkEvent item : mCachedEvent) {
                if (item == null) {
                    continue;
                }
                switch (item.eventType) {
                    case EventType.ON_RESPONSE:
                        // params layouts follow the NetworkEvent construction sites: code and
                        // headers, bytes and size, or code and message.
                        int httpCode = (int) item.params[0];
                        Map<String, List<String>> header = item.params[1] != null ? (Map<String, List<String>>) (item.params[1]) : null;
                        onResponse(httpCode, header);
                        break;
                    case EventType.ON_DATA_RECEIVED:
                        byte[] data = (byte[]) item.params[0];
                        int dataSize = (int) item.params[1];
                        onReceiveData(data, dataSize);
                        break;
                    case EventType.ON_FINISHED:
                        onFinish();
                        break;
                    case EventType.ON_ERROR:
                        int errorCode = (int) item.params[0];
                        String message = item.params[1] != null ? (String) (item.params[1]) : null;
                        onError(errorCode, message);
                        break;
                    default:
                        break;
                }
            }
            mCachedEvent.clear();
            mDispatchNetworkEventNow = true;
            return true;
        }
    }

    /**
     * Compares with the request's urlComparator when one is set, otherwise by exact string
     * equality. Returns false when nothing was sent or the result was already delivered.
     */
    boolean isPrefetchedUrl(@NonNull String url) {
        ResourceRequest prefetchedRequest = mPrefetchedRequest;
        if (prefetchedRequest == null) {
            return false;
        }
        if (prefetchedRequest.urlComparator != null) {
            return prefetchedRequest.urlComparator.compare(url, prefetchedRequest.url) == 0;
        }
        return TextUtils.equals(url, prefetchedRequest.url);
    }

    /**
     * Stamps the start time and logs. It then runs prefetchInternal on a new handler thread when
     * the factory supplies one, or synchronously with no handler when the factory returns null. A
     * start failure is only logged, and a null looper then means nothing is sent.
     */
    void prefetch(ResourceRequest request) {
        if (request == null) {
            return;
        }

        // Checked here as well as in prefetchInternal, so a repeated call returns before another
        // handler thread is created.
        if (mPrefetchSent) {
            RVLLog.log(RVLLevel.Error, MODULE, "prefetch has been sent");
            return;
        }

        mPrefetchStartTime = SystemClock.uptimeMillis();

        RVLLog.build(RVLLevel.Info, MODULE)
                .event("prefetch", null)
                .append("url", request.url)
                .append("header", request.headers)
                .append("timestamp", mPrefetchStartTime)
                .done();

        HandlerThread handlerThread = HandlerThreadFactory.handlerThread("WindVanePrefetch");
        if (handlerThread != null) {
            try {
                handlerThread.start();
            } catch (Exception e) {
                RVLLog.log(RVLLevel.Error, MODULE, "failed to start HandlerThread, " + e.getMessage());
            }
            Looper looper = handlerThread.getLooper();
            if (looper != null) {
                Handler handler = new Handler(looper);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        prefetchInternal(request, handler);
                    }
                });
            } else {
                RVLLog.log(RVLLevel.Error, MODULE, "looper is null");
            }
        } else {
            prefetchInternal(request, null);
        }
    }

    /**
     * Serves the prefetched body from the intercept hook when the core is not U4. It blocks the
     * calling thread up to 10 seconds for a finish or error, then replays the queue into a fresh
     * buffer and wraps it with the parsed MIME type and charset. Null leaves the resource to the
     * web view or to bindUCEventHandler.
     */
    WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        if (webView instanceof WVUCWebView) {
            // The CORE_TYPE_U4 core leaves the resource to the network-delegate path through
            // bindUCEventHandler. For a view that is not a WVUCWebView, the previous value is
            // kept, which starts as false.
            mShouldInterceptRequest = ((WVUCWebView) webView).getCurrentViewCoreType() != WebView.CORE_TYPE_U4;
        } else {
            RVLLog.log(RVLLevel.Error, MODULE, "request isn't from WVUCWebView.");
        }

        if (!mShouldInterceptRequest) {
            RVLLog.log(RVLLevel.Error, MODULE, "intercept at network delegate stage.");
            return null;
        }
        RVLLog.log(RVLLevel.Error, MODULE, "intercept at shouldInterceptRequest stage.");

        // The claim happens before the wait, so a timeout still consumes the prefetch and
        // bindUCEventHandler refuses it afterwards.
        if (!mPrefetchUsed.compareAndSet(false, true)) {
            RVLLog.log(RVLLevel.Error, MODULE, "shouldInterceptRequest prefetch has been used, can't use it more than once.");
            return null;
        }

        RVLLog.log(RVLLevel.Error, MODULE, "start to wait for response");
        boolean downloadFinished = false;
        // await returns false after 10 seconds with no terminal event, which leads to the failure
        // return below; an interrupt returns null at once.
        try {
            // 等待头
            downloadFinished = mWaitForResponseHeader.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            RVLLog.log(RVLLevel.Error, MODULE, "response timeout");
            return null;
        }
        RVLLog.log(RVLLevel.Error, MODULE, "downloadFinished " + downloadFinished);

        if (downloadFinished) {
            // The buffer must exist before the replay, because onReceiveData and onFinish touch it
            // only when it is non-null.
            mByteArrayOutputStream = new ByteArrayOutputStream();
            synchronized (mLock) {
                for (NetworkEvent item : mCachedEvent) {
                    if (item == null) {
                        continue;
                    }
                    switch (item.eventType) {
                        case EventType.ON_RESPONSE:
                            int httpCode = (int) item.params[0];
                            Map<String, List<String>> header = item.params[1] != null ? (Map<String, List<String>>)(item.params[1]) : null;
                            onResponse(httpCode, header);
                            break;
                        case EventType.ON_DATA_RECEIVED:
                            byte[] data = (byte[]) item.params[0];
                            int dataSize = (int) item.params[1];
                            onReceiveData(data, dataSize);
                            break;
                        case EventType.ON_FINISHED:
                            onFinish();
                            break;
                        case EventType.ON_ERROR:
                            int errorCode = (int) item.params[0];
                            String errorMsg = item.params[1] != null ? (String) (item.params[1]) : null;
                            onError(errorCode, errorMsg);
                            break;
                        default:
                            break;
                    }
                }
                mCachedEvent.clear();
            }
            // Keeps any later callbacks queued instead of writing to a buffer already turned into
            // a response.
            mDispatchNetworkEventNow = false;
            if (mByteArrayOutputStream != null) {
                RVLLog.log(RVLLevel.Error, MODULE, "succeed to intercept preloaded resource.");
                // toByteArray still works after onFinish closed the stream, since closing a
                // ByteArrayOutputStream has no effect.
                byte[] bytes = mByteArrayOutputStream.toByteArray();
                return new WebResourceResponse(mMimeType, mEncoding, new ByteArrayInputStream(bytes, 0, bytes.length));
            }
        }
        RVLLog.log(RVLLevel.Error, MODULE, "fail to intercept preloaded resource.");
        return null;
    }


    /**
     * eventType sets the layout of params: code and header map for ON_RESPONSE, a byte array and
     * its valid length for ON_DATA_RECEIVED, code and message for ON_ERROR, and nothing for
     * ON_FINISHED.
     */
    public static class NetworkEvent {
        @EventType
        final int eventType;
        final Object[] params;

        NetworkEvent(@EventType int eventType, Object... params) {
            this.eventType = eventType;
            this.params = params;
        }
    }

    /**
     * Int tags for NetworkEvent kinds. Both replay switches handle all four and skip any other
     * value.
     */
    public @interface EventType {
        int ON_RESPONSE = 0;
        int ON_DATA_RECEIVED = 1;
        int ON_ERROR = 2;
        int ON_FINISHED = 3;
    }

    /**
     * Lets asyncSend take one anonymous listener that implements the finish, response-code and
     * progress callbacks together.
     */
    private interface TNetCallBack extends NetworkCallBack.FinishListener,
            NetworkCallBack.ResponseCodeListener, NetworkCallBack.ProgressListener {
    }
}

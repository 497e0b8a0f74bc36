/*
 * Reports the response bodies of selected network requests as "api" trigger events. A request is
 * selected when its URL contains one of the trigger strings from PerformanceKit. intercept lets
 * the request proceed unchanged but may swap its callback for an MtopCallBack. That callback
 * forwards every call to the original delegate and buffers each data chunk. On a finish event with
 * HTTP code 200, it joins the chunks, decodes them on the shared work thread and reports the text
 * under the matched trigger string. init must run before any request is observed.
 */
package com.zenvelix.android.performance.trigger;

import android.util.Log;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import com.zenvelix.android.performance.util.ThreadUtil;
import com.zenvelix.android.performancev2.PerformanceKit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * 这里只处理api的数据
 */
public class MtopInterceptor implements Interceptor {

    @Override
    public Future intercept(Interceptor.Chain chain) {
        // Only the callback can change; a request that matches no trigger proceeds with its own
        // callback, as if not intercepted.
        return chain.proceed(chain.request(), wrapCallback(chain));
    }

    private Callback wrapCallback(Chain chain) {
        Request request = chain.request();
        // Iterates a copy of the trigger list, so the loop works on a snapshot taken at this
        // moment.
        List<String> triggerApi = new java.util.ArrayList<>(PerformanceKit.getInstance().getTriggerApi());
        for (String s : triggerApi) {
            // Plain substring match, and the first match wins: with triggers ["user.get", "get"]
            // and URL ".../user.get/1.0", "user.get" becomes the reported event key.
            if (request.getUrlString().contains(s)) {
                return new MtopCallBack(s, chain.callback());
            }
        }
        return chain.callback();
    }

    public static void init() {
        // MtopInterceptor keeps no state of its own, so this single instance serves every request.
        InterceptorManager.addInterceptor(new MtopInterceptor());
    }


    /**
     * A new instance is created per matching request and holds only that response's chunks.
     */
    public class MtopCallBack implements Callback {
        private Callback delegate;
        private String triggerApi;
        /**
         * Chunks are kept in arrival order, and getDataBytes concatenates them in that order.
         */
        private List<ByteArray> dataChunks = new ArrayList<>();

        public MtopCallBack(String triggerApi, Callback delegate) {
            this.triggerApi = triggerApi;
            this.delegate = delegate;
        }

        /**
         * 获取完整的数据字节
         */
        public byte[] getDataBytes() {
            // Writes each chunk into a buffer that starts at 128 bytes and grows; an IOException
            // stops the loop, and the bytes written so far are still returned.
            if (dataChunks != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream(128);
                try {
                    for (ByteArray data : dataChunks) {
                        data.writeTo(baos);
                    }
                } catch (IOException e) {
                }
                return baos.toByteArray();
            }
            return null;
        }
        @Override
        public void onDataReceiveSize(int index, int total, ByteArray byteArray) {
            // A null chunk is not buffered but is still forwarded, so the delegate sees the same
            // sequence of calls.
            if (byteArray != null) {
                dataChunks.add(byteArray);
            }
            if (null != delegate) {
                delegate.onDataReceiveSize(index, total, byteArray);
            }
        }

        @Override
        public void onFinish(DefaultFinishEvent defaultFinishEvent) {
            // The delegate is notified first; reporting is only posted to the work thread, so it
            // does not delay the caller's handling.
            if (null != delegate) {
                delegate.onFinish(defaultFinishEvent);
            }
            // Any other code, or a null event, means nothing is reported and the buffered chunks
            // go away with this callback.
            if (defaultFinishEvent != null && defaultFinishEvent.getHttpCode() == 200) {

                ThreadUtil.runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked inside the task because it runs later, on the work thread.
                        if (PerformanceKit.getInstance() == null) {
                            return;
                        }
                        try {
                            // The whole body is decoded as UTF-8 and sent under the key "data";
                            // any failure is logged and swallowed, so the work thread keeps
                            // running.
                            String jsonData = new String(getDataBytes(), "UTF-8");
                            Map<String, Object> eventBody = new HashMap<>();
                            eventBody.put("data", jsonData);
                            PerformanceKit.getInstance().onTriggerEvent("api", triggerApi, eventBody);
                        } catch (Exception e) {
                            Log.e("MtopInterceptor", "pare data error", e);
                        }
                    }
                });


            }
        }

        @Override
        public void onResponseCode(int code, Map<String, List<String>> headers) {
            if (null != delegate) {
                delegate.onResponseCode(code, headers);
            }
        }
    }

}

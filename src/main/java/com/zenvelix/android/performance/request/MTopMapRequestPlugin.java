/*
 * Sends Map-shaped requests through the JS bridge method "mtop" and passes the outcome to a
 * RequestListener on the global executor. getJsBridge lazily creates one bridge per plugin, using
 * double-checked locking. sendRequest converts the map to JSON and returns true only when the call
 * was dispatched.
 */
package com.zenvelix.android.performance.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performancev2.protocol.IRequestPlugin;
import com.zenvelix.android.performancev2.protocol.RequestListener;

import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.JsCallback;
import mivevan.android.jsbridge.SimpleJsBridge;

import java.util.Map;

public class MTopMapRequestPlugin implements IRequestPlugin {
    /**
     * volatile so that a thread reading a non-null bridge outside the lock also sees its completed
     * attachActivity setup.
     */
    private volatile SimpleJsBridge jsBridge;

    public SimpleJsBridge getJsBridge() {
        if (jsBridge == null) {
            synchronized (this) {
                if (jsBridge == null) {
                    SimpleJsBridge bridge = GetIt.getInstance(SimpleJsBridge.class);
                    // The bridge is attached with no activity before it is published, so other
                    // threads never get an unattached bridge.
                    bridge.attachActivity(null);
                    jsBridge = bridge;
                }
            }
        }
        return jsBridge;
    }

    @Override
    public boolean sendRequest(Object request, RequestListener listener) {
        if (request instanceof Map) {
            Object result = JSON.toJSON(request);
            // Anything JSON.toJSON turns into a non-object value falls through and returns false.
            if (result instanceof JSONObject) {
                getJsBridge().callMethod("mtop", (JSONObject) result, new JsCallback() {
                    @Override
                    public void onResult(final String result) {
                        // Success and failure are both moved onto the global executor, so the
                        // listener does not run on the bridge's callback thread.
                        GlobalExecutorService.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result, "mtop");
                            }
                        });
                    }
                }, new JsCallback() {
                    @Override
                    public void onResult(final String data) {
                        GlobalExecutorService.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(data);
                            }
                        });
                    }
                });
                return true;
            }
        }
        // Non-Map requests are not handled, which false reports to the caller.
        return false;
    }
}

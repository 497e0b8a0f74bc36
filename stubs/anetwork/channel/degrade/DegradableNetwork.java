/*
 * Stand-in for the network SDK (outside code): its servers cannot be had, so each request runs
 * through the registered interceptors and is answered from a local response file (see
 * anetwork.channel.interceptor.InterceptorManager); a request with no file fails as a network
 * error does.
 */
package anetwork.channel.degrade;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import anetwork.channel.Header;
import anetwork.channel.Network;
import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.NetworkListener;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.InterceptorManager;

public class DegradableNetwork implements Network {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public DegradableNetwork(Context context) {
    }

    @Override
    public Response syncSend(Request request, Object context) {
        Map<String, String> headers = new HashMap<String, String>();
        for (Header header : request.getHeaders()) {
            headers.put(header.getName(), header.getValue());
        }
        InterceptorManager.ResponseCollector collector = new InterceptorManager.ResponseCollector();
        InterceptorManager.execute(new anet.channel.request.Request(request.getUrlString(), request.getMethod(),
                headers, request.getCharset()), collector);
        return new CollectedResponse(collector);
    }

    /** Sends on a worker thread; the listeners are told on the handler's thread if one is given. */
    @Override
    public Future<Response> asyncSend(final Request request, final Object context, final Handler handler,
                                      final NetworkListener listener) {
        return EXECUTOR.submit(new Callable<Response>() {
            @Override
            public Response call() {
                final Response response = syncSend(request, context);
                final Runnable notify = new Runnable() {
                    @Override
                    public void run() {
                        if (listener instanceof NetworkCallBack.ResponseCodeListener) {
                            ((NetworkCallBack.ResponseCodeListener) listener).onResponseCode(
                                    response.getStatusCode(), response.getConnHeadFields(), context);
                        }
                        if (listener instanceof NetworkCallBack.ProgressListener && response.getBytedata() != null) {
                            ((NetworkCallBack.ProgressListener) listener).onDataReceived(
                                    new Progress(response.getBytedata()), context);
                        }
                        if (listener instanceof NetworkCallBack.FinishListener) {
                            ((NetworkCallBack.FinishListener) listener).onFinished(
                                    new DefaultFinishEvent(response.getStatusCode(), response.getDesc(), null), context);
                        }
                    }
                };
                if (handler != null) {
                    handler.post(notify);
                } else {
                    notify.run();
                }
                return response;
            }
        });
    }

    private static class Progress implements NetworkEvent.ProgressEvent {
        private final byte[] data;

        Progress(byte[] data) {
            this.data = data;
        }

        @Override
        public byte[] getBytedata() {
            return data;
        }

        @Override
        public int getSize() {
            return data.length;
        }

        @Override
        public int getTotal() {
            return data.length;
        }
    }

    private static class CollectedResponse implements Response {
        private final InterceptorManager.ResponseCollector collector;
        private final byte[] body;

        CollectedResponse(InterceptorManager.ResponseCollector collector) {
            this.collector = collector;
            this.body = collector.body();
        }

        @Override
        public int getStatusCode() {
            return collector.code;
        }

        @Override
        public byte[] getBytedata() {
            return body;
        }

        @Override
        public Map<String, List<String>> getConnHeadFields() {
            return collector.headers;
        }

        @Override
        public String getDesc() {
            return collector.desc;
        }

        @Override
        public Throwable getError() {
            return collector.code < 0 ? new java.io.IOException(collector.desc) : null;
        }
    }
}

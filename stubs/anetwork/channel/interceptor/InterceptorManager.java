/*
 * Stand-in for the network SDK core (outside code): its servers cannot be had, so the end of the
 * interceptor chain answers from a local response file in the folder that the system property
 * "mtop.response.dir" names. A gateway request (path /gw/<api>/<version>/) is answered from
 * "<api>_<version>.json"; any other URL from its host and path, each character other than a letter,
 * digit, '.', '-' or '_' written as '_' (https://h.example/a/b.js?x=1 -> "h.example_a_b.js").
 * A file of that name with ".location" added answers a redirect (302) to the address it holds.
 * A request with no file fails as a network error does (code -200, no body).
 */
package anetwork.channel.interceptor;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;
import anetwork.channel.aidl.DefaultFinishEvent;

public class InterceptorManager {
    public static final String RESPONSE_DIR_PROPERTY = "mtop.response.dir";
    public static final int ERROR_NETWORK = -200;
    private static final List<Interceptor> INTERCEPTORS = new CopyOnWriteArrayList<Interceptor>();

    public static void addInterceptor(Interceptor interceptor) {
        if (!INTERCEPTORS.contains(interceptor)) {
            INTERCEPTORS.add(interceptor);
        }
    }

    public static void removeInterceptor(Interceptor interceptor) {
        INTERCEPTORS.remove(interceptor);
    }

    public static boolean contains(Interceptor interceptor) {
        return INTERCEPTORS.contains(interceptor);
    }

    /** Runs the request through every interceptor, then answers it from its response file. */
    public static void execute(Request request, Callback callback) {
        new RealChain(0, request, callback).proceed(request, callback);
    }

    static String fileName(String url) {
        Uri uri = Uri.parse(url);
        List<String> segments = uri.getPathSegments();
        if (segments.size() >= 3 && "gw".equals(segments.get(0))) {
            return segments.get(1) + "_" + segments.get(2) + ".json";
        }
        String name = (uri.getHost() == null ? "" : uri.getHost()) + (uri.getPath() == null ? "" : uri.getPath());
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private static void answer(Request request, Callback callback) {
        String dir = System.getProperty(RESPONSE_DIR_PROPERTY);
        File file = dir == null ? null : new File(dir, fileName(request.getUrlString()));
        byte[] body = null;
        String desc = "network error: " + request.getUrlString();
        if (file != null && file.isFile()) {
            try {
                body = Files.readAllBytes(file.toPath());
                desc = "OK";
            } catch (Exception e) {
                desc = String.valueOf(e);
            }
        }
        int code = body == null ? ERROR_NETWORK : 200;
        Map<String, List<String>> headers = Collections.<String, List<String>>emptyMap();
        File location = dir == null ? null : new File(dir, fileName(request.getUrlString()) + ".location");
        if (body == null && location != null && location.isFile()) {
            // a moved page: the file holds where it moved to
            try {
                headers = Collections.singletonMap("Location", Collections.singletonList(
                        new String(Files.readAllBytes(location.toPath()), "UTF-8").trim()));
                code = 302;
                desc = "Found";
            } catch (Exception e) {
                desc = String.valueOf(e);
            }
        }
        callback.onResponseCode(code, headers);
        if (body != null) {
            callback.onDataReceiveSize(0, body.length, ByteArray.wrap(body));
        }
        callback.onFinish(new DefaultFinishEvent(code, desc, request));
    }

    /** Keeps what the chain answered, for the synchronous callers. */
    public static class ResponseCollector implements Callback {
        public int code = ERROR_NETWORK;
        public Map<String, List<String>> headers = Collections.emptyMap();
        public String desc;
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();
        private boolean hasBody;

        @Override
        public void onResponseCode(int code, Map<String, List<String>> headers) {
            this.code = code;
            this.headers = headers;
        }

        @Override
        public void onDataReceiveSize(int index, int total, ByteArray data) {
            body.write(data.getBuffer(), 0, data.getDataLength());
            hasBody = true;
        }

        @Override
        public void onFinish(DefaultFinishEvent event) {
            code = event.getHttpCode();
            desc = event.getDesc();
        }

        public byte[] body() {
            return hasBody ? body.toByteArray() : null;
        }
    }

    private static class RealChain implements Interceptor.Chain {
        private final int index;
        private final Request request;
        private final Callback callback;

        RealChain(int index, Request request, Callback callback) {
            this.index = index;
            this.request = request;
            this.callback = callback;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Callback callback() {
            return callback;
        }

        @Override
        public Future proceed(Request request, Callback callback) {
            if (index < INTERCEPTORS.size()) {
                return INTERCEPTORS.get(index).intercept(new RealChain(index + 1, request, callback));
            }
            answer(request, callback);
            return CompletableFuture.completedFuture(null);
        }
    }
}

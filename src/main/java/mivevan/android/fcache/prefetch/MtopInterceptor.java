/*
 * Rewrites matching network responses so that the JavaScript modules listed in them carry their
 * file content inline. getInstance creates and registers one interceptor with the network layer.
 * For each request, intercept asks parseInterceptParams whether the request is tagged; if it is,
 * intercept wraps the callback so the whole body is buffered. On a 200 finish, rewriteResponse
 * walks a slash-separated path into the JSON, loads each js module through FCache and stores its
 * text, and the new body is handed on as one chunk.
 */
package mivevan.android.fcache.prefetch;

import android.net.Uri;
import android.text.TextUtils;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.fcache.FCache;
import mivevan.android.fcache.FCacheConfig;
import mivevan.android.fcache.FCacheRequest;
import mivevan.android.fcache.FCacheResourceResponse;
import mivevan.android.fcache.log.FLog;
import mivevan.android.fcache.utils.FCacheUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class MtopInterceptor implements Interceptor {
    /**
     * The constructor registers the instance with InterceptorManager, so calling getInstance is
     * what turns interception on.
     */
    private static MtopInterceptor instance;

    private MtopInterceptor() {
        InterceptorManager.addInterceptor(this);
    }

    public static MtopInterceptor getInstance() {
        if (instance == null) {
            instance = new MtopInterceptor();
        }

        return instance;
    }

    /**
     * Returns null unless interception is enabled in FCacheConfig, the f-refer header is exactly
     * "mtop", and the url's data query parameter is JSON holding a non-empty
     * _fli_mods_intercept_flag. A flag that is not an integer, or data that is not JSON, throws
     * inside the try and also yields null.
     */
    private MtopInterceptorParams parseInterceptParams(Request request) {
        MtopInterceptorParams res = null;
        try {
            boolean isMtop = FCacheConfig.getInstance().isMtopInterceptorEnabled() &&
                request != null &&
                request.getHeaders() != null &&
                "mtop".equals(request.getHeaders().get("f-refer"));
            if (isMtop) {
                String data = Uri.parse(request.getUrlString()).getQueryParameter("data");
                if (!TextUtils.isEmpty(data)) {
                    JSONObject dataObj = JSON.parseObject(data);
                    String interceptFlag = dataObj.getString("_fli_mods_intercept_flag");
                    if (!TextUtils.isEmpty(interceptFlag)) {
                        res = new MtopInterceptorParams();
                        res.interceptFlag = Integer.parseInt(interceptFlag);
                        res.interceptPath = dataObj.getString("_fli_mods_intercept_path");
                    }
                }
            }
        } catch (Throwable e) {
            FLog.errorWithException("isNeedIntercept", e.getMessage(), e);
        }

        return res;
    }

    /**
     * Returns dataString unchanged unless the value found at the intercept path is a JSON array;
     * any exception along the way also falls back to the original string.
     */
    private String rewriteResponse(String dataString, MtopInterceptorParams interceptorParams) {
        String res = dataString;
        try {
            String[] pathSegments = interceptorParams.interceptPath.split("\\/");
            if (pathSegments == null || pathSegments.length == 0) {
                FLog.error("processResponse", "_fli_mods_intercept_path参数不正确");
                return res;
            }

            JSONObject dataObj = JSON.parseObject(dataString);
            Object dataPart = dataObj;
            // Each segment looks up a key in the current object: the path "data/modules" moves
            // from the root to root.data and then to root.data.modules. When the current value is
            // not an object, the segment is only logged and the value is kept.
            for (int i = 0, size = pathSegments.length; i < size; i++) {
                String pathName = pathSegments[i];
                if (dataPart instanceof JSONObject) {
                    dataPart = ((JSONObject) dataPart).get(pathName);
                } else {
                    FLog.error("processResponse", "MTOP 拦截定义的数据结构不正确");
                }
            }

            if (dataPart instanceof JSONArray) {
                //只处理JS类型，且只能是最后一层的类型数组
                FCache fcache = FCache.build2();
                JSONArray modules = (JSONArray) dataPart;
                for (int i = 0; i < modules.size(); i++) {
                    JSONObject module = modules.getJSONObject(i);
                    if ("js".equals(module.getString("type"))) {
                        String uri = module.getString("uri");
                        if (uri != null && uri.startsWith("//")) {
                            uri = "https:" + uri;
                        }
                        if (uri.indexOf("_fli_mod=true") < 0) {
                            // A combo's "??" starts no query: "h/??a.js" gets "?", "h/??a.js?v=1" "&".
                            uri += String.format("%s_fli_mod=true", uri.equals(FCacheUtil.stripQuery(uri)) ? "?" : "&");
                        }

                        if (!TextUtils.isEmpty(uri)) {
                            FCacheRequest request = new FCacheRequest(uri);
                            // Flag value 1 marks the load as a preload; any other positive flag
                            // still loads the module, but not as a preload.
                            request.setPreload(interceptorParams.interceptFlag == 1);
                            FCacheResourceResponse fcacheResp = fcache.load(request);
                            if (fcacheResp != null) {
                                // The module object is changed in place, so serializing dataObj
                                // afterwards includes every comboContent field added here.
                                module.put("comboContent", FileUtil.readStreamToString(fcacheResp.getInputStream()));
                            }
                        }
                    }
                }
                res = dataObj.toJSONString();
            }
        } catch (Throwable e) {
            FLog.errorWithException("processResponse", e.getMessage(), e);
        }

        return res;
    }

    @Override
    public Future intercept(Chain chain) {
        Request request = chain.request();
        Callback callback = chain.callback();
        MtopInterceptorParams params = parseInterceptParams(request);
        if (params != null && params.interceptFlag > 0 && !TextUtils.isEmpty(params.interceptPath)) {
            FLog.debug("MtopInterceptor", "url: " + request.getUrlString());
            // The wrapper does not forward data chunks. The downstream callback receives body
            // bytes only from onFinish, and only for a 200 response whose rewrite and re-encoding
            // succeed.
            callback = new Callback() {
                // Holds every chunk of this one response; each intercepted request gets its own
                // wrapper and buffer.
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                @Override
                public void onDataReceiveSize(int index, int total, ByteArray byteArray) {
                    outputStream.write(byteArray.getBuffer(), 0, byteArray.getDataLength());
                }

                @Override
                public void onResponseCode(int code, Map<String, List<String>> map) {
                    chain.callback().onResponseCode(code, map);
                }

                @Override
                public void onFinish(DefaultFinishEvent event) {
                    if (event.getHttpCode() == 200) {
                        try {
                            long startTime = System.currentTimeMillis();
                            // The buffered bytes are decoded, and the result re-encoded, with the
                            // request's content encoding.
                            String dataString = outputStream.toString(request.getContentEncoding());
                            String newData = rewriteResponse(dataString, params);
                            FLog.info("intercept.onFinish", "usetime: " + (System.currentTimeMillis() - startTime));
                            ByteArray newBuffer = ByteArray.wrap(newData.getBytes(request.getContentEncoding()));
                            // The whole rewritten body is sent as a single chunk with index 0 and
                            // a total equal to its own length.
                            chain.callback().onDataReceiveSize(0, newBuffer.getDataLength(), newBuffer);
                        } catch (Throwable e) {
                            FLog.errorWithException("intercept.onFinish", e.getMessage(), e);
                        }
                    }

                    // onFinish is forwarded whatever the status or rewrite outcome, so the
                    // downstream request still completes.
                    chain.callback().onFinish(event);
                }
            };
        }

        return chain.proceed(request, callback);
    }

    static class MtopInterceptorParams {
        public int interceptFlag;
        public String interceptPath;
    }
}

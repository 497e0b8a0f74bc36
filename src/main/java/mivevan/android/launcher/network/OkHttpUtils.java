/*
 * Wraps OkHttp in a builder-style helper. create() returns an instance carrying a User-Agent
 * header; callers then set the url, params, headers and an ICallBack, pick one build*Request
 * method, and call enqueue. All instances share one lazily built OkHttpClient with fixed timeouts
 * and the platform's default trust managers. enqueue sends asynchronously and turns the reply into
 * a map with statusCode plus either parsed JSON data on 2xx or the status message, delivered on
 * OkHttp's callback thread. Upload requests wrap the multipart body to report progress as a
 * fraction through the same callback.
 */
package mivevan.android.launcher.network;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import mivevan.android.launcher.utils.MUIDUtils;
import mivevan.android.launcher.utils.Utils;

import io.flutter.Log;
import io.flutter.plugin.common.JSONUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpUtils {

    /**
     * Shared by every instance and built once; volatile makes the double-checked locking in the
     * constructor publish a fully built client.
     */
    private static volatile OkHttpClient client;
    /**
     * Cached for the whole process; an empty value means it has not been built yet.
     */
    private static String userAgent = "";

    private String url;
    private Map<String, String> params;
    private Map<String, String> headers;
    private Request.Builder requestBuilder;
    private ICallBack callBack;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from building separate clients.
     */
    private OkHttpUtils() {
        if (client == null) {
            synchronized (OkHttpUtils.class) {
                if (client == null) {
                    // 使用系统默认的TrustManager
                    final TrustManager[] trustManagers = createTrustManagers();

                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    // 设置超时时间
                    builder.connectTimeout(15, TimeUnit.SECONDS);
                    builder.writeTimeout(30, TimeUnit.SECONDS);
                    builder.readTimeout(30, TimeUnit.SECONDS);
                    // 设置SSL配置
                    builder.sslSocketFactory(createSslSocketFactory(trustManagers), (X509TrustManager) trustManagers[0]);
                    builder.retryOnConnectionFailure(true);
                    client = builder.build();
                }
            }
        }
    }

    /**
     * Initialising with a null KeyStore selects the system default CA store; any failure is
     * rethrown as IllegalStateException out of the constructor.
     */
    private static TrustManager[] createTrustManagers() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The User-Agent is built before the header map is filled, so the header always carries the
     * final cached value.
     */
    public static OkHttpUtils create() {
        initUserAgent(); // 初始化User-Agent
        OkHttpUtils okHttpUtils = new OkHttpUtils();
        okHttpUtils.addHeaders(new HashMap<String, String>() {
            {
                put("User-Agent", userAgent);
            }
        });
        return okHttpUtils;
    }

    // 方法来创建SSLSocketFactory
    private static SSLSocketFactory createSslSocketFactory(TrustManager[] trustManagers) {
        // Stays null when the context cannot be created or initialised; the failure is only
        // logged.
        SSLSocketFactory ssfF = null;
        try {
            // 获取SSL上下文并初始化
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustManagers, new SecureRandom());
            ssfF = sc.getSocketFactory();
        } catch (Exception e) {
            Log.e("OkHttpUtils", "createSSLSocketFactory:" + e);
        }
        return ssfF;
    }

    /**
     * Built once as RCEAndroid/<version>, a space, the WebView user agent, then MUID/<muid>. If
     * the WebView lookup throws, a user agent string is assembled from Build fields and the
     * current locale's language instead.
     */
    private static void initUserAgent() {
        if (!TextUtils.isEmpty(userAgent)) {
            return;
        }
        StringBuilder buffer = new StringBuilder();
        // 添加版本号
        buffer.append("RCEAndroid/").append(Utils.getVersion())
                // 添加WebView的User-Agent
                .append(" ");
        try {
            buffer.append(WebSettings.getDefaultUserAgent(Utils.getContext()));
        } catch (Exception e) {
            buffer.append(" Mozilla/5.0 (Linux; Android ").append(Build.VERSION.RELEASE)
                    .append("; ").append(Build.MODEL).append(" Build/").append(Build.ID)
                    .append("; ").append(Utils.getContext().getResources().getConfiguration().locale.getLanguage())
                    .append(") ").append("AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/62.0.3202.84 Mobile Safari/537.36");
        }
        // 添加muid
        userAgent = buffer.append(" MUID/").append(MUIDUtils.getMuid()).toString();

    }

    /**
     * 通知上传进度
     */
    private void onUploadProgress(long contentLength, long bytesWritten) {
        // bytesWritten * 0.01 * 100.0 equals bytesWritten, so the value is a fraction from 0 to 1;
        // for example, 512 of 2048 bytes gives 0.25.
        double percentage = bytesWritten * 0.01 * 100.0 / contentLength;
        callBack.onProgress2(percentage);
    }

    /**
     * 添加header
     *
     * @param requestBuilder request
     */
    private void applyHeaders(Request.Builder requestBuilder) {
        // Uses addHeader, so a name already present on the builder gains a second value rather
        // than being replaced.
        if (headers == null) {
            return;
        }
        try {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            Log.e("OkHttpUtils", "setHeader:" + e);
        }
    }

    /**
     * 上传文件回调监听
     */
    public interface UploadProgressListener {
        void onProgress(long contentLength, long bytesWritten);
    }

    /**
     * 文件上传自定义RequestBody
     */
    public class UploadFileRequestBody extends RequestBody {

        private RequestBody delegate;
        private UploadProgressListener listener;
        private long contentLength;
        private long bytesWritten;

        public UploadFileRequestBody(RequestBody delegate, UploadProgressListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // 重新包装Sink
            contentLength = contentLength();
            ForwardingSink forwardingSink = new ForwardingSink(sink) {
                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // The count is raised before the chunk is forwarded, so the listener sees
                    // totals that include the chunk being written.
                    bytesWritten += byteCount;
                    if (listener != null) {
                        listener.onProgress(contentLength, bytesWritten);
                    }
                    super.write(source, byteCount);
                }
            };
            BufferedSink buffer = Okio.buffer(forwardingSink);
            // 调用实际的写入
            delegate.writeTo(buffer);
            // 刷新
            buffer.flush();
        }

    }

    /**
     * GET请求
     */
    public OkHttpUtils buildGetRequest() {
        // Appends URL-encoded key=value& pairs after ? and then drops the last character. With
        // params {a: "1 2"} the result is url?a=1+2. With an empty but non-null map, the ? is
        // appended and then removed, leaving the url unchanged.
        requestBuilder = new Request.Builder().get();
        StringBuilder urlBuilder = new StringBuilder(url);
        // 拼接请求参数
        if (params != null) {
            urlBuilder.append("?");
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    urlBuilder.append(URLEncoder.encode(entry.getKey(), "utf-8"))
                            .append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "utf-8"))
                            .append("&");
                }
            } catch (Exception e) {
                Log.e("OkHttpUtils", "apiGet urlBuilder:" + e);
            }
            urlBuilder.deleteCharAt(urlBuilder.length() - 1);
        }
        requestBuilder.url(urlBuilder.toString());
        return this;
    }

    /**
     * POST请求
     */
    public OkHttpUtils buildPostRequest() {
        RequestBody requestBody;
        // JSON格式提交
        String contentType = headers.get("Content-Type");
        if (contentType != null && contentType.contains("application/json")) {
            String json = "";
            if (params != null) {
                // With null params the JSON body is an empty string, not {}.
                json = String.valueOf(new JSONObject(params));
            }
            requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        } else { // Form表单格式提交
            FormBody.Builder formBuilder = new FormBody.Builder();
            if (params != null) {
                params.forEach(formBuilder::add);
            }
            requestBody = formBuilder.build();
        }
        requestBuilder = new Request.Builder().post(requestBody).url(url);
        return this;
    }

    /**
     * 上传文件请求
     */
    public OkHttpUtils buildUploadRequest(String contentType, File file) {
        // 创建request body builder
        MultipartBody.Builder mBuildBuilder = new MultipartBody.Builder();
        mBuildBuilder.setType(MultipartBody.FORM);
        // 添加表单参数
        if (params != null) {
            params.forEach((key, value) -> mBuildBuilder.addFormDataPart(key, value));
        }
        // 添加文件
        mBuildBuilder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(contentType), file));
        // The progress wrapper covers the whole multipart body, so the fraction counts form fields
        // and boundaries as well as the file.
        UploadFileRequestBody uploadFileRequestBody = new UploadFileRequestBody(mBuildBuilder.build(), (contentLength, bytesWritten) -> onUploadProgress(contentLength, bytesWritten));
        requestBuilder = new Request.Builder().post(uploadFileRequestBody).url(url);
        return this;
    }

    /**
     * 发起请求
     */
    public void enqueue() {
        // Headers are applied at send time, so headers added after build* still apply. A build*
        // method and setCallBack must have been called before this.
        applyHeaders(requestBuilder);
        Call call = client.newCall(requestBuilder.build());
        // Hands the Call to the caller before it is queued, so the caller holds it before any
        // reply arrives.
        callBack.onCallCreated(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Map<String, Object> errorMap = new HashMap<>();
                // A null statusCode marks a transport failure, as distinct from an HTTP error
                // status.
                errorMap.put("statusCode", null);
                errorMap.put("message", e.getMessage());
                callBack.onError(errorMap);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 获取返回内容
                int statusCode = response.code();
                String message = response.message();
                String body = response.body().string();
                Object data = null;

                try {
                    // A body of zero or one character is skipped. A body that is not a JSON
                    // object, such as an array, is logged. In both cases data stays null.
                    if (body.length() > 1) {
                        JSONObject jsonObject = new JSONObject(body);
                        data = JSONUtil.unwrap(jsonObject);
                    }
                } catch (JSONException e) {
                    Log.e("OkHttpUtils", "onResponse resMap:" + e);
                }
                Map<String, Object> resMap = new HashMap<>();
                resMap.put("statusCode", statusCode);
                // Only 2xx returns data; other codes report the status message, and any parsed
                // body is discarded.
                if (statusCode >= 200 && statusCode < 300) {
                    resMap.put("data", data);
                    callBack.onSuccess(resMap);
                } else {
                    resMap.put("message", message);
                    callBack.onError(resMap);
                }
            }
        });
    }

    /**
     * Merges into the existing map; a later value for the same key replaces the earlier one.
     */
    public OkHttpUtils addHeaders(Map<String, String> headers) {
        if (this.headers == null) {
            this.headers = new HashMap<>();
        }
        this.headers.putAll(headers);
        return this;
    }

    /**
     * Creates an empty map even when the argument is null, which is why buildGetRequest can see an
     * empty non-null map.
     */
    public OkHttpUtils addParams(Map<String, String> params) {
        if (this.params == null) {
            this.params = new HashMap<>();
        }
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public OkHttpUtils setCallBack(ICallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public OkHttpUtils setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * onSuccess and onError receive the maps built in enqueue; onProgress2 receives the 0 to 1
     * upload fraction.
     */
    public interface ICallBack {
        void onSuccess(Map data);

        void onError(Map data);

        void onCallCreated(Call call);

        void onProgress2(double percentage);
    }
}

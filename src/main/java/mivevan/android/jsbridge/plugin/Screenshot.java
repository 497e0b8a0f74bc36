/*
 * Captures the WebView, crops it and saves it to the album as the "screenshot" bridge method, then
 * lets the page load the saved picture through a generated https URL. execute crops using checked
 * fractional params and saves through SavePicToAlbum.saveBitmapToAlbum. It records the generated
 * URL against the file path in urlToPath and replies with both. shouldInterceptRequest later
 * serves any WebView request whose URL is in that map from the local file. Error codes are -1 for
 * no permission, -2 for a failed save, -3 for no screenshot and -4 for a bad region.
 */
package mivevan.android.jsbridge.plugin;

import android.Manifest;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.SignWorker;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.IWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 截图并保存到本地相册
 *
 */
@JsApiMetaData(method = "screenshot", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class Screenshot extends JsApiPlugin {

    private static final String TAG = "Screenshot";

    /**
     * Shared between execute, which adds one entry per saved screenshot, and
     * shouldInterceptRequest, which looks URLs up; the shown code never removes entries.
     */
    private Map<String, String> urlToPath = new HashMap<>();

    /**
     * 构建WebView内部访问的资源路径
     * 
     */
    private String buildResourceUrl(String filePath) {
        // The lower-cased signature of the file path becomes the last path segment under a fixed
        // https prefix, which gives the page a URL it can load as usual.
        String signature = SignWorker.sign(filePath);
        return String.format("https://resources/%s", signature.toLowerCase());
    }

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callback) {

        PermissionsHelper.requestPermissions(mContext, "当前需要用到外部存储的权限", new PermissionsHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {

                Bitmap bitmap = mWebView.screenshot();
                if (bitmap != null) {
                    float originX = 0.0f;
                    float originY = 0.0f;
                    float width = 1.0f;
                    float height = 1.0f;

                    if (params.containsKey("origin_x")) {
                        originX = params.getFloatValue("origin_x");
                    }

                    if (params.containsKey("origin_y")) {
                        originY = params.getFloatValue("origin_y");
                    }

                    if (params.containsKey("width")) {
                        width = params.getFloatValue("width");
                    }

                    if (params.containsKey("height")) {
                        height = params.getFloatValue("height");
                    }

                    // Each of the four fractions must lie in [0, 1], checked before any pixel
                    // math; otherwise the call fails with -4.
                    if (!isNormalized(originX) || !isNormalized(originY)
                            || !isNormalized(width) || !isNormalized(height)) {
                        callback.replyError("-4", "参数传值范围必须是0到1之间的浮点数");
                        return;
                    }

                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();

                    int x = (int) (bitmapWidth * originX);
                    int y = (int) (bitmapHeight * originY);
                    int w = (int) (bitmapWidth * width);
                    int h = (int) (bitmapHeight * height);

                    // Clipping at the bitmap edge: on a width of 1000, origin_x 0.8 and width 0.5
                    // give x 800 and w 500, so cropW becomes 200.
                    int cropW = x + w > bitmapWidth ? bitmapWidth - x : w;
                    int cropH = y + h > bitmapHeight ? bitmapHeight - y : h;
                    // A zero width fraction, or an origin of exactly 1.0, leaves a zero-sized
                    // crop. For example, origin_x 1.0 gives x = bitmapWidth and cropW 0. Such a
                    // crop is rejected here rather than by createBitmap.
                    if (cropW <= 0 || cropH <= 0) {
                        callback.replyError("-4", "截图区域的宽高必须大于0");
                        return;
                    }

                    bitmap = Bitmap.createBitmap(bitmap, x, y, cropW, cropH);

                    File imgFile = SavePicToAlbum.saveBitmapToAlbum(mContext, bitmap);
                    if (imgFile != null) {

                        String filePath = imgFile.getAbsolutePath();
                        //构建资源URL
                        String resUrl = buildResourceUrl(filePath);
                        // Registering the URL is what lets shouldInterceptRequest answer it later;
                        // the reply holds both "file_path" and "image_url".
                        urlToPath.put(resUrl, filePath);

                        JSONObject result = new JSONObject();
                        result.put("file_path", filePath);
                        result.put("image_url", resUrl);

                        callback.invokeSuccess(result.toString());

                    } else {
                        callback.replyError("-2", "本地保存失败");
                    }

                } else {
                    callback.replyError("-3", "截图失败");
                }

            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                callback.replyError("-1", "no_permission");
                UIHelper.showToast(mContext, "亲~请到手机设置>应用>示例应用>权限>设置文件外部存储权限，设置为\"开通\"后再试试。", Toast.LENGTH_LONG);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);


        return true;
    }

    /**
     * Returns null for unregistered URLs, so the WebView loads them as usual. Registered ones are
     * answered from local storage, or with a 404 response when no stream could be opened.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(IWebView webView, WebResourceRequest request) {
        try {
            String url = request.getUrl().toString();
            if (urlToPath.containsKey(url)) {
                String path = urlToPath.get(url);

                InputStream inputStream = null;
                String mimeType = null;

                Uri uri = Uri.parse(path);

                // From Android Q, a plain path whose MIME type is an image type is turned into a
                // MediaStore content Uri. The row is then queried for its stored path and MIME
                // type before the stream is opened through the ContentResolver.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    if (!"content".equalsIgnoreCase(uri.getScheme())) {
                        mimeType = FileUtil.getMimeType(path);
                        if (mimeType.startsWith("image/")) {
                            uri = JsBridgeUtils.getImageContentUri(mContext, path);
                        }
                    }

                    if (uri != null) {
                        ContentResolver contentResolver = mContext.getContentResolver();
                        Cursor cursor = contentResolver.query(uri, null, null, null, null);
                        if (cursor != null && cursor.moveToNext()) {
                            path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                            mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
                        }
                        inputStream = contentResolver.openInputStream(uri);
                    }
                } else {
                    // Before Q the file is read directly, with the MIME type guessed from the
                    // path.
                    if (!TextUtils.isEmpty(path)) {
                        inputStream = new FileInputStream(path);
                        if (TextUtils.isEmpty(mimeType)) {
                            mimeType = FileUtil.getMimeType(path);
                        }
                    }
                }

                UniApi.getLogger().d(TAG, String.format("shouldInterceptRequest: %s, %s, %s, inputStream=%s", url, mimeType, path, inputStream != null));

                Map<String, String> headers = new HashMap<>();
                // Allowing any origin lets page scripts read the image bytes, not just display
                // them.
                headers.put("access-control-allow-origin", "*");
                WebResourceResponse webResourceResponse = new WebResourceResponse(url, null, inputStream);
                webResourceResponse.setMimeType(mimeType);
                webResourceResponse.setResponseHeaders(headers);

                // A null stream still yields a response, but with status 404 instead of an empty
                // success.
                if (inputStream == null) {
                    webResourceResponse.setStatusCodeAndReasonPhrase(404, "uri == null");
                }
                return webResourceResponse;
            }
        } catch (Exception ex) {
            // Any exception is logged and falls through to null, so the WebView handles the URL
            // itself.
            UniApi.getLogger().e(TAG, ex.getMessage(), ex);
        }
        return null;
    }

    /**
     * Both bounds are inclusive, so 0 and 1 pass.
     */
    private boolean isNormalized(float n) {
        if (n >= 0.0f && n <= 1.0f) {
            return true;
        } else {
            return false;
        }
    }

}

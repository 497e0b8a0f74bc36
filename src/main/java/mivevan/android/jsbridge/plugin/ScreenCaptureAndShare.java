/*
 * Captures the current WebView, crops it and opens the share page with the saved image, as the
 * "screenCapture_share" bridge method. After permission to write to external storage is granted,
 * the crop region is read from fractional params. The crop is saved through
 * SavePicToAlbum.saveBitmapToAlbum, and its path is passed to the "shareV2" page. Every failure is
 * answered through invokeFailure.
 */
package mivevan.android.jsbridge.plugin;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.List;

/**
 * 本地截图，并分享
 *
 */
@JsApiMetaData(method = "screenCapture_share", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class ScreenCaptureAndShare extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callback) {

        PermissionsHelper.requestPermissions(mContext, "当前需要用到外部存储的权限", new PermissionsHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {

                Bitmap bitmap = mWebView.screenshot();
                if (bitmap != null) {
                    // The region is given as fractions of the screenshot size, and these defaults
                    // select the whole image.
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

                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();

                    // For example, a shot 1080 pixels wide with origin_x 0.25 and width 0.5 gives
                    // x 270 and w 540.
                    int x = (int) (bitmapWidth * originX);
                    int y = (int) (bitmapHeight * originY);
                    int w = (int) (bitmapWidth * width);
                    int h = (int) (bitmapHeight * height);

                    try {
                        // Width and height are clipped at the bitmap's edge: with origin_x 0.75
                        // and width 0.5 on 1080 pixels, x is 810 and 810 + 540 > 1080, so the crop
                        // is 270 wide. A region that is still invalid makes createBitmap throw
                        // IllegalArgumentException, which is answered as a capture failure.
                        bitmap = Bitmap.createBitmap(bitmap, x, y, x + w > bitmapWidth ? bitmapWidth - x : w,
                                y + h > bitmapHeight ? bitmapHeight - y : h);
                    } catch (IllegalArgumentException e) {
                        callback.invokeFailure("截图失败");
                        return;
                    }

                    File imgFile = SavePicToAlbum.saveBitmapToAlbum(mContext, bitmap);
                    if (imgFile != null) {
                        //分享
                        Bundle bundle = new Bundle();
                        bundle.putString("img_url", imgFile.getAbsolutePath());
                        // The share page gets the absolute path under "img_url"; success is
                        // replied as soon as the page is opened, not after sharing finishes.
                        UniApi.getNavigator().openPageDefault(mContext, "shareV2", bundle);

                        callback.replySuccess();

                    } else {
                        callback.invokeFailure("本地保存失败");
                    }

                } else {
                    callback.invokeFailure("截图失败");
                }

            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                // A refusal replies "no_permission" and shows a long toast that points to the
                // permission settings.
                callback.invokeFailure("no_permission");
                UIHelper.showToast(mContext, "亲~请到手机设置>应用>示例应用>权限>设置文件外部存储权限，设置为\"开通\"后再试试。", Toast.LENGTH_LONG);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);



        return true;
    }
}

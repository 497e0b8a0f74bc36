/*
 * Forwards page events from the web content to TripWebview's optional adapters, turns JS prompts
 * into native calls, reports console errors and runs file upload. Upload is split in time:
 * onShowFileChooser stores the WebView's filePathCallback and launches a camera, photo picker or
 * file picker. One of the public complete methods must later be called with the activity result to
 * answer the callback and clear it. Prompt-based native calls are posted to handler and reach the
 * same switchMessage entry point as TripJsContext.
 */
package mivevan.android.unicorn.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.webview.export.GeolocationPermissions;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

import mivevan.android.appcompat.UIHelper;
import com.taobao.trip.common.app.widget.AlertDialogBuilder;
import mivevan.android.context.RunningPageStack;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.ITitleBar;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

/**
 * Trip标准实现 WebChromeClient
 */
public class TripWebChromeClient extends WebChromeClient {

    /**
     * Owning webview; callbacks that take a WebView parameter reach it as this.webView because the
     * parameter shadows it.
     */
    private TripWebview webView;

    /**
     * Pending chooser callback. Only one upload is tracked, so a new chooser replaces an
     * unanswered one, and every complete path sets it back to null after answering once.
     */
    protected ValueCallback<Uri[]> filePathCallback;
    /**
     * Target of the last camera launch, delivered by completeCameraChoose when the capture
     * succeeds.
     */
    protected Uri cameraUri;
    /**
     * Bound to the looper of the thread that builds this client; onJsPrompt posts its work here so
     * switchMessage runs after the prompt has been cancelled.
     */
    private Handler handler = new Handler(Looper.myLooper());

    public TripWebChromeClient(TripWebview tripWeb) {
        webView = tripWeb;
    }

    /**
     * 检测是否安装了图片选择
     */
    private boolean isPhotoPickerAvailable(Context context) {
        // Resolves the photopicker page URI against this app's package only. With
        // MATCH_DEFAULT_ONLY, a null result means no activity here handles it, and the
        // camera/album dialog is used instead.
        Intent intent = new Intent();
        intent.setData(Uri.parse("page://zenvelix_commonui_photopicker"));
        intent.setPackage(context.getPackageName());
        return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    /**
     * 拍照返回到页面
     */
    public void completeCameraChoose(int resultCode, Intent intent) {
        if (filePathCallback == null) {
            return;
        }

        // The capture result intent is ignored, because the file's Uri is the cameraUri saved when
        // the camera was opened.
        if (resultCode == Activity.RESULT_OK) {
            filePathCallback.onReceiveValue(new Uri[]{cameraUri});
            filePathCallback = null;
        } else {
            // Cancelled or failed captures still answer with null so the page's file input is
            // released.
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    /**
     * 从本地文件选择返回到页面
     */
    public void completeChooseFile(int resultCode, Intent intent) {
        try {
            if (filePathCallback == null) {
                return;
            }

            // Only a successful result carrying a data Uri is delivered; a missing intent or
            // missing data answers null.
            if (resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null) {
                filePathCallback.onReceiveValue(new Uri[]{intent.getData()});
                filePathCallback = null;
            } else {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        } catch (Exception e) {
            LogHelper.errorWithThrowable("completeChooseFile", e.getMessage(), e);
        }
    }

    /**
     * 照片选择页选完返回到页面
     */
    public void completeChoosePicture(int resultCode, Intent intent) {
        if (filePathCallback == null) {
            return;
        }
        if (intent == null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
            return;
        }

        // The photos extra is round-tripped through fastjson into a JSON array, and only the first
        // entry's originalPath is used, which fits the single selection requested with max_select
        // 1.
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("photos")) {
            Serializable serializable = bundle.getSerializable("photos");

            if (serializable != null && serializable instanceof Serializable) {

                JSONArray jsonArray = JSON.parseArray(JSON.toJSONString(serializable));
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                String filePath = jsonObject.getString("originalPath");

                Uri uri = null;
                try {
                    // From API 29 the stored path is parsed directly as a Uri. On older versions
                    // H5Utils converts it to a content Uri, and a null result there falls through
                    // to the null answer.
                    if (Build.VERSION.SDK_INT >= 29) {
                        uri = Uri.parse(filePath);
                    } else {
                        uri = H5Utils.getImageContentUri(webView.getContext(), filePath);
                    }

                    if (uri != null) {
                        filePathCallback.onReceiveValue(new Uri[]{uri});
                        filePathCallback = null;
                        return;
                    }
                } catch (Exception e) {
                    LogHelper.errorWithThrowable("completeChoosePicture", webView.getUrl(), e);
                }
            }
        }

        // Reached when the extra is missing, the Uri is null or the conversion threw, so the page
        // always gets an answer.
        filePathCallback.onReceiveValue(null);
        filePathCallback = null;
    }

    /**
     * 上报错误级别的控制台日志，其余仅记录
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage != null) {
            try {
                String msg = consoleMessage.message();
                if (!TextUtils.isEmpty(msg)) {
                    if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                        String pageUrl = webView.getUrl();
                        // A script source starting with http replaces the page URL, so the error
                        // is attributed to the script file; otherwise the current page URL is
                        // kept.
                        if (consoleMessage.sourceId().startsWith("http")) {
                            pageUrl = consoleMessage.sourceId();
                        }
                        // The extra parameters form a JSON string such as
                        // {"lineNumber":12,"message":"x is not defined"}, sent to the track
                        // adapter and the debug helper when each is present.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("lineNumber", consoleMessage.lineNumber());
                        jsonObject.put("message", consoleMessage.message());
                        String extParam = jsonObject.toJSONString();
                        if (webView.getTrackAdapter() != null) {
                            webView.getTrackAdapter().sendClickEvent(pageUrl, "console", extParam);
                        }
                        if (webView.getDebugHelper() != null) {
                            webView.getDebugHelper().addError(pageUrl, "console", extParam);
                        }
                    }
                    // Every non-empty message, error or not, is also logged at warn level with its
                    // level name. Exceptions here, such as one from a null sourceId, are only
                    // logged.
                    LogHelper.warn("onConsoleMessage", consoleMessage.messageLevel().name() + ": " + msg);
                }
            } catch (Exception e) {
                LogHelper.errorWithThrowable("onConsoleMessage", e.getMessage(), e);
            }
        }

        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // The rationale text starts with the requesting origin. The outcome reaches the page
        // through GeolocationPermissionCallback, which answers callback on a grant or after the
        // denied dialog is clicked.
        final String desc = origin + "当前需要用到定位权限";
        PermissionsHelper.requestPermissionsWithRationale(
                RunningPageStack.getTopActivity(),
                desc,
                new GeolocationPermissionCallback(this, callback, origin),
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Override
    public void onHideCustomView() {
        if (webView.getCustomViewAdapter() != null) {
            webView.getCustomViewAdapter().onHideCustomView();
        }
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String
            message, JsResult result) {
        try {
            // js中的alert输出到android中
            LogHelper.debug("onJsAlert", message);
            // The native dialog is shown only for a non-empty message and only when the webview's
            // context is an Activity.
            if (!TextUtils.isEmpty(message) && this.webView.getContext() instanceof Activity) {
                UIHelper uiHelper = new UIHelper((Activity) this.webView.getContext());
                uiHelper.showAlertDialogCancelable("", message, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null, null, Boolean.FALSE);
            }
            // The JsResult is cancelled at once, so alert() returns to the script without waiting
            // for the native dialog. Returning true stops the WebView from showing its own dialog.
            result.cancel();
        } catch (Exception e) {
            LogHelper.errorWithThrowable("onJsAlert", e.getMessage(), e);
        }
        return true;
    }

    /**
     * 处理通过prompt发起的原生调用
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, final String message, String defaultValue, JsPromptResult
            result) {
        if (!TextUtils.isEmpty(message)) {
            if (message.startsWith("hybrid://")) {
                // 先消掉提示框，处理业务
                result.cancel();
                return true;
            }

            if (message.startsWith("alitrip-android://")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String requestMsg = message.substring("alitrip-android://".length());
                            LogHelper.debug("onJsPrompt", requestMsg);
                            int index = requestMsg.indexOf("?params=");
                            String action = requestMsg.substring(0, index);
                            String params = requestMsg.substring(index + "?params=".length());
                            webView.switchMessage(action, URLDecoder.decode(params));
                        } catch (Exception e) {
                            LogHelper.errorWithThrowable("onJsPrompt", e.getMessage(), e);
                        }
                    }
                });

                // The prompt is cancelled before the posted work runs, so the script's prompt()
                // returns without a value.
                result.cancel();
                return true;
            }
        }

        // Other or empty messages return false and get the WebView's default prompt handling.
        return false;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        // 加载进度
        if (this.webView.getProgressChangedAdapter() != null) {
            this.webView.getProgressChangedAdapter().onProgressChanged(webView, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        // Empty titles, and titles starting with http such as a URL used as the title, leave the
        // title bar unchanged.
        if (TextUtils.isEmpty(title) || title.startsWith("http")) {
            // 空和http域名不设置标题
            return;
        }

        LogHelper.debug("onReceivedTitle", "收到webview的titile回调: " + title);
        if (this.webView.getUIAdapter() != null) {
            ITitleBar titleBar = this.webView.getUIAdapter().getTitleBar();
            if (titleBar != null) {
                titleBar.setTitle(title);
            }
        }
    }


    @Override
    public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        // Showing and hiding custom views, such as fullscreen video, is left entirely to the
        // custom view adapter; without one, both calls do nothing.
        if (webView.getCustomViewAdapter() != null) {
            webView.getCustomViewAdapter().onShowCustomView(view, customViewCallback);
        }
    }

    /**
     * 选择图片上传
     */
    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        try {
            LogHelper.debug("onShowFileChooser", JSON.toJSONString(fileChooserParams));
            // Stored before any branch so that whichever picker opens can answer it later through
            // a complete method.
            this.filePathCallback = filePathCallback;

            if (this.webView.getContext() instanceof Activity) {
                final Activity activity = (Activity) this.webView.getContext();
                final List<String> acceptTypes = Arrays.asList(fileChooserParams.getAcceptTypes());
                // Branch order: a video accept type with capture enabled opens the camera.
                // Otherwise image types go to the photo picker or to a camera/album dialog, and
                // anything else opens the generic file picker with the first accept type.
                if (acceptTypes.contains("video/*") && fileChooserParams.isCaptureEnabled()) {
                    // 录制新视频
                    cameraUri = Uri.parse(H5Utils.openCamera(activity, 3, 21));
                } else if (acceptTypes.contains("image/*")) {
                    // The picker is opened for result with request code 11 and a single selection.
                    // That result has to be passed to completeChoosePicture for filePathCallback
                    // to be answered.
                    if (isPhotoPickerAvailable(activity)) {
                        // 支持时,走照片选择逻辑，固定单选
                        Bundle bundle = new Bundle();
                        bundle.putInt("max_select", 1);
                        UniApi.getZenvelixNavigator().openPageForResultDefault(this.webView.getContext(), "zenvelix_commonui_photopicker", bundle,
                                11);
                    } else {
                        // Fallback dialog: cancelling it answers null at once, the camera button
                        // records cameraUri for completeCameraChoose, and the album button opens
                        // the file picker with request code 22, as the plain file branch does.
                        new AlertDialogBuilder(activity)
                                .setTitle("请选择上传方式")
                                .setMessage("")
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        TripWebChromeClient.this.filePathCallback.onReceiveValue(null);
                                        TripWebChromeClient.this.filePathCallback = null;
                                    }
                                })
                                .setCancelable(true)
                                .setPositiveButton("相机拍照", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        cameraUri = Uri.parse(H5Utils.openCamera(activity,
                                                1, 21));
                                    }
                                }).setNegativeButton("手机相册", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                H5Utils.openFilePicker(activity, acceptTypes.get(0), 22);
                            }
                        }).show();
                    }
                } else {
                    // 文件上传走file_picker
                    H5Utils.openFilePicker(activity, acceptTypes.get(0), 22);
                }
                // Returning true tells the WebView the chooser is in progress and filePathCallback
                // will be answered later.
                return true;
            }
        } catch (Throwable e) {
            // Any failure, such as an empty accept-type list making get(0) throw, is logged and
            // ends in a false return.
            LogHelper.errorWithThrowable("onShowFileChooser", e.getMessage(), e);
        }
        return false;
    }
}

/*
 * Hosts a WebView that loads a URL passed in the launching intent, with a navigation bar for back,
 * forward, reload and close, and a progress bar fed by load progress. In login mode it watches
 * finished pages for an OAuth redirect that carries an access token. It hands that token to the
 * Flutter side through RceFlutterPlugin while a blocking progress dialog shows. Page file-upload
 * requests go to a camera/gallery choice dialog and then to ImgPickerMgr. The picked paths become
 * URIs returned through the stored filePathCallback, and activity and permission results are
 * forwarded to that picker.
 */
package mivevan.android.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.zenvelix.rce_flutter.RceFlutterPlugin;

import mivevan.android.launcher.IMP.ImgPickerMgr;
import mivevan.android.launcher.utils.ThreadManager;
import mivevan.android.launcher.utils.Utils;
import mivevan.android.launcher.view.NavigationWebview;

import java.util.List;

@Deprecated
public class AppWebviewActivity extends Activity {

    /**
     * Set in onCreate and cleared in onDestroy, so other code can reach the live instance; null
     * when no such activity exists.
     */
    public static AppWebviewActivity currentInstance = null;
    WebView webView;
    ProgressBar progressBar;
    NavigationWebview navigationWebview;
    ProgressDialog progressDialog;
    boolean loginMode = false;
    String url = "";
    /**
     * Pending answer for the page's file input. It must be invoked once per request, so every path
     * that finishes a request sets it back to null.
     */
    ValueCallback<Uri[]> filePathCallback;
    /**
     * Created anew for each pick and kept so activity and permission results can be forwarded to
     * it.
     */
    ImgPickerMgr imgPicker = null;

    private void showImagePickerDialog() {
        // Index 0 is the camera option and index 1 the gallery option, matching the switch in
        // onImagePickerChoice.
        String[] choices = new String[]{"拍照", "图库"};
        new AlertDialog.Builder(this)
                .setOnCancelListener(new ReOnCancelListener())
                .setItems(choices, this::onImagePickerChoice)
                .show();
    }

    private void openImagePicker(String imageSource) {
        String dataType = "image";
        Integer maxSelect = 1;
        // At most one image; onImagesSelected receives the resulting file paths.
        imgPicker = new ImgPickerMgr(this, imageSource, dataType, maxSelect, this::onImagesSelected);
        imgPicker.pick();
    }

    private void initWebView() {
        webView = findViewById(R.id.app_web);
        progressBar = findViewById(R.id.web_progress_bar);
        WebSettings settings = webView.getSettings();
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(getCacheDir().getAbsolutePath());
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // File URLs may not reach other file or cross-origin content, while file and content URLs
        // themselves stay loadable.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        // Remote debugging follows the app's debuggable flag.
        WebView.setWebContentsDebuggingEnabled(Utils.isDebuggable());

        webView.setWebViewClient(new WebViewClient() {

            private void loginWithToken(String token) {
                showLoginProgress();
                RceFlutterPlugin.invokeFlutter("android_loginByTaobao", token);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                try {
                    // Only in login mode is a finished page whose URL starts with the redirect
                    // prefix and contains access_token treated as a successful sign-in. Everything
                    // after the prefix, the fragment, is passed on as the token string.
                    if (loginMode && null != url && url.startsWith("https://oauth.m.taobao.com/oauth2?view=wap#") && url.contains("access_token")) {
                        String token = url.replace("https://oauth.m.taobao.com/oauth2?view=wap#", "");
                        if (token.length() > 0)

                            ThreadManager.runOnUiThread(() -> loginWithToken(token));
                    }

                    // Runs for every finished page so the back and forward icons match the WebView
                    // history; any exception here is logged rather than thrown into WebView.
                    navigationWebview.setBackAndForwardIcon(AppWebviewActivity.this.webView);
                } catch (Exception e) {
                    Utils.logError("AppWebviewActivity", e);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Every navigation is loaded in this same WebView and reported as handled, so
                // links stay inside this screen.
                webView.loadUrl(url);
                return true;
            }


        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {

                // Progress runs from 0 to 100. Only 100 hides the bar; any lower value shows it at
                // that value.
                if (progress > 99) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
                super.onProgressChanged(webView, progress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                if (null != title && null != navigationWebview) {
                    navigationWebview.setTitle(title);

                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // A newer request replaces an unfinished one, so the old callback is answered with
                // null first instead of being left pending.
                if (null != filePathCallback) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
                filePathCallback = valueCallback;
                showImagePickerDialog();
                // Returning true tells WebView that the chooser is handled here and the callback
                // will be answered later.
                return true;
            }

        });


        navigationWebview = (NavigationWebview) super.findViewById(R.id.navigation_webview);
        navigationWebview.setClickCallback(new NavigationWebview.ClickCallback() {
            @Override
            public void onForwardClick() {
                if (null != webView && webView.canGoForward()) {
                    webView.goForward();
                }
            }

            @Override
            public void onCloseClick() {
                AppWebviewActivity.this.finish();
            }

            @Override
            public void onReloadClick() {
                // url is the one from the intent, but reload acts on whatever page is now shown.
                if (null != webView && null != url) {
                    webView.reload();
                }
            }

            @Override
            public void onBackClick() {
                if (null != webView && webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
    }

    private void onImagePickerChoice(DialogInterface dialogInterface, int i) {
        switch (i) {
            case 0:
                openImagePicker("camera");

                break;
            case 1:
                openImagePicker("gallery");

                break;
            default:
                break;
        }
    }

    private void onImagesSelected(List<String> filePathArr) {
        // One URI per picked path; an empty list yields an empty array.
        Uri[] uriArr = new Uri[filePathArr.size()];// 这里可能有多个，根据需要进行调整
        for (int i = 0; i < filePathArr.size(); i++) {
            uriArr[i] = Utils.getUriForPath(filePathArr.get(i));
        }
        // Delivers once and then clears, so a later result cannot answer the same request a second
        // time.
        if (null != filePathCallback) {
            filePathCallback.onReceiveValue(uriArr);
            filePathCallback = null;
        }
    }


    private void showLoginProgress() {
        // Any dialog still showing is dismissed before a new one replaces it, so repeated token
        // pages do not stack dialogs.
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = ProgressDialog.show(this, "", "登录系统中，请稍等...");
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes are passed on, and only after a pick has begun.
        if (null != imgPicker && (requestCode == 257 || requestCode == 258)) {
            imgPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The intent must carry extras with url and webview_type, or these lines throw. A
        // webview_type of login turns on token detection.
        url = bundle.getString("url");
        loginMode = bundle.getString("webview_type").equals("login");
        setContentView(R.layout.activity_app_webview);
        initWebView();
        webView.loadUrl(url);
        // Published only after the first load has started.
        currentInstance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that no static reference to this finished activity remains.
        currentInstance = null;
        if (null != webView) {
            webView.stopLoading();
            webView = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only these two permission request codes reach the picker, and only once a pick exists.
        if (null != imgPicker && (requestCode == 2344 || requestCode == 2345)) {
            imgPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Answers the pending chooser with null when the choice dialog is dismissed without a pick, so
     * the page's file input can be used again.
     */
    private class ReOnCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (null != filePathCallback) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }
}

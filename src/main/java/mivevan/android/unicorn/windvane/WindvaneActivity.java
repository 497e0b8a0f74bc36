/*
 * Shows a web page in a WVUCWebView placed inside a pull container under a navigation header.
 * onCreate reads "url" from the arguments and applies the titleBarHidden query parameter. It loads
 * the page only when DomainManager whitelists the URL or the "h5UrlAuthCheck" config is off;
 * otherwise it shows a warning dialog. After setEnableHookNativeBack(true), which the
 * WebAppInterface plugin calls at the page's request, back presses are first offered to the page.
 * Lifecycle and permission callbacks are forwarded to the web view. A static initializer registers
 * the bridge plugins when the class loads.
 */
package mivevan.android.unicorn.windvane;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.extra.jsbridge.WVApplication;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.util.WVUrlUtil;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import com.zenvelix.rseller2.R;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.WebView;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.fcache.DomainManager;
import mivevan.android.navbar.NavgationbarView;
import mivevan.android.page.BaseActivity;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.refresh.H5PullContainer;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.windvane.jsbridge.WVNative;
import mivevan.android.unicorn.windvane.jsbridge.WebAppInterface;

public class WindvaneActivity extends BaseActivity {

    protected WVUCWebView mWebView;
    protected NavgationbarView mHeaderView;

    /**
     * Starts false. Only the setter changes it, so once a page enables it, it stays on for the
     * rest of the activity.
     */
    private boolean enableHookNativeBack = false;
    private H5PullContainer mPullContainer;

    /**
     * Filled from the arguments in onCreate and also returned as the page name.
     */
    private String url;

    @Override
    public String getPageSpmCnt() {
        return null;
    }

    @Override
    public String getPageName() {
        return url;
    }

    @Override
    public void onBackPressed() {
        if (enableHookNativeBack){
            // Runs the page's _windvane_backControl if one is defined, or else yields the string
            // 'false'.
            mWebView.evaluateJavascript("(function() {" +
                    "if(typeof(_windvane_backControl)!=='undefined') return _windvane_backControl(); else return 'false';})()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String ret) {
                    // The value arrives as a quoted literal, so quotes are removed first. For
                    // example, "\"false\"" becomes false and falls back to the native path. Any
                    // other value fires wvBackClickEvent so the page can handle it.
                    if (!"false".equals(ret.replace("\"", "").replace("\'", ""))) {
                        mWebView.fireEvent("wvBackClickEvent", "{}");
                    } else {
                        // When back() reports false, the activity closes.
                        if (!mWebView.back()) finish();
                    }
                }
            });
        }else {
            // Default behavior while the page has not asked to intercept back.
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unicorn_webview_layout);
        mHeaderView = findViewById(R.id.webview_general_header);

        String appName = getResources().getString(R.string.app_name);
        // The app name is shown as the title until the page reports one of its own.
        mHeaderView.setTitle(appName);

        // Finishes directly without going through onBackPressed, so the page's back hook is not
        // consulted.
        mHeaderView.showLeftBack(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        mWebView = new WVUCWebView(this);

        mWebView.setWebChromeClient(new WVUCWebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Titles that WVUrlUtil.isCommonUrl accepts are skipped, and the header keeps its
                // previous title.
                if (!WVUrlUtil.isCommonUrl(title)) {
                    mHeaderView.setTitle(title);
                }
            }

            @Override
            public boolean onJsPrompt(WebView paramWebView, String paramString1, String paramString2, String paramString3, JsPromptResult paramJsPromptResult)
            {
                // 拦截 alitrip-android:// 协议的 prompt 调用
                if (!TextUtils.isEmpty(paramString2) && paramString2.startsWith("alitrip-android://"))
                {
                    // Cancelling the result and returning true consumes the prompt, so super never
                    // handles it and prompt() in the page gets null.
                    paramJsPromptResult.cancel();
                    return true;
                }

                return super.onJsPrompt(paramWebView, paramString1, paramString2, paramString3, paramJsPromptResult);
            }

        });

        mPullContainer = findViewById(R.id.trip_pull_container);
        // The web view is created in code and then handed to the pull container.
        mPullContainer.setContentView(mWebView);

        Bundle bundle = getArguments();
        url = bundle.getString("url");
        // Must run after url is assigned, because it parses url.
        initTitleBar();
        // The dialog appears only when both hold. The config defaults to true, so a URL off the
        // whitelist gets the dialog unless the config turns it off.
        if (DomainManager.getInstance().getWhiteDomain(url) == null && H5Utils.getBooleanConfig("h5UrlAuthCheck", true)) {
            UIHelper uiHelper = new UIHelper(WindvaneActivity.this);
            // The only button passed is the cancel button, which dismisses the dialog and finishes
            // the activity. The page is never loaded in this branch.
            uiHelper.showAlertDialog("提示", "将要打开的页面非星途控制，请注意操作安全", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    WindvaneActivity.this.finish();
                }
            }, null, null);
        } else {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Released after super.onDestroy has run.
            mWebView.destroy();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mWebView != null) {
            // Passes results on so that permission requests started by the page get their answers.
            mWebView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    /**
     * 设置是否由 H5 拦截原生的返回操作。
     *
     * @param enable
     */
    public void setEnableHookNativeBack(boolean enable) {
        this.enableHookNativeBack = enable;
    }

    private void initTitleBar(){
        try {
            Uri uri = Uri.parse(url);
            // A value of "1" hides only the header's content and "2" hides the whole header. Any
            // other value, or no value, leaves the header as it is. For example,
            // "?titleBarHidden=2" gives GONE.
            String hidden = uri.getQueryParameter("titleBarHidden");
            if ("1".equals(hidden)){
                mHeaderView.setNavContentVisibility(View.GONE);
            }else if ("2".equals(hidden)){
                mHeaderView.setVisibility(View.GONE);
            }
        }catch (Exception e){
            // A parse failure is only logged, and the header stays visible.
            UniApi.getLogger().e(TAG, e.getMessage(), e);
        }
    }

    private static void registerPlugin() {
        // The registered names are the ones page scripts use to reach each plugin class.
        WVPluginManager.registerPlugin("WVNative", WVNative.class);
        WVPluginManager.registerPlugin("WebAppInterface", WebAppInterface.class);
        WVPluginManager.registerPlugin("WVApplication", WVApplication.class);
    }

    static {
        // Runs once when the class loads, before any instance creates its web view.
        registerPlugin();
    }

    public static final String TAG = "WindvaneActivity";

}

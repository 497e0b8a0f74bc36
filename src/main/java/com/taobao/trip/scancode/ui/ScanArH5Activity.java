/*
 * Shows an AR web page in a WindVane web view. onCreate sets the layout, finds the container and
 * the error view, and reads the URL from the launching intent. It then either shows the error view
 * or loads the page. WindVane is initialised only if it is not yet set up when a non-empty URL is
 * shown, while the Mtop and AR bridge plugins and the ttid provider are registered on every such
 * show. The order initView, initData, show is required, because show needs both the views and the
 * URL.
 */
package com.taobao.trip.scancode.ui;

import android.content.Context;
import android.os.Bundle;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.mtop.MtopWVPluginRegister;
import com.taobao.trip.scancode.R;
import com.tmall.android.arscan.network.MtopARScanRequestCompat;
import com.tmall.android.arscan.windvane.WVARPlugin;

import mivevan.android.appcompat.PhoneInfo;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.page.BaseActivity;
import mivevan.android.uniapi.UniApi;

public class ScanArH5Activity extends BaseActivity {
    public static final String AR_URL_KEY = "url";
    private FrameLayout webViewContainer;
    private View mNetErrorView;

    private String mUrl;

    /**
     * Without extras mUrl stays null, and a missing key gives the empty default. show treats both
     * cases as having no page to load.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mUrl = bundle.getString(AR_URL_KEY, "");
        }
    }

    private void initView() {
        webViewContainer = (FrameLayout) findViewById(R.id.scan_ar_fl);
        mNetErrorView = findViewById(R.id.scan_trip_normal_error);
    }

    private void initWindVane() {
        // The guard stops an SDK that is already initialised from being set up again when this
        // screen is opened a second time.
        if (!WindVaneSDK.isInitialized()) {
            Context context = StaticContext.getContext();
            WindVaneSDK.openLog(true);
            WVAppParams params = new WVAppParams();
            params.imei = PhoneInfo.getImei2(context);
            params.imsi = PhoneInfo.getImeiSecondary(context);
            params.appKey = UniApi.getEnvironment().getAppKey();
            String[] ucKeySecret = new String[2];
            params.ucsdkappkeySec = ucKeySecret;
            params.ttid = UniApi.getEnvironment().getTtid();
            params.appVersion = VersionUtils.getVersionName(context);
            params.appTag = "LX";
            WindVaneSDK.init(context, params);
        }
        MtopWVPluginRegister.register();
        WVPluginManager.registerPlugin("AR", WVARPlugin.class);
        // The provider reads the ttid from the environment on each call rather than keeping the
        // value it had here.
        MtopARScanRequestCompat.ttidProvider = new MtopARScanRequestCompat.TtidProvider() {
            @Override
            public String getTtid() {
                return UniApi.getEnvironment().getTtid();
            }
        };
    }

    private void show() {
        // Both a null and an empty URL land here, and the error view replaces the page.
        if (TextUtils.isEmpty(mUrl)) {
            mNetErrorView.setVisibility(View.VISIBLE);
        } else {
            initWindVane();
            mNetErrorView.setVisibility(View.GONE);
            // A new web view is built on each show and added to the container that the layout
            // supplies as scan_ar_fl.
            WVUCWebView webView = new WVUCWebView(this);
            webView.getWvUIModel().showLoadingView();
            webView.loadUrl(mUrl);
            webViewContainer.addView(webView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_ar_h5_activity);
        initView();
        initData();
        show();
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public String getPageSpmCnt() {
        return null;
    }
}

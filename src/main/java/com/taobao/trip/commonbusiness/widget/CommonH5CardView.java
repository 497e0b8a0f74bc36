/*
 * Shows a web page as a card whose content and visibility are driven by the page itself. Native
 * code calls show(url, props) or showHotelCrm, which store the props string and load the URL.
 * Through the bridge, the page reads that string with getProps and makes the card visible by
 * calling show(props). The props field is the state shared between native code and the page.
 */
package com.taobao.trip.commonbusiness.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.rseller2.R;
import com.taobao.orange.OrangeConfig;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.crosssale.hotelnew.net.RequestParams;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.RunningPageStack;
import mivevan.android.environment.EnvConstant;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.webview.TripWebview;

/**
 *  封装H5的webview 接受fei侧传递的参数，来展示widget
 */
public class CommonH5CardView extends FrameLayout {
    /**
     * Hosts a TripWebview exposed to page script as "ZenvelixH5Card". The card stays hidden until
     * the page calls show(props).
     */
    TripWebview webview;

    public CommonH5CardView(@NonNull Context context) {
        super(context);
        init();
    }
    /**
     * Returned by getProps until show(url, props) replaces it.
     */
    String props = "hello h5 developer";
    public CommonH5CardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public CommonH5CardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CommonH5CardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The bridge object is this view, so the annotated public methods getProps and show(String)
     * can be called from page script.
     */
    void init() {
        View reseillwidgetview = LayoutInflater.from(getContext()).inflate(R.layout.common_h5_card_view, CommonH5CardView.this, false);
        addView(reseillwidgetview);
        webview = (TripWebview) findViewById(R.id.common_h5_card_view_webview);
        webview.addJavascriptInterface(this, "FliggyH5Card");
        setVisibility(GONE);
        webview.setPoplayer(true);
    }

    /**
     * Hides the card again, so a card shown for an earlier page stays hidden until the new page
     * asks. props is set before loadUrl so that getProps already returns the new value.
     */
    public void show(String url,String props) {
        setVisibility(GONE);
        this.props = props;
        webview.loadUrl(url);

    }
    public void showHotelCrm(RequestParams requestParams) {
        // The pre-release environment picks one host and every other environment the other. A
        // non-empty remote config value for "hotelCrmUrl" overrides both.
        String url = UniApi.getEnvironment().getEnvConstant() == EnvConstant.PRECAST ? "https://market.wapa.shop.example/app/trip/rx-hotel-cross/pages/home" : "https://market.m.shop.example/app/trip/rx-hotel-cross/pages/home";
        String configUrl=  OrangeConfig.getInstance().getConfig("FliggyH5Card","hotelCrmUrl","");
        url = TextUtils.isEmpty(configUrl)?url:configUrl;
        // spm and positionSpms sit at the top level, the four order fields sit under extParams,
        // and extTitleStyle is added only when non-null.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("spm",requestParams.spm);
        jsonObject.put("positionSpms",requestParams.positionSpms);
        JSONObject extParams = new JSONObject();
        extParams.put("sceneCode",requestParams.sceneCode);
        extParams.put("business",requestParams.business);
        extParams.put("crossOrderId",requestParams.crossOrderId);
        extParams.put("crossTpOrderId",requestParams.crossTpOrderId);
        jsonObject.put("extParams",extParams);
        if(requestParams.extTitleStyle!=null){
            jsonObject.put("extTitleStyle",requestParams.extTitleStyle);
        }
        show(url, JSON.toJSONString(jsonObject));

    }
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public String getProps() {
        return props;
    }

    /**
     * Bridge calls may arrive off the UI thread, so the visibility change is posted to the top
     * Activity's UI thread. The argument only feeds the debug toast and does not replace the
     * stored props.
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void show(String props) {
        if(Utils.isDebugable(getContext())){
            UIHelper.showToast(getContext(),"开始展示：" + props, Toast.LENGTH_SHORT);
        }
        RunningPageStack.getTopActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
            }
        });
    }
}

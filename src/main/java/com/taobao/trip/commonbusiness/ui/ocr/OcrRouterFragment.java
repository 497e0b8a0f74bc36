/*
 * Routes to the OCR scan page only after a server readiness check. onCreate builds an
 * OcrScanReadyNet request and attaches a callback to it. The callback either opens the scan page
 * for a result, passing this fragment's arguments on, or shows a toast with a reason and pops
 * back. onFragmentResult then hands the scan result to this fragment's caller, and the fragment
 * pops itself in every case.
 */
package com.taobao.trip.commonbusiness.ui.ocr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.trip.common.app.TripBaseFragment;
import mivevan.android.launcher.ocr.bean.OcrScanReadyBean;
import com.taobao.trip.commonbusiness.ui.ocr.net.OcrScanReadyNet;

import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

/**
 * Description ： OCR路由
 */

public class OcrRouterFragment extends TripBaseFragment {

    /**
     * Request code that onFragmentResult matches to accept a result from the scan page.
     */
    private static final int REQUEST_OCR = 101;

    /**
     * Guards goToOcr so the scan page is opened at most once per fragment instance.
     */
    private boolean mIsToOcr;

    public OcrRouterFragment() {
        mIsToOcr = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (StatusBarUtils.h()) {
            StatusBarUtils.g(getActivity().getWindow());
        }
        checkScanReady();
    }

    private void checkScanReady() {
        OcrScanReadyNet.Request request = new OcrScanReadyNet.Request();
        // The response class tells the message what type to parse into; onFinish checks that type
        // again before casting.
        MTopNetTaskMessage message = new MTopNetTaskMessage(request, OcrScanReadyNet.Response.class);
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                OcrScanReadyBean ocrScanReadyBean;
                // A missing message, data that is not a Response, or null data all count as not
                // ready, with no reason text.
                if (fusionMessage != null && fusionMessage.getResponseData() != null && fusionMessage.getResponseData() instanceof OcrScanReadyNet.Response && ((OcrScanReadyNet.Response) fusionMessage.getResponseData()).getData() != null) {
                    ocrScanReadyBean = ((OcrScanReadyNet.Response) fusionMessage.getResponseData()).getData();
                    // When canBeUsed is false, the server's desc becomes the toast text; an empty
                    // desc falls back to the default message.
                    if (ocrScanReadyBean.canBeUsed) {
                        goToOcr(getArguments());
                    } else {
                        scanNoReady(ocrScanReadyBean.desc);
                    }
                } else {
                    scanNoReady("");
                }
            }

            @Override
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);
                // A network failure is handled like an unusable service.
                scanNoReady("");
            }
        });
        FusionBus.getInstance(StaticContext.getContext()).d(message);
    }

    private void goToOcr(Bundle args) {
        if (mIsToOcr)
            return;
        mIsToOcr = true;
        // 是否开启新ui
        if (isNewOcrPage()) {
            // Both pages get the same arguments and request code; only the page name differs.
            openPageForResult(false, "commbiz_ocr_really_scan_new", args, null, REQUEST_OCR);
        } else {
            openPageForResult(false, "commbiz_ocr_really_scan", args, null, REQUEST_OCR);
        }
    }

    private boolean isNewOcrPage() {
        // Remote switch read from the config center; it defaults to the new page when the config
        // gives no value.
        return UniApi.getConfigCenter().getBoolean("zenvelix_titlebar_config", "isNewOcrPage", true);
    }

    private void scanNoReady(String alert) {
        if (!TextUtils.isEmpty(alert)) {
            toast(alert, Toast.LENGTH_SHORT);
        } else {
            toast("暂不可使用证件识别服务", Toast.LENGTH_SHORT);
        }
        // Leaves the router after the toast, since there is nothing else for it to show.
        popToBack();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with data is forwarded with setFragmentResult; cancellations, other
        // request codes and null data just pop back, without setting a result here.
        if (requestCode == REQUEST_OCR && resultCode == Activity.RESULT_OK && data != null) {
            setFragmentResult(Activity.RESULT_OK, data);
            popToBack();
        } else {
            popToBack();
        }
    }
}

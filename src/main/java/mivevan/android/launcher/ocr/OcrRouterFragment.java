/*
 * Works as a viewless gate in front of the real scan page. onCreate makes the status bar
 * transparent, creates the UIHelper and sends a readiness request through FusionBus. If the reply
 * says the service can be used, goToOcr opens "commbiz_ocr_really_scan" for a result with this
 * fragment's arguments. Otherwise scanNoReady shows a toast and closes the page. When the scan
 * page returns, a RESULT_OK result with data is set on the host activity, and the page is closed
 * in every case.
 */
package mivevan.android.launcher.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.launcher.ocr.bean.OcrScanReadyBean;
import mivevan.android.launcher.ocr.net.OcrScanReadyNet;
import mivevan.android.uniapi.UniApi;

public class OcrRouterFragment extends Fragment {
    /**
     * onActivityResult matches this code to pick out the result of the page opened by goToOcr.
     */
    private static final int REQUEST_OCR = 101;
    private Activity mAct;
    /**
     * This flag is set when the scan page opens and never cleared, so later goToOcr calls on this
     * instance do nothing.
     */
    private boolean mIsToOcr = false;
    /**
     * Created in onCreate before the request is sent, so scanNoReady always finds it set.
     */
    private UIHelper uiHelper;

    private void checkScanReady() {
        OcrScanReadyNet.Request request = new OcrScanReadyNet.Request();
        MTopNetTaskMessage mTopNetTaskMessage = new MTopNetTaskMessage(request, OcrScanReadyNet.Response.class);
        mTopNetTaskMessage.setFusionCallBack(new FusionCallBack() {

            @Override
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);
                OcrRouterFragment.this.scanNoReady("");
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                // A null message, a missing or differently typed response, or null data all count
                // as not ready and show the default toast.
                if (fusionMessage == null || fusionMessage.getResponseData() == null || !(fusionMessage.getResponseData() instanceof OcrScanReadyNet.Response) || ((OcrScanReadyNet.Response) fusionMessage.getResponseData()).getData() == null) {
                    OcrRouterFragment.this.scanNoReady("");
                    return;
                }
                OcrScanReadyBean data = ((OcrScanReadyNet.Response) fusionMessage.getResponseData()).getData();
                if (data.canBeUsed) {
                    OcrRouterFragment ocrRouterFragment = OcrRouterFragment.this;
                    ocrRouterFragment.goToOcr(ocrRouterFragment.getArguments());
                    return;
                }
                // The server's desc becomes the toast text; a null or empty desc falls back to the
                // default text in scanNoReady.
                OcrRouterFragment.this.scanNoReady(data.desc);
            }
        });
        FusionBus.getInstance(StaticContext.getContext()).dispatch(mTopNetTaskMessage);
    }

    private void goToOcr(Bundle bundle) {
        if (!this.mIsToOcr) {
            this.mIsToOcr = true;
            UniApi.getZenvelixNavigator().openPageForResult(getContext(), "commbiz_ocr_really_scan", bundle, null, REQUEST_OCR);
        }
    }

    private void scanNoReady(String message) {
        // TextUtils.isEmpty treats null and "" alike, so both fall back to the default message.
        if (!TextUtils.isEmpty(message)) {
            this.uiHelper.showToastOnUi(message, Toast.LENGTH_SHORT);
        } else {
            this.uiHelper.showToastOnUi("暂不可使用证件识别服务", Toast.LENGTH_SHORT);
        }
        // The page closes right after the toast, so the user never stays on this empty screen.
        UniApi.getZenvelixNavigator().closePage(getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        // Only a RESULT_OK scan with data is handed back to the caller. Any other result
        // closes this page without setting a result.
        if (requestCode == REQUEST_OCR && resultCode == Activity.RESULT_OK && intent != null) {
            // mAct comes from onAttach; the scan page's intent is handed back to whoever opened
            // this page.
            this.mAct.setResult(Activity.RESULT_OK, intent);
        }
        UniApi.getZenvelixNavigator().closePage(getContext());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mAct = getActivity();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (StatusBarUtils.isLollipopOrAbove()) {
            StatusBarUtils.setTransparentStatusBar(getActivity().getWindow());
        }
        this.uiHelper = new UIHelper(getActivity());
        // The check runs on every onCreate, so a recreated fragment asks again.
        checkScanReady();
    }
}

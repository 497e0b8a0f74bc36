/*
 * Applies the configuration a rendered page reports about itself. It runs the page's docConfig
 * function through the view's FBContext, parses the string result as a JSON object, sets the
 * status bar colour from navi.statusColor when one is given, and copies the barrier flag onto the
 * frame. When that flag is true, it also marks the MSP context. A view without an FBContext does
 * nothing, and any other failure is only logged.
 */
package com.alipay.android.msp.ui.views;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.alipay.android.app.template.FBContext;
import com.alipay.android.msp.core.frame.MspWindowFrame;
import com.alipay.android.msp.plugin.manager.PluginManager;
import com.alipay.android.msp.utils.LogUtil;
import com.alipay.android.msp.utils.StatusBarUtil;
import com.alipay.mobile.framework.MpaasClassInfo;

import org.json.JSONObject;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-phonecashier")
class ShowContentViewNewDocConfigTask implements Runnable {
    final MspContainerActivity activity;
    final MspWindowFrame mspWindowFrame;
    final View targetView;

    ShowContentViewNewDocConfigTask(MspContainerActivity mspContainerActivity, View view, MspWindowFrame mspWindowFrame) {
        this.activity = mspContainerActivity;
        this.targetView = view;
        this.mspWindowFrame = mspWindowFrame;
    }

    public void run() {
        try {
            FBContext fBContext = PluginManager.getRender().getFbContextFromView(this.targetView);
            if (fBContext != null) {
                // Each link of the && chain must exist before docConfig is called. A result that
                // is not JSON object text makes the constructor below throw, so the outer catch
                // skips the colour and barrier steps.
                String executeJsWithResult = fBContext.executeJsWithResult("window.amc&&amc.fn&&amc.fn.docConfig&&amc.fn.docConfig();");
                LogUtil.record(2, "MspContainerActivity:showContentViewNew", "result = " + executeJsWithResult);
                JSONObject jSONObject = new JSONObject(executeJsWithResult);
                JSONObject optJSONObject = jSONObject.optJSONObject("navi");
                if (optJSONObject != null && optJSONObject.has("statusColor")) {
                    String optString = optJSONObject.optString("statusColor", "");
                    if (!TextUtils.isEmpty(optString)) {
                        try {
                            // An unparseable colour such as "blue-ish" throws inside this inner
                            // try. It is logged, and the barrier flag is still read afterwards.
                            StatusBarUtil.setColor(this.activity, Color.parseColor(optString), 0);
                        } catch (Exception e) {
                            LogUtil.printExceptionStackTrace(e);
                        }
                    }
                }
                // Without a "barrier" key this is false. For example, {"barrier":true} sets the
                // context and frame flags, while {"navi":{}} only sets the frame flag to false.
                // The context flag is never reset here.
                boolean optBoolean = jSONObject.optBoolean("barrier", false);
                if (optBoolean) {
                    this.activity.mMspContext.setHasBarrierFrame(true);
                }
                this.mspWindowFrame.setBarrierFrame(optBoolean);
            }
        } catch (Throwable th) {
            LogUtil.printExceptionStackTrace(th);
        }
    }
}

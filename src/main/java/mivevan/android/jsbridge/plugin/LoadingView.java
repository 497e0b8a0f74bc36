/*
 * Shows or hides a progress dialog on the hosting Activity for the page. The same UIHelper is kept
 * between calls, so the close call dismisses the dialog that open showed.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.unicorn.interfaces.IUIHelperProvider;

@JsApiMetaData(method = {"open_loading_view", "close_loading_view"}, securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class LoadingView extends JsApiPlugin {

    // Created on first use and reused, so open and close act on one helper.
    private UIHelper uiHelper;

    @Override
    public boolean execute(String action, JSONObject args, JsCallBackContext callBackContext) {
        if (mContext instanceof Activity) {
            if (uiHelper == null) {
                // Prefers the host's own helper, so the page's loading dialog is the same one the
                // native screen uses.
                if (mContext instanceof IUIHelperProvider) {
                    uiHelper = ((IUIHelperProvider) mContext).getUIHelper();
                } else {
                    uiHelper = new UIHelper((Activity) mContext);
                }
            }
            // Unknown actions change nothing but are still answered with success.
            if ("open_loading_view".equals(action)) {
                uiHelper.showProgress("");
            } else if ("close_loading_view".equals(action)) {
                uiHelper.dismissDialog();
            }
            callBackContext.replySuccess();
        } else {
            callBackContext.invokeFailure("context不是Activity类型");
        }
        return true;
    }

}

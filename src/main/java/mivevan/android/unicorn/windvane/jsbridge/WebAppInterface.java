/*
 * Bridge plugin that lets page scripts switch a WindvaneActivity to page-controlled back handling
 * with "enableHookNativeBack", or close the hosting activity with "pop". Every action, including
 * unknown ones, returns true.
 */
package mivevan.android.unicorn.windvane.jsbridge;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import mivevan.android.unicorn.windvane.WindvaneActivity;

/**
 * 供 H5 开启原生返回拦截及关闭当前页面的接口
 */

public class WebAppInterface extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        if ("enableHookNativeBack".equals(action)) {
            // If the host is not a WindvaneActivity, no callback is sent. Execution falls through
            // and ends at the final return.
            if (this.mContext instanceof WindvaneActivity) {
                ((WindvaneActivity) this.mContext).setEnableHookNativeBack(true);
                callbackContext.success();
                return true;
            }

        }
        if ("pop".equals(action)) {
            // When the context is not an Activity, nothing is finished and no callback is sent.
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
                callbackContext.success();
            }
        }

        // Claims every action as handled, even when no callback was sent.
        return true;
    }
}

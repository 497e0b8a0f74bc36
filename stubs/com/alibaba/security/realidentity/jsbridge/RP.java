// Stand-in for the real-person verification SDK's page plugin (com.alibaba.security.realidentity): the
// verification service can't be had, so every call from a page answers that it failed.
package com.alibaba.security.realidentity.jsbridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

public class RP extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        WVResult result = new WVResult(WVResult.FAIL);
        result.addData("errorMsg", "real-person verification is not available");
        callback.error(result);
        return true;
    }
}

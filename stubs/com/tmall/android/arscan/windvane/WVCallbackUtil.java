/* Stand-in for the AR scan SDK's bridge helper (outside code): a failed call answers HY_FAILED with its
 * code and message. */
package com.tmall.android.arscan.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

public class WVCallbackUtil {

    public static void sendError(WVCallBackContext callback, int code, String message) {
        WVResult result = new WVResult();
        result.setResult("HY_FAILED");
        result.addData("errCode", String.valueOf(code));
        result.addData("errMessage", message);
        callback.error(result);
    }
}

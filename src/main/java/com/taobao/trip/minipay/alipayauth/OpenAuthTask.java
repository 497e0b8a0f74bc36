package com.taobao.trip.minipay.alipayauth;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

/**
 * Stand-in for the payment app's account authorisation: the payment app is not installed here, so
 * the callback gets the code the authorisation gives when that app is missing (4001).
 */
public class OpenAuthTask {

    public enum BizType {
        AccountAuth
    }

    public interface Callback {
        void onResult(int endCode, String memo, Bundle bundle);
    }

    private final Activity activity;

    public OpenAuthTask(Activity activity) {
        this.activity = activity;
    }

    public void execute(BizType bizType, Map<String, String> bizParams, Callback callback) {
        if (Utils.getPackageInfo(activity, "com.eg.android.AlipayGphone") == null) {
            callback.onResult(4001, "payment app not installed", null);
        } else {
            callback.onResult(6001, "cancelled", null);
        }
    }
}

/*
 * Shows an empty frame with the status bar set up, opens the app details settings page on KitKat
 * or later, and finishes itself 1500 ms after creation whether or not that page opened.
 */
package com.taobao.trip.push;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;

import mivevan.android.appcompat.utils.StatusBarUtils;

public class SysNotificationSettingAgentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        StatusBarUtils.setupStatusBar(this.getWindow());
        if (PushPermissionUtils.isKitKatOrLater()) {
            PushPermissionUtils.openAppDetailSettings(this);
        }

        // The Handler is bound to the looper of the thread running onCreate, the main thread, so
        // finish runs there after the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1500);
    }

}

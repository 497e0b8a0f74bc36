/*
 * Runnable that applies a title string, fixed when the task is created, through the activity's
 * setTitle. Creating the task and running it are separate steps, so the title can be queued and
 * applied later.
 */
package com.alipay.android.msp.ui.views;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-phonecashier")
class ShowContentViewNewTitleTask implements Runnable {
    final MspContainerActivity activity;

    final String titleString;
     ShowContentViewNewTitleTask(MspContainerActivity mspContainerActivity, String str) {
        this.activity = mspContainerActivity;
        this.titleString = str;
    }

    public void run() {
       this.activity.setTitle(this.titleString);
    }
}

package com.alipay.android.msp.ui.views;

import android.content.DialogInterface;

import com.alipay.android.msp.core.frame.MspWindowFrame;
import com.alipay.android.msp.framework.statistics.SpmWrapper;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-phonecashier")
class MspContainerActivity$21$1 implements DialogInterface.OnClickListener {
    final MspContainerActivity$21 activity;
    final MspWindowFrame currentFrame;
    final int bizId;

    MspContainerActivity$21$1(MspContainerActivity$21 mspContainerActivity$21, MspWindowFrame mspWindowFrame, int i) {
        this.activity = mspContainerActivity$21;
        this.currentFrame = mspWindowFrame;
        this.bizId = i;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        SpmWrapper.onPageExposure(this.currentFrame, "a283.b18456.c46421.d94916", "", "", "", "{}", this.bizId);
        dialogInterface.dismiss();
        // Field activity holds the outer runnable; its own activity field is the container that
        // gets finished.
        this.activity.activity.finish();
    }
}

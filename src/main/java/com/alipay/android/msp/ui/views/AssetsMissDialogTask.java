package com.alipay.android.msp.ui.views;

import android.content.DialogInterface;

import com.alipay.android.app.R;
import com.alipay.android.msp.core.context.MspContext;
import com.alipay.android.msp.core.context.MspContextManager;
import com.alipay.android.msp.core.frame.MspWindowFrame;
import com.alipay.android.msp.framework.statistics.SpmWrapper;
import com.alipay.birdnest.view.SystemDefaultDialog;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-phonecashier")
class AssetsMissDialogTask implements Runnable {
final MspContainerActivity activity;

AssetsMissDialogTask(MspContainerActivity mspContainerActivity) {
this.activity = mspContainerActivity;
}

public void run() {
int latestBizId = MspContextManager.getInstance().getLatestBizId();
MspContext mspContextByBizId = MspContextManager.getInstance().getMspContextByBizId(latestBizId);
// Null when no context exists for that id or it has no window stack; both exposure calls and the
// button still receive the null frame.
MspWindowFrame topTplOrNativeFrame = (mspContextByBizId == null || mspContextByBizId.getWindowStack() == null) ? null : mspContextByBizId.getWindowStack().getTopTplOrNativeFrame();
SpmWrapper.onPageExposure(topTplOrNativeFrame, "a283.b18456.c46421", "", "", "", "{}", latestBizId);
// Dialog text comes from this activity's context, while the frame and id come from the latest
// business context, which need not be the same one.
SystemDefaultDialog.showDialog(this.activity.mMspContext.getContext(), "", this.activity.mMspContext.getContext().getString(R.string.alipay_assets_miss_message), this.activity.mMspContext.getContext().getString(R.string.alipay_assets_miss_confirm), new ConfirmListener(this, topTplOrNativeFrame, latestBizId), "", null);
}

    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-phonecashier")
    static class ConfirmListener implements DialogInterface.OnClickListener {
        final AssetsMissDialogTask activity;
        final MspWindowFrame currentFrame;
        final int bizId;

        ConfirmListener(AssetsMissDialogTask assetsMissDialogTask, MspWindowFrame mspWindowFrame, int i) {
            this.activity = assetsMissDialogTask;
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
}

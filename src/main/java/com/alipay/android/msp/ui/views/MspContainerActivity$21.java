package com.alipay.android.msp.ui.views;

import com.alipay.android.app.R;
import com.alipay.android.msp.core.context.MspContext;
import com.alipay.android.msp.core.context.MspContextManager;
import com.alipay.android.msp.core.frame.MspWindowFrame;
import com.alipay.android.msp.framework.statistics.SpmWrapper;
import com.alipay.birdnest.view.SystemDefaultDialog;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-phonecashier")
class MspContainerActivity$21 implements Runnable {
final MspContainerActivity activity;

MspContainerActivity$21(MspContainerActivity mspContainerActivity) {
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
SystemDefaultDialog.showDialog(this.activity.mMspContext.getContext(), "", this.activity.mMspContext.getContext().getString(R.string.alipay_assets_miss_message), this.activity.mMspContext.getContext().getString(R.string.alipay_assets_miss_confirm), new MspContainerActivity$21$1(this, topTplOrNativeFrame, latestBizId), "", null);
}
}

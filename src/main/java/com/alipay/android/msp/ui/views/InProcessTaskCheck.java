/*
 * Runnable that asks Utils whether the cashier runs as an in-process task, passing whether the
 * context came from the wallet. It logs the answer and stores it on the context's UI client. Any
 * failure, including a null context or null UI client, is caught and only logged.
 */
package com.alipay.android.msp.ui.views;

import com.alipay.android.msp.utils.LogUtil;
import com.alipay.android.msp.utils.Utils;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-phonecashier")
class InProcessTaskCheck implements Runnable {
    final MspContainerActivity activity;

    InProcessTaskCheck(MspContainerActivity mspContainerActivity) {
        this.activity = mspContainerActivity;
    }

    public void run() {
        try {
            boolean isMspInProcessTask = Utils.isMspInProcessTask(this.activity.mMspContext.isFromWallet(), this.activity);
            LogUtil.record(2, "MspContainerActivity:onResume", "isMspInProcessTask" + isMspInProcessTask);
            // This line is reached only when the check succeeds. On an exception, the UI client
            // keeps its previous value.
            this.activity.mMspContext.getMspUIClient().setMspInProcessTask(isMspInProcessTask);
        } catch (Throwable th) {
            LogUtil.printExceptionStackTrace(th);
        }
    }
}

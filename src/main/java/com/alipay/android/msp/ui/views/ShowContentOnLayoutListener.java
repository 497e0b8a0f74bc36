/*
 * One-shot global-layout listener that holds back showing a content view until the target view has
 * had a layout pass. On the first pass it unregisters itself. It then calls the activity's static
 * helper and showContentViewInternal, using the frame, animation type, statistics event and start
 * time captured at construction.
 */
package com.alipay.android.msp.ui.views;

import android.view.View;
import android.view.ViewTreeObserver;

import com.alipay.android.msp.core.frame.MspWindowFrame;
import com.alipay.android.msp.framework.statisticsv2.model.StEvent;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-phonecashier")
class ShowContentOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MspContainerActivity activity;

    final View targetView;
    final MspWindowFrame mspWindowFrame;
    final int animType;
    final StEvent stEvent;
    /**
     * The start time and stEvent are passed unchanged to showContentViewInternal.
     */
    final long startShowContentViewTime;

    ShowContentOnLayoutListener(MspContainerActivity mspContainerActivity, View view, MspWindowFrame mspWindowFrame, int i, StEvent stEvent, long j) {
        this.activity = mspContainerActivity;
        this.targetView = view;
        this.mspWindowFrame = mspWindowFrame;
        this.animType = i;
        this.stEvent = stEvent;
        this.startShowContentViewTime = j;
    }

    public void onGlobalLayout() {
        ViewTreeObserver viewTreeObserver = this.targetView.getViewTreeObserver();
        if (viewTreeObserver != null) {
            // Unregistering first stops later layout passes from showing the same view again. A
            // null observer skips removal, and the show steps still run.
            viewTreeObserver.removeGlobalOnLayoutListener(this);
        }
        // The static helper gets the same frame, view and animation type, and runs before
        // showContentViewInternal.
        MspContainerActivity.access$2100(this.activity, this.mspWindowFrame, this.targetView, this.animType);
        this.activity.showContentViewInternal(this.mspWindowFrame, this.targetView, this.animType, this.stEvent, this.startShowContentViewTime);
    }
}

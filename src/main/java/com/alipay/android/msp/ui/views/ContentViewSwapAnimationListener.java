/*
 * Finishes a content swap once an animation ends. The old content view is removed from the main
 * layout, the target view and its frame become the activity's current content and frame, and the
 * mask view is taken away. The listener keeps no state of its own beyond the three references
 * fixed at construction, and it changes only the activity's fields.
 */
package com.alipay.android.msp.ui.views;

import android.view.View;
import android.view.animation.Animation;

import com.alipay.android.msp.core.frame.MspWindowFrame;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-phonecashier")
class ContentViewSwapAnimationListener implements Animation.AnimationListener {
    final MspContainerActivity activity;
    final View targetView;
    final MspWindowFrame mspWindowFrame;

    ContentViewSwapAnimationListener(MspContainerActivity mspContainerActivity, View view, MspWindowFrame mspWindowFrame) {
        this.activity = mspContainerActivity;
        this.targetView = view;
        this.mspWindowFrame = mspWindowFrame;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        // This reads contentView before the next line overwrites it. Swapping the two lines would
        // remove the new target view instead of the old one.
        this.activity.removeViewFromMainLayout(this.activity.contentView);
        this.activity.contentView = this.targetView;
        this.activity.currentFrame = this.mspWindowFrame;
        this.activity.removeMaskView();
    }
}

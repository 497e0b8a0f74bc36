/*
 * Animation listener for a content-view transition. When the animation starts, it logs the frame's
 * template id and the activity's inAnimation flag. If a content view is already shown, it also
 * runs that page's viewDidDisappear hook through the render plugin. When the animation ends, it
 * clears the activity's animating flag and hands the frame, view and animation type to
 * showContentViewAfterAnimation.
 */
package com.alipay.android.msp.ui.views;

import android.view.View;
import android.view.animation.Animation;

import com.alipay.android.msp.core.frame.MspWindowFrame;
import com.alipay.android.msp.plugin.manager.PluginManager;
import com.alipay.android.msp.utils.LogUtil;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-phonecashier")
class ShowContentViewAnimationListener implements Animation.AnimationListener {
    final MspContainerActivity activity;
    final MspWindowFrame mspWindowFrame;
    final View targetView;
    final int animType;

    ShowContentViewAnimationListener(MspContainerActivity mspContainerActivity, MspWindowFrame mspWindowFrame, View view, int i) {
        this.activity = mspContainerActivity;
        this.mspWindowFrame = mspWindowFrame;
        this.targetView = view;
        this.animType = i;
    }

    public void onAnimationStart(Animation animation) {
        LogUtil.record(1, "phonecashiermsp", "MspContainerActivity.showContentView", "onAnimationStart: \uff0cid=" + this.mspWindowFrame.getTplId() + ", inAnimation=" + String.valueOf(this.activity.inAnimation));
        // The guard "document.viewDidDisappear&&" means a page without the hook evaluates nothing
        // instead of raising a script error. No script runs when the activity has no content view
        // yet.
        if (this.activity.contentView != null) {
            PluginManager.getRender().callExecuteJs(this.activity.contentView, "document.viewDidDisappear&&document.viewDidDisappear();");
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        // animating is cleared before the follow-up call, so showContentViewAfterAnimation and
        // anything it triggers see the transition as finished.
        this.activity.animating = false;
        this.activity.showContentViewAfterAnimation(this.mspWindowFrame, this.targetView, this.animType);
    }
}

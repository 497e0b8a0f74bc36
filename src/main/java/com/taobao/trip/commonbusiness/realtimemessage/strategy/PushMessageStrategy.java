/*
 * Shows a realtime message as a banner across the top of the current foreground activity. It
 * returns early if the message is null or no live activity is found. Otherwise it fills a push
 * view with the title, content and image, measures the view to size the popup, and hands
 * everything to RealTimePopupWindowBuilder, which shows the popup and dismisses it after the
 * message's duration.
 */
package com.taobao.trip.commonbusiness.realtimemessage.strategy;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zenvelix.commonui.utils.SystemUtils;
import com.zenvelix.rseller2.R;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonbusiness.realtimemessage.ZenvelixRealTimePushView;
import com.taobao.trip.commonbusiness.realtimemessage.RealTimeMessageModel;
import com.taobao.trip.commonbusiness.realtimemessage.RealTimePopupWindowBuilder;
import com.taobao.trip.commonbusiness.realtimemessage.RealTimeTrackUtils;
import com.taobao.trip.commonbusiness.realtimemessage.RealTimeUtils;
import mivevan.android.navbar.NavgationbarView;

public class PushMessageStrategy implements RealtimeMessageStrategy {
    @Override
    public void execute(RealTimeMessageModel messageInfo) {
        if (messageInfo == null) {
            return;
        }
        final Activity topActivity = RealTimeUtils.getTopActivity();
        // Copied into a final local variable so the click listener can capture it.
        final Context context = topActivity;
        if (topActivity == null) {
            return;
        }
        ZenvelixRealTimePushView pushView = new ZenvelixRealTimePushView(topActivity);
        pushView.setData(messageInfo.title, messageInfo.content, messageInfo.imgUrl, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click is tracked through successTrack with the push-click code, and then
                // linkUrl opens from the activity that was on top when the banner appeared.
                RealTimeTrackUtils.successTrack(RealTimeTrackUtils.MONITOR_CODE_MESSAGE_PUSH_CLICK);
                NavHelper.openPage(context, messageInfo.linkUrl, null);
            }
        });
        // A MeasureSpec of 0 is UNSPECIFIED, so the view reports its natural height, which becomes
        // the popup height.
        pushView.measure(0, 0);
        int pushViewHeight = pushView.getMeasuredHeight();
        View rootView = topActivity.getWindow().getDecorView();
        int statusBarHeight = NavgationbarView.getStatusBarHeight(topActivity);

        // The popup is full screen width and not touch-modal, so touches outside the banner reach
        // the activity below. The offsetY equal to the status bar height moves the banner down by
        // that amount, and the builder clamps the duration to 1..3 seconds.
        new RealTimePopupWindowBuilder(topActivity)
                .contentView(pushView)
                .size(SystemUtils.getScreenWidth(topActivity), pushViewHeight)
                .touchModal(false)
                .duration(messageInfo.duration)
                .animationStyle(R.style.penetrate_push_anim_style)
                .show(rootView, 3, 3, 0, statusBarHeight, false);
    }
}

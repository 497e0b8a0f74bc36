package com.taobao.trip.commonbusiness.realtimemessage.strategy;

import android.app.Activity;
import android.view.View;

import com.taobao.trip.commonbusiness.realtimemessage.RealTimeMessageModel;
import com.taobao.trip.commonbusiness.realtimemessage.RealTimePopupWindowBuilder;
import com.taobao.trip.commonbusiness.realtimemessage.RealTimeUtils;
import com.taobao.trip.commonbusiness.realtimemessage.ZenvelixRealTimeToastView;

/**
 * Shows a message's text as a toast in the middle of the current activity for its duration.
 * Nothing is shown when there is no live activity.
 */
public class ToastMessageStrategy implements RealtimeMessageStrategy {
    @Override
    public void execute(RealTimeMessageModel messageInfo) {
        if (messageInfo == null) {
            return;
        }
        Activity topActivity = RealTimeUtils.getTopActivity();
        if (topActivity == null) {
            return;
        }
        ZenvelixRealTimeToastView toastView = new ZenvelixRealTimeToastView(topActivity);
        toastView.setToastData(messageInfo.content);
        toastView.measure(0, 0);
        View rootView = topActivity.getWindow().getDecorView();
        new RealTimePopupWindowBuilder(topActivity)
                .contentView(toastView)
                .size(toastView.getMeasuredWidth(), toastView.getMeasuredHeight())
                .touchModal(false)
                .duration(messageInfo.duration)
                .show(rootView, 0, 0, 0, 0, false);
    }
}

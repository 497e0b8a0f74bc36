package com.taobao.trip.commonbusiness.realtimemessage.strategy;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.taobao.trip.commonbusiness.realtimemessage.RealTimeMessageModel;
import com.taobao.trip.commonbusiness.realtimemessage.RealTimeUtils;
import com.taobao.trip.commonbusiness.realtimemessage.ZenvelixRealTimeLayerView;

/**
 * Shows a message's page (linkUrl) as a web layer over the current activity; the layer appears
 * when the page has loaded and removes itself on a load error.
 */
public class PopLayerMessageStrategy implements RealtimeMessageStrategy {
    @Override
    public void execute(RealTimeMessageModel messageInfo) {
        if (messageInfo == null || TextUtils.isEmpty(messageInfo.linkUrl)) {
            return;
        }
        Activity topActivity = RealTimeUtils.getTopActivity();
        if (topActivity == null) {
            return;
        }
        ZenvelixRealTimeLayerView layerView = new ZenvelixRealTimeLayerView(topActivity, messageInfo.linkUrl);
        ((ViewGroup) topActivity.getWindow().getDecorView()).addView(layerView);
    }
}

/*
 * Renders a background block. With an imageUrl it uses the inherited image loading; otherwise it
 * draws a filled rounded rectangle from the model's color and corner radius. In both cases the
 * view can get a click that logs through the overridden seedForClickEvent and then navigates, and
 * the finished view is reported through onRenderComplete.
 */
package com.taobao.alimama.component.render;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.ComponentUtils;
import com.taobao.alimama.utils.KeySteps;
import com.taobao.alimama.utils.UserTrackLogs;
import com.taobao.muniontaobaosdk.util.TaoLog;

/**
 * 背景块组件
 */

public class BackgroundViewRender extends BaseImageTagRender {
    @Override
    public void renderView(Context context, JSONObject model, final OnRenderListener listener) {
        String imageUrl = model.getString("imageUrl");
        final String clickUrl = model.getString("clickurl");
        // An empty or absent imageUrl selects the plain drawn view, and only that branch reads
        // corner_radius and background_color.
        if(TextUtils.isEmpty(imageUrl)){
            loadNormalView(model, clickUrl, listener);
        }else {
            loadImageView(imageUrl, listener, clickUrl);
        }
    }

    private void loadNormalView(JSONObject model, final String clickUrl, final OnRenderListener listener) {
        View backgroundView = new View(mContext);
        backgroundView.setLayoutParams(layoutParams);
        if (!TextUtils.isEmpty(clickUrl)) {
            backgroundView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    seedForClickEvent(clickUrl);
                    if (adConfig.urlNavService != null) {
                        adConfig.urlNavService.navTo(namespace, pid, clickUrl, new Bundle());
                    }
                }
            });
        }

        TaoLog.Logd("cpm_component_bg", "BackgroundView" + " x = " + layoutParams.leftMargin + " y = "
                + layoutParams.topMargin + " w = " + layoutParams.width + " h = " + layoutParams.height);
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Default fill, used when background_color is absent or fails to parse; the exception from
        // parseColor is swallowed below, so this default survives.
        int backColor = Color.parseColor("#B3000000");
        // getIntValue gives 0 when the key is missing, which produces square corners.
        int radius = model.getIntValue("corner_radius");
        int cornerRadius = ComponentUtils.transformAxis(radius, adConfig.bitmapTargetWidth);

        try {
            String color = model.getString("background_color");
            backColor = Color.parseColor(color);
        } catch (Exception e) {}
        gradientDrawable.setColor(backColor);
        gradientDrawable.setCornerRadius(cornerRadius);
        backgroundView.setBackgroundDrawable(gradientDrawable);

        // Completion is reported synchronously here, unlike the image branch, which waits for the
        // download.
        if (listener != null) {
            listener.onRenderComplete(viewIndex, backgroundView, getViewId());
        }
    }

    /**
     * Overrides the base image click logging so that background clicks are tracked under their own
     * event name.
     */
    @Override
    void seedForClickEvent(String url){
        UserTrackLogs.trackAdLog("cpm_component_background_click", "click_url=" + url + ",component_type=" + containerType);
        KeySteps.mark("cpm_component_background_click", "click_url=" + url + ",component_type=" + containerType);
    }
}

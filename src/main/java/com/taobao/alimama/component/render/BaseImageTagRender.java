/*
 * Loads a remote image into a stretched ImageView positioned by layoutParams and reports it once
 * the bitmap arrives. loadImageView is the shared path, also used by BackgroundViewRender. It
 * builds the view and, when a click URL is given, attaches a click that logs through
 * seedForClickEvent before navigating via adConfig.urlNavService. It then asks
 * ComponentImgDownloader for a static image sized to the layout. renderView uses this path without
 * a click URL.
 */
package com.taobao.alimama.component.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.downloader.ComponentImgDownloader;
import com.taobao.alimama.utils.KeySteps;
import com.taobao.alimama.utils.UserTrackLogs;
import com.taobao.muniontaobaosdk.util.TaoLog;
import com.taobao.phenix.animate.AnimatedImageDrawable;

/**
 * 基础的ImageTag解析工具类
 */

public class BaseImageTagRender extends AbsComponentRender {

    /**
     * Holds the view most recently created by loadImageView; the fetch callback reads this field
     * rather than a local variable.
     */
    private ImageView imgView;

    void loadImageView(String imageUrl, final OnRenderListener listener, final String clickUrl) {
        imgView = new ImageView(mContext);
        // FIT_XY stretches the bitmap to the exact laid-out width and height, ignoring its aspect
        // ratio.
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView.setLayoutParams(this.layoutParams);
        if (!TextUtils.isEmpty(clickUrl)) {
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    seedForClickEvent(clickUrl);
                    if (adConfig.urlNavService != null) {
                        adConfig.urlNavService.navTo(namespace, pid, clickUrl, new Bundle());
                    }
                }
            });
        }

        TaoLog.Logd("cpm_component", "BaseImageTagRender" + " x = " + layoutParams.leftMargin
                + " y = " + layoutParams.topMargin + " w = " + layoutParams.width + " h = " + layoutParams.height);
        new ComponentImgDownloader.Builder(this.namespace, imageUrl)
                .setImageConfig(this.layoutParams.width, this.layoutParams.height, this.adConfig, pid)
                .setOnFetchListener(new ComponentImgDownloader.OnFetchListener() {
                    @Override
                    public void fetchComplete(Bitmap bitmap, int code) {
                        // Only a result code of 1 sets the bitmap and reports completion; any
                        // other code leaves the listener uncalled.
                        if (code == 1) {
                            imgView.setImageBitmap(bitmap);
                            if (listener != null) {
                                listener.onRenderComplete(viewIndex, imgView, getViewId());
                            }
                        }
                    }

                    // Animated results are ignored here because the request below asks for a
                    // static image with fetchImage(false).
                    @Override
                    public void fetchGifComplete(AnimatedImageDrawable drawable, int code) {

                    }
                })
                .build()
                .fetchImage(false);
    }

    @Override
    public void renderView(Context context, JSONObject model, final OnRenderListener listener) {
        String imageUrl = model.getString("imageUrl");
        // Passing a null click URL means the plain image gets no click listener.
        loadImageView(imageUrl, listener, null);
    }

    /**
     * Package-private hook that lets subclasses log clicks under their own event name; the click
     * listener calls it before navigating.
     */
    void seedForClickEvent(String url){
        UserTrackLogs.trackAdLog("cpm_component_image_view_click", "click_url=" + url + ",component_type=" + containerType);
        KeySteps.mark("cpm_component_image_view_click", "click_url=" + url + ",component_type=" + containerType);
    }
}

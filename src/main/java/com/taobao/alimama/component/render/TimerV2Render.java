/*
 * Builds a horizontal row with an optional logo image, an optional description and then a
 * countdown timer, all on a dark, mostly opaque rounded background. renderView creates rootView
 * and the logo size first, and each init method then appends its child, so the on-screen order
 * follows the call order. Without a logo the finished row is reported immediately; with one it is
 * reported only after the logo download returns code 1. The timer options follow TimerRender,
 * except that the unit comes from the model and text sizes of 13 are set.
 */
package com.taobao.alimama.component.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.ComponentUtils;
import com.taobao.alimama.component.downloader.ComponentImgDownloader;
import com.taobao.alimama.component.view.timer.CountDownTimerConstructor;
import com.taobao.alimama.component.view.timer.CountDownTimerView;
import com.taobao.alimama.services.BaseServices;
import com.taobao.phenix.animate.AnimatedImageDrawable;

import java.util.HashMap;
import java.util.Map;

public class TimerV2Render extends AbsComponentRender {
    private static final String KEY_LOGO_URL = "logo_image";
    private static final String KEY_UNIT = "unit";
    /**
     * Row container recreated on every renderView; each init method adds its child here, so it
     * must exist before any of them runs.
     */
    private LinearLayout rootView;
    private ImageView logoView;
    /**
     * Logo size computed in renderView and used by both initLogoView and the download request.
     */
    private int logoWidth;
    private int logoHeight;

    /**
     * White 13dp text whose transformed side margins of 8 and 12 separate it from the logo and the
     * timer.
     */
    private void initContentText(String text) {
        TextView contentView = new TextView(mContext);
        contentView.setText(text);
        contentView.setTextColor(Color.WHITE);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ComponentUtils.transformAxis(8, adConfig.bitmapTargetWidth);
        layoutParams.rightMargin = ComponentUtils.transformAxis(12, adConfig.bitmapTargetWidth);
        contentView.setLayoutParams(layoutParams);

        rootView.addView(contentView);
    }

    /**
     * The view is added empty, and its bitmap is set later by the download callback in renderView.
     */
    private void initLogoView() {
        logoView = new ImageView(mContext);
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(logoWidth, logoHeight);
        logoView.setLayoutParams(layoutParams);

        rootView.addView(logoView);
    }

    /**
     * The row uses wrap_content, so its size comes from its children plus padding of 10
     * horizontally and 5 vertically before transformAxis; the layoutParams from initLayoutParam
     * are not applied here.
     */
    private void initRootView(JSONObject model) {
        rootView.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(layoutParams);
        GradientDrawable gradientDrawable = new GradientDrawable();
        int radius = ComponentUtils.transformAxis(4, adConfig.bitmapTargetWidth);
        // Alpha E6 over black gives a mostly opaque dark background.
        gradientDrawable.setColor(Color.parseColor("#E6000000"));
        gradientDrawable.setCornerRadius(radius);

        int paddingHorizontal = ComponentUtils.transformAxis(10, adConfig.bitmapTargetWidth);
        int paddingVertical = ComponentUtils.transformAxis(5, adConfig.bitmapTargetWidth);
        rootView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        rootView.setBackgroundDrawable(gradientDrawable);
        rootView.setGravity(Gravity.CENTER_VERTICAL);
    }

    private void initTimer(JSONObject model) {
        CountDownTimerView timerView = new CountDownTimerView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timerView.setLayoutParams(layoutParams);

        Map<String, Object> timerOptions = new HashMap<>();
        timerOptions.put("dCurrentTime", String.valueOf(BaseServices.instance().getTimeService().getTimestamp()));
        if (model.containsKey(TimerRender.KEY_FROM_TIME)) {
            timerOptions.put("dStartTime", TimerRender.formatTimeStr(model.getString(TimerRender.KEY_FROM_TIME)));
        }
        if (model.containsKey(TimerRender.KEY_DEST_TIME)) {
            timerOptions.put("dFutureTime", TimerRender.formatTimeStr(model.getString(TimerRender.KEY_DEST_TIME)));
        }
        // The unit is set only when the model supplies one; otherwise the timer view keeps its own
        // default.
        if (model.containsKey(KEY_UNIT)) {
            timerView.setTimeUnit(model.getString(KEY_UNIT));
        }

        timerOptions.put("dTimerTextSize", "13");
        timerOptions.put("dTimerTextWidth",
                String.valueOf(ComponentUtils.transformAxis(32, adConfig.bitmapTargetWidth)));
        timerOptions.put("dTimerTextHeight",
                String.valueOf(ComponentUtils.transformAxis(32, adConfig.bitmapTargetWidth)));

        timerOptions.put("dColonTextSize", "13");
        // A millisecond timer gets a narrow colon width of 14 before transformAxis; any other or
        // absent unit uses 32, the same as the digit cells.
        boolean isMilli = "millisecond".equals(model.getString(KEY_UNIT));
        timerOptions.put("dColonTextWidth",
                String.valueOf(ComponentUtils.transformAxis(isMilli ? 14 : 32, adConfig.bitmapTargetWidth)));
        timerOptions.put("dColonTextHeight",
                String.valueOf(ComponentUtils.transformAxis(32, adConfig.bitmapTargetWidth)));

        // Same fallback rules as TimerRender: a non-positive, non-numeric or missing radius all
        // lead to 4.
        if (model.containsKey(TimerRender.KEY_CORNER_RADIUS)) {
            try {
                int cornerRadius = model.getIntValue(TimerRender.KEY_CORNER_RADIUS);
                if (cornerRadius <= 0) {
                    cornerRadius = 4;
                }
                timerOptions.put("dTimerCornerRadius",
                        String.valueOf(ComponentUtils.transformAxis(cornerRadius, adConfig.bitmapTargetWidth)));
            } catch (Exception e) {
                timerOptions.put("dTimerCornerRadius",
                        String.valueOf(ComponentUtils.transformAxis(4, adConfig.bitmapTargetWidth)));
            }
        } else {
            timerOptions.put("dTimerCornerRadius",
                    String.valueOf(ComponentUtils.transformAxis(4, adConfig.bitmapTargetWidth)));
        }

        if (model.containsKey(TimerRender.KEY_BACKGROUND_COLOR)) {

            try {
                timerView.setBackgroundColor(Color.parseColor(model.getString(TimerRender.KEY_BACKGROUND_COLOR)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        timerOptions.put("dTimerBackgroundColor", "#FFFFFF");
        timerOptions.put("dTimerTextColor", "#000000");
        timerOptions.put("dColonTextColor", "#000000");
        CountDownTimerConstructor.setAttributes(timerView, timerOptions);
        // Added last, so the timer sits after the logo and the text; setParentView gives the timer
        // a reference to the row.
        rootView.addView(timerView);
        timerView.setParentView(rootView);
    }

    @Override
    public void renderView(Context context, JSONObject model, final OnRenderListener listener) {
        rootView = new LinearLayout(context);
        this.logoWidth = ComponentUtils.transformAxis(56, adConfig.bitmapTargetWidth);
        this.logoHeight = ComponentUtils.transformAxis(24, adConfig.bitmapTargetWidth);

        initRootView(model);
        // Both the logo view and its download depend on a non-empty logo_image.
        final String logoUrl = model.getString(KEY_LOGO_URL);
        if (!TextUtils.isEmpty(logoUrl)) {
            initLogoView();
        }

        final String text = model.getString("desc");
        if (!TextUtils.isEmpty(text)) {
            initContentText(text);
        }

        initTimer(model);

        // With no logo there is nothing to wait for, so completion is reported synchronously.
        if (TextUtils.isEmpty(logoUrl)) {
            listener.onRenderComplete(this.viewIndex, rootView, getViewId());
        } else {
            new ComponentImgDownloader.Builder(this.namespace, logoUrl)
                    .setImageConfig(logoWidth, logoHeight, this.adConfig, pid)
                    .setOnFetchListener(new ComponentImgDownloader.OnFetchListener() {
                        @Override
                        public void fetchComplete(Bitmap bitmap, int code) {
                            if (code == 1) {
                                // Guards the case where this instance never created a logo view.
                                if (logoView != null) {
                                    logoView.setImageBitmap(bitmap);
                                }
                                // Any code other than 1 leaves the row unreported.
                                if (listener != null) {
                                    listener.onRenderComplete(viewIndex, rootView, getViewId());
                                }
                            }
                        }

                        @Override
                        public void fetchGifComplete(AnimatedImageDrawable drawable, int code) {
                        }
                    })
                    .build()
                    .fetchImage(false);
        }
    }
}

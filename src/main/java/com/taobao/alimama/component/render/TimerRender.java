/*
 * Builds a CountDownTimerView in millisecond units, using the model's from_time and dest_time. It
 * is styled through an option map passed to CountDownTimerConstructor.setAttributes and reported
 * synchronously with a fixed view id. Model times are rewritten by formatTimeStr, and sizes and
 * corner radius go through transformAxis. TimerV2Render reuses these keys and formatTimeStr.
 */
package com.taobao.alimama.component.render;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.ComponentUtils;
import com.taobao.alimama.component.view.timer.CountDownTimerConstructor;
import com.taobao.alimama.component.view.timer.CountDownTimerView;
import com.taobao.alimama.sdk.cpm.R;
import com.taobao.alimama.services.BaseServices;

import java.util.HashMap;
import java.util.Map;

public class TimerRender extends AbsComponentRender {
    protected static final String KEY_FROM_TIME = "from_time";
    protected static final String KEY_DEST_TIME = "dest_time";
    protected static final String KEY_BACKGROUND_COLOR = "background_color";
    protected static final String KEY_CORNER_RADIUS = "corner_radius";

    /**
     * Drops any fractional part and appends three zeros, which scales the value by 1000 as text.
     * For example, "1600.75" becomes "1600000" and "1600" also becomes "1600000", while null
     * becomes "0". This matches the millisecond unit set in renderView.
     */
    protected static String formatTimeStr(String time) {
        if (time == null) {
            return "0";
        }
        int index = time.indexOf(".");
        if (index >= 0) {
            return time.substring(0, index) + "000";
        } else {
            return time + "000";
        }
    }

    @Override
    protected int getViewId() {
        // Gives the timer a resource id in place of the base default of -1.
        return R.id.cpm_component_timer;
    }

    @Override
    public void renderView(Context context, JSONObject model, final OnRenderListener listener) {
        CountDownTimerView timerView = new CountDownTimerView(context);
        //如果没有设置宽高，则使用wrap_content
        if (this.layoutParams.width == 0) {
            this.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (this.layoutParams.height == 0) {
            this.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        timerView.setLayoutParams(layoutParams);
        Map<String, Object> timerOptions = new HashMap<>();
        // The current timestamp is always supplied, while start and future times are added only
        // when their keys exist in the model.
        timerOptions.put("dCurrentTime", String.valueOf(BaseServices.instance().getTimeService().getTimestamp()));
        if (model.containsKey(KEY_FROM_TIME)) {
            timerOptions.put("dStartTime", formatTimeStr(model.getString(KEY_FROM_TIME)));
        }
        if (model.containsKey(KEY_DEST_TIME)) {
            timerOptions.put("dFutureTime", formatTimeStr(model.getString(KEY_DEST_TIME)));
        }
        timerView.setTimeUnit("millisecond");
        timerOptions.put("dTimerTextWidth", String.valueOf(ComponentUtils.transformAxis(32, adConfig.bitmapTargetWidth)));
        timerOptions.put("dTimerTextHeight", String.valueOf(ComponentUtils.transformAxis(32, adConfig.bitmapTargetWidth)));
        timerOptions.put("dColonTextWidth", String.valueOf(ComponentUtils.transformAxis(14, adConfig.bitmapTargetWidth)));
        timerOptions.put("dColonTextHeight", String.valueOf(ComponentUtils.transformAxis(32, adConfig.bitmapTargetWidth)));
        if (model.containsKey(KEY_CORNER_RADIUS)) {
            try {
                int cornerRadius = model.getIntValue(KEY_CORNER_RADIUS);
                // A non-positive radius falls back to 4. A non-numeric value makes getIntValue
                // throw, and the catch also uses 4, as does a missing key.
                if (cornerRadius <= 0) {
                    cornerRadius = 4;
                }
                timerOptions.put("dTimerCornerRadius", String.valueOf(ComponentUtils.transformAxis(cornerRadius, adConfig.bitmapTargetWidth)));
            } catch (Exception e) {
                timerOptions.put("dTimerCornerRadius", String.valueOf(ComponentUtils.transformAxis(4, adConfig.bitmapTargetWidth)));
            }
        } else {
            timerOptions.put("dTimerCornerRadius", String.valueOf(ComponentUtils.transformAxis(4, adConfig.bitmapTargetWidth)));
        }
        if (model.containsKey(KEY_BACKGROUND_COLOR)) {
            try {
                // The model color applies to the whole timer view; an unparseable value is printed
                // and ignored. The digit cells below always keep a fixed white background and
                // black text.
                timerView.setBackgroundColor(Color.parseColor(model.getString(KEY_BACKGROUND_COLOR)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        timerOptions.put("dTimerBackgroundColor", "#FFFFFF");
        timerOptions.put("dTimerTextColor", "#000000");
        timerOptions.put("dColonTextColor", "#000000");
        CountDownTimerConstructor.setAttributes(timerView, timerOptions);
        if (listener != null) {
            listener.onRenderComplete(viewIndex, timerView, getViewId());
        }
    }
}

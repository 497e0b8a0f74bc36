/*
 * Creates an invisible, positioned View that serves as a tap target. A click first runs the
 * optional OnClickSeedListener for tracking and then navigates to the given URL, and the view is
 * reported at once. renderView does nothing, so callers use generateView instead.
 */
package com.taobao.alimama.component.render;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

/**
 * 使用通用的点击，做点击区域的使用
 */
public class ClickAreaRender extends AbsComponentRender {
    private OnClickSeedListener areaClickListener;
    @Override
    public void renderView(Context context, JSONObject model, final OnRenderListener listener) {
    }

    /**
     * The viewIndex parameter, not the field set by initParam, is the value reported to the
     * listener.
     */
    public void generateView(final int viewIndex, final String url, final OnRenderListener listener) {
        View clickArea = new View(mContext);
        clickArea.setLayoutParams(this.layoutParams);
        View.OnClickListener areaClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The seed listener may be unset, and navigation still happens without it.
                if (ClickAreaRender.this.areaClickListener != null) {
                    ClickAreaRender.this.areaClickListener.seedForClick();
                }
                if (adConfig.urlNavService != null) {
                    adConfig.urlNavService.navTo(namespace, pid, url, new Bundle());
                }
            }
        };
        clickArea.setOnClickListener(areaClickListener);
        if (listener != null) {
            listener.onRenderComplete(viewIndex, clickArea,getViewId());
        }
    }

    /**
     * 设置点击区域被点击时的埋点监听器
     *
     * @param areaClickListener 点击时回调的监听器
     */
    public void setOnClickSeedListener(OnClickSeedListener areaClickListener) {
        this.areaClickListener = areaClickListener;
    }

    public interface OnClickSeedListener {
        void seedForClick();
    }
}

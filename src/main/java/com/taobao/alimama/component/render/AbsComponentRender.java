/*
 * Base for renderers that each turn a JSON model into one Android view and hand it back through
 * OnRenderListener. Callers set the shared state with initParam and then initLayoutParam before
 * calling renderView. Subclasses read adConfig, layoutParams, namespace, pid and viewIndex from
 * these fields when they build views and wire clicks.
 */
package com.taobao.alimama.component.render;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.ComponentUtils;
import com.taobao.alimama.cpm.AlimamaCpmAdConfig;

/**
 * 定义基础组件渲染所需要的方法及成员
 */
public abstract class AbsComponentRender {
    protected AlimamaCpmAdConfig adConfig;
    FrameLayout.LayoutParams layoutParams;
    String pid;
    String containerType;
    protected String namespace;
    int viewIndex;
    protected Context mContext;

    public abstract void renderView(Context context, JSONObject model, OnRenderListener listener);

    /**
     * The default id of -1 is passed to onRenderComplete; subclasses override this when their view
     * needs a fixed resource id, as TimerRender does.
     */
    protected int getViewId() {
        return -1;
    }

    /**
     * Needs adConfig from initParam first. All four values, including top and height, go through
     * transformAxis against bitmapTargetWidth, and the position is stored as FrameLayout left and
     * top margins.
     */
    public void initLayoutParam(int left, int top, int width, int height) {
        int w = ComponentUtils.transformAxis(width, adConfig.bitmapTargetWidth);
        int h = ComponentUtils.transformAxis(height, adConfig.bitmapTargetWidth);
        layoutParams = new FrameLayout.LayoutParams(w, h);
        int x = ComponentUtils.transformAxis(left, adConfig.bitmapTargetWidth);
        int y = ComponentUtils.transformAxis(top, adConfig.bitmapTargetWidth);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
    }

    public void initParam(int viewIndex, Context context, String namespace, AlimamaCpmAdConfig adConfig,
                   String pid, String containerType){
        this.viewIndex = viewIndex;
        this.namespace = namespace;
        this.adConfig = adConfig;
        this.mContext = context;
        this.pid = pid;
        this.containerType = containerType;
    }

    /**
     * 渲染ui的监听器
     */
    public interface OnRenderListener {
        /**
         * 渲染完成回调
         *
         * @param viewIndex 视图所在的层级
         * @param view      渲染后生成的视图
         * @param viewId    视图id
         */
        void onRenderComplete(int viewIndex, View view, int viewId);
    }
}

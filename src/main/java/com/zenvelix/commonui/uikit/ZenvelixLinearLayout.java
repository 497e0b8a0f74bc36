package com.zenvelix.commonui.uikit;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.taobao.uikit.feature.features.AbsFeature;
import com.taobao.uikit.feature.features.FeatureList;

/**
 * A LinearLayout that hosts UI-kit features (RoundFeature rounds its corners): each feature is called
 * around its drawing and layout.
 */
public class ZenvelixLinearLayout extends LinearLayout {
    private final FeatureList<LinearLayout> mFeatureList = new FeatureList<>(this);

    public ZenvelixLinearLayout(Context context) {
        super(context);
    }

    public ZenvelixLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZenvelixLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean addFeature(AbsFeature<? super LinearLayout> feature) {
        return mFeatureList.addFeature(feature);
    }

    public AbsFeature<? super LinearLayout> findFeature(Class<?> featureClass) {
        return mFeatureList.findFeature(featureClass);
    }

    public boolean removeFeature(Class<?> featureClass) {
        return mFeatureList.removeFeature(featureClass);
    }

    @Override
    public void draw(Canvas canvas) {
        mFeatureList.beforeDraw(canvas);
        super.draw(canvas);
        mFeatureList.afterDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        mFeatureList.beforeDispatchDraw(canvas);
        super.dispatchDraw(canvas);
        mFeatureList.afterDispatchDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        mFeatureList.beforeOnLayout(changed, left, top, right, bottom);
        super.onLayout(changed, left, top, right, bottom);
        mFeatureList.afterOnLayout(changed, left, top, right, bottom);
    }
}

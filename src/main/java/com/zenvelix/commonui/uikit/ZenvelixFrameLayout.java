package com.zenvelix.commonui.uikit;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taobao.uikit.feature.features.AbsFeature;
import com.taobao.uikit.feature.features.FeatureList;

/**
 * A FrameLayout that hosts UI-kit features (RoundFeature rounds its corners): each feature is called
 * around its drawing and layout.
 */
public class ZenvelixFrameLayout extends FrameLayout {
    private final FeatureList<FrameLayout> mFeatureList = new FeatureList<>(this);

    public ZenvelixFrameLayout(Context context) {
        super(context);
    }

    public ZenvelixFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZenvelixFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean addFeature(AbsFeature<? super FrameLayout> feature) {
        return mFeatureList.addFeature(feature);
    }

    public AbsFeature<? super FrameLayout> findFeature(Class<?> featureClass) {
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

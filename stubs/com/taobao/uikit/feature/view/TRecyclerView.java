// Stand-in for the UI kit's com.taobao.uikit.feature.view.TRecyclerView: a RecyclerView that hosts features.
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.uikit.feature.features.AbsFeature;
import com.taobao.uikit.feature.features.FeatureList;

public class TRecyclerView extends RecyclerView {
    private final FeatureList<RecyclerView> mFeatureList = new FeatureList<>(this);

    public TRecyclerView(Context context) {
        super(context);
    }

    public TRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean addFeature(AbsFeature<? super RecyclerView> feature) {
        return mFeatureList.addFeature(feature);
    }

    public AbsFeature<? super RecyclerView> findFeature(Class<?> featureClass) {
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

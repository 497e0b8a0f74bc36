// Stand-in for the UI kit's com.taobao.uikit.feature.view.TImageView: an ImageView that hosts features.
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.uikit.feature.features.AbsFeature;
import com.taobao.uikit.feature.features.FeatureList;

public class TImageView extends ImageView {
    private final FeatureList<ImageView> mFeatureList = new FeatureList<>(this);

    public TImageView(Context context) {
        super(context);
    }

    public TImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean addFeature(AbsFeature<? super ImageView> feature) {
        return mFeatureList.addFeature(feature);
    }

    public AbsFeature<? super ImageView> findFeature(Class<?> featureClass) {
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
    protected void onDraw(Canvas canvas) {
        mFeatureList.beforeOnDraw(canvas);
        super.onDraw(canvas);
        mFeatureList.afterOnDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        mFeatureList.beforeOnLayout(changed, left, top, right, bottom);
        super.onLayout(changed, left, top, right, bottom);
        mFeatureList.afterOnLayout(changed, left, top, right, bottom);
    }
}

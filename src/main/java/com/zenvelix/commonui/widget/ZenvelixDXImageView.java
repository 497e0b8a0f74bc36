/*
 * Shows a remote image with optional rounded corners and stroke, and can crop it to fill the view
 * and then shift it by a fraction of its size. Every constructor installs a custom load feature,
 * and pause, reload, resume, placeholder, sizing and strategy calls go to it. setOffset stores
 * fractions that setImageDrawable and setFrame read: while either is nonzero, each incoming
 * drawable and each frame change rebuilds the image matrix, and outside calls to setScaleType are
 * ignored so matrix mode stays in force.
 */
package com.zenvelix.commonui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenvelix.commonui.uikit.features.ZenvelixImageLoadFeature;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.features.ImageLoadFeature;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.ImageShapeFeature;

import mivevan.android.uniapi.UniApi;

/**
 * Zenvelix 风格的 图片：
 * 1. 支持 圆角/描边 功能
 * 2. 支持 按比例偏移 图片
 */
public class ZenvelixDXImageView extends TUrlImageView {
    public static final String TAG = "ZenvelixDXImageView";

    private ZenvelixImageLoadFeature imageLoadFeature;
    /**
     * Null until the first corner, shape or stroke call, so views that never use shaping never
     * register this feature.
     */
    private ImageShapeFeature imageShapeFeature;
    /**
     * A fraction of the scaled image size, expected in -1..1; while both offsets are zero the view
     * behaves like its base class.
     */
    private double offsetX;
    private double offsetY;

    public ZenvelixDXImageView(Context context) {
        super(context);
        init();
    }

    public ZenvelixDXImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZenvelixDXImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Creates and registers the shape feature once, and later calls reuse the same instance.
     */
    private ImageShapeFeature getImageShapeFeature() {
        if (imageShapeFeature == null) {
            imageShapeFeature = new ImageShapeFeature() ;
            addFeature(imageShapeFeature) ;
        }
        return imageShapeFeature;
    }

    /**
     * 根据图片的大小缩放到view的尺寸后偏移一定的比例
     *
     * @param drawable
     * @param offsetX   范围-1~1
     * @param offsetY   范围-1~1
     */
    private void applyScaledMatrix(Drawable drawable, double offsetX, double offsetY) {
        //获取view的宽高
        int viewWidth = this.getWidth();
        // Before layout the width and height are 0, so the scale becomes 0 and the image stays
        // invisible until setFrame reapplies the matrix with the real size.
        int viewHeight = this.getHeight();
        //获取图片的宽高
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();

        // Without an intrinsic size there is nothing to scale against, so the drawable is shown
        // with the current scale type and no offset.
        if (drawableWidth == 0 || drawableHeight == 0) {
            //当图片无宽高时使用默认的图片展示
            super.setImageDrawable(drawable);
            return;
        }

        //计算缩放倍率
        float scaleRate = Math.max(1.0f * viewWidth / drawableWidth, 1.0f * viewHeight / drawableHeight);
        //图片适应view尺寸缩放后的最终宽高
        int drawableScaledWidth = (int) (drawableWidth * scaleRate);
        // The larger ratio is used so the image covers the view and overflows on one axis; for a
        // 100x100 view and a 50x100 image, max(2, 1) = 2 gives a 100x200 scaled image.
        int drawableScaledHeight = (int) (drawableHeight * scaleRate);

        //计算图片居中的偏移
        int drawableScaledOffsetX = (viewWidth - drawableScaledWidth) / 2;
        // In that example this centers the image by moving it (0, -50).
        int drawableScaledOffsetY = (viewHeight - drawableScaledHeight) / 2;

        //添加缩放和居中的Metrix
        Matrix matrix = new Matrix();
        matrix.postScale(scaleRate, scaleRate);
        matrix.postTranslate(drawableScaledOffsetX, drawableScaledOffsetY);

        //计算图片需要平移的像素
        int customOffsetX = (int) (offsetX * drawableScaledWidth);
        // The fraction is taken of the scaled size, not of the overflow: offsetY 0.5 gives 0.5 *
        // 200 = 100 px.
        int customOffsetY = (int) (offsetY * drawableScaledHeight);

        //计算图片可平移的像素范围
        int availableOffsetXRange = (drawableScaledWidth - viewWidth) / 2;
        // Half the overflow is how far the image can move each way before an edge shows, here (200
        // - 100) / 2 = 50, and 0 on an axis with no overflow.
        int availableOffsetYRange = (drawableScaledHeight - viewHeight) / 2;

        //对图片平移的像素做限位
        customOffsetX = customOffsetX < -availableOffsetXRange ? -availableOffsetXRange : customOffsetX;
        customOffsetX = customOffsetX > availableOffsetXRange ? availableOffsetXRange : customOffsetX;
        customOffsetY = customOffsetY < -availableOffsetYRange ? -availableOffsetYRange : customOffsetY;
        // Here 100 is clamped to 50, so the y translation goes from -50 to -100 and the image's
        // bottom edge meets the view's bottom; a positive fraction shows the lower or right part.
        customOffsetY = customOffsetY > availableOffsetYRange ? availableOffsetYRange : customOffsetY;

        //在Metrix上做平移
        matrix.postTranslate(-customOffsetX, -customOffsetY);

        //ImageView必须是Matrix模式才能应用Metrix
        super.setScaleType(ScaleType.MATRIX);
        // super is called because this class's setScaleType drops calls while an offset is set.
        setImageMatrix(matrix);
        // super is called so that the overridden setImageDrawable does not run this method again.
        super.setImageDrawable(drawable);
        //刷新view
        postInvalidate();
    }

    void init() {
        imageLoadFeature = new ZenvelixImageLoadFeature();
        addFeature(imageLoadFeature);
        // The Zenvelix load feature is added before the default one is removed, so loading always
        // goes through it.
        removeFeature(ImageLoadFeature.class);
    }

    /**
     * Pause, reload and resume act on the custom feature, because init removes the default load
     * feature.
     */
    @Override
    public void pause() {
        imageLoadFeature.pause();
    }

    @Override
    public void reload() {
        imageLoadFeature.reload(false);
    }

    @Override
    public void resume() {
        imageLoadFeature.resume();
    }

    @Override
    public void setAutoRelease(boolean autoRelease) {
        super.setAutoRelease(autoRelease);
    }

    /**
     * 为 Zenvelix Image View 设置圆角值
     *
     * @param topLeft     图片左上角的圆角
     * @param topRight    图片右上角的圆角
     * @param bottomLeft  图片左下角的圆角
     * @param bottomRight 图片右下角的圆角
     */
    public void setCornerRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        getImageShapeFeature().setCornerRadius(topLeft, topRight, bottomLeft, bottomRight);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean frameChanged = super.setFrame(l, t, r, b);
        // The view size may have changed since the drawable was set, so the crop and offset are
        // recomputed.
        if (frameChanged && (offsetX != 0 || offsetY != 0) && getDrawable() != null) {
            applyScaledMatrix(getDrawable(), offsetX, offsetY);
        }
        return frameChanged;
    }

    /**
     * set image display
     * @param url
     * @param options
     */
    public void setImageCustom(String url, PhenixOptions options) {
        try {
            // Only GIF URLs turn auto sizing off here; a later non-GIF URL does not turn it back
            // on.
            if (url != null && url.endsWith(".gif")) {
                imageLoadFeature.skipAutoSize(true);
            }
            imageLoadFeature.setImageUrl(url, null, false,false,options);
        } catch (Throwable throwable) {
            // Any failure while starting the load is logged and not rethrown.
            UniApi.getLogger().error(TAG,throwable);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable != null && (offsetX != 0 || offsetY != 0)) {
            applyScaledMatrix(drawable, offsetX, offsetY);
        } else {
            super.setImageDrawable(drawable);
        }
    }

    /**
     * 设置图片偏移量, 需要在setImageUrl之前调用
     * @param offsetX 范围-1~1
     * @param offsetY 范围-1~1
     */
    public void setOffset(double offsetX, double offsetY) {
        // Only stores the values: an image already shown keeps its old matrix until the next
        // drawable or frame change.
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public void setPlaceHoldForeground(Drawable drawable) {
        imageLoadFeature.setPlaceHoldForeground(drawable);
    }

    @Override
    public void setPlaceHoldImageResId(int resId) {
        imageLoadFeature.setPlaceHoldImageResId(resId);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // While an offset is set, the requested type is dropped rather than stored, so it does not
        // come back if the offsets later return to zero.
        if (offsetX == 0 && offsetY == 0) {
            super.setScaleType(scaleType);
        }
    }

    public void setShape(int shape) {
        getImageShapeFeature().setShape(shape);
    }

    @Override
    public void setSkipAutoSize(boolean skipAutoSize) {
        imageLoadFeature.skipAutoSize(skipAutoSize);
    }

    @Override
    public void setStrategyConfig(Object strategyConfig) {
        imageLoadFeature.setStrategyConfig(strategyConfig);
    }

    public void setStrokeColor(int color) {
        // Setting a stroke color or width also turns stroke drawing on.
        getImageShapeFeature().setStrokeEnable(true);
        getImageShapeFeature().setStrokeColor(color);
    }

    public void setStrokeWidth(float width) {
        getImageShapeFeature().setStrokeEnable(true);
        getImageShapeFeature().setStrokeWidth(width);
    }

    @Override
    public ImageLoadFeature succListener(IPhenixListener<SuccPhenixEvent> listener) {
        imageLoadFeature.succListener(listener);
        return null;
    }
}

/*
 * Overlay that paints cover-colored corner pieces so the content beneath it looks rounded. onDraw
 * builds two bitmaps the size of the view inside an offscreen layer. The first holds quarter-disc
 * wedges in each corner; the second holds r×r corner squares drawn with SRC_OUT, which keeps only
 * the square pixels outside the wedges. Radii and color come from XML attributes or the setters,
 * each corner on its own.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.zenvelix.rseller2.R;

public class CircularCoverView extends View {

    /**
     * Corner radii in pixels, 30 by default. A radius of 0 yields neither a wedge nor a square, so
     * that corner stays uncovered.
     */
    private int leftTopRadius = 30;
    private int leftBottomRadius = 30;
    private int rightTopRadius = 30;
    private int rightBottomRadius = 30;
    /**
     * Opaque grey unless the cover_color attribute or setCoverColor changes it.
     */
    private int coverColor = 0xff666666;

    public CircularCoverView(Context context) {
        this(context, null);
    }

    public CircularCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircularCoverView);
        leftTopRadius = typedArray.getDimensionPixelSize(R.styleable.CircularCoverView_left_top_radius, leftTopRadius);
        leftBottomRadius = typedArray.getDimensionPixelSize(R.styleable.CircularCoverView_left_bottom_radius, leftBottomRadius);
        rightTopRadius = typedArray.getDimensionPixelSize(R.styleable.CircularCoverView_right_top_radius, rightTopRadius);
        rightBottomRadius = typedArray.getDimensionPixelSize(R.styleable.CircularCoverView_right_bottom_radius, rightBottomRadius);
        coverColor = typedArray.getColor(R.styleable.CircularCoverView_cover_color, coverColor);
    }

    @NonNull
    private Bitmap createSquareMask(int width, int height) {
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(coverColor);

        canvas.drawRect(new RectF(0, 0, leftTopRadius, leftTopRadius), paint);
        canvas.drawRect(new RectF(0, getHeight() - leftBottomRadius, leftBottomRadius, getHeight()), paint);
        canvas.drawRect(new RectF(getWidth() - rightTopRadius, 0, getWidth(), rightTopRadius), paint);
        canvas.drawRect(new RectF(getWidth() - rightBottomRadius, getHeight() - rightBottomRadius, getWidth(), getHeight()), paint);
        return mask;
    }

    @NonNull
    private Bitmap createRoundedMask(int width, int height) {
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffff0000);

        canvas.drawArc(new RectF(0, 0, leftTopRadius * 2, leftTopRadius * 2), 180, 90, true, paint);
        canvas.drawArc(new RectF(0, getHeight() - leftBottomRadius * 2, leftBottomRadius * 2, getHeight()), 90, 90, true, paint);
        canvas.drawArc(new RectF(getWidth() - rightTopRadius * 2, 0, getWidth(), rightTopRadius * 2), 270, 90, true, paint);
        canvas.drawArc(new RectF(getWidth() - rightBottomRadius * 2, getHeight() - rightBottomRadius * 2, getWidth(), getHeight()), 0, 90, true, paint);
        return mask;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        paint.setStyle(Paint.Style.FILL);
        // The layer gives the two bitmaps a transparent backdrop, so SRC_OUT subtracts only the
        // wedges and not whatever the view is drawn over.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(createRoundedMask(getWidth(), getHeight()), 0, 0, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        // 按SRC_OUT模式画入四角方块，只保留方块中圆弧之外的部分。
        canvas.drawBitmap(createSquareMask(getWidth(), getHeight()), 0, 0, paint);
        paint.setXfermode(null);
        canvas.restoreToCount(count);
    }

    /**
     * arc形式的圆角
     *
     * @param leftTopRadius     左上
     * @param rightTopRadius    右上
     * @param leftBottomRadius  左下
     * @param rightBottomRadius 右下
     */
    public void setRadians(int leftTopRadius, int rightTopRadius, int leftBottomRadius, int rightBottomRadius) {
        // Argument order is left-top, right-top, left-bottom, right-bottom, unlike the field
        // order. No redraw is requested, so new radii appear at the next draw.
        this.leftTopRadius = leftTopRadius;
        this.rightTopRadius = rightTopRadius;
        this.leftBottomRadius = leftBottomRadius;
        this.rightBottomRadius = rightBottomRadius;
    }

    /**
     * Like setRadians, this takes effect at the next draw.
     */
    public void setCoverColor(@ColorInt int coverColor) {
        this.coverColor = coverColor;
    }
}

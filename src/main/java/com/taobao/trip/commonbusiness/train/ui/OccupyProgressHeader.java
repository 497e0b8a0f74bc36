/*
 * Draws one bitmap thumb that slides left to right as a progress value from 0 to 100 changes.
 * onLayout works out the pixel step per progress point from the measured width. Both onLayout and
 * setProgress recompute the thumb's left edge from that step and the bitmap width, so progress may
 * be set before or after layout.
 */
package com.taobao.trip.commonbusiness.train.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenvelix.rseller2.R;

public class OccupyProgressHeader extends View {
    private Bitmap bitmap;
    private Paint paint;
    /**
     * Left x of the thumb in pixels. At progress 0 it is -bitmapWidth, which puts the bitmap just
     * past the left edge. For example, width 300 and bitmap 40 at progress 50 give -40 + 50 * 3 =
     * 110, and at progress 100 give 260, so the bitmap's right edge meets the view's right edge.
     */
    private float mThumbLeft;
    /**
     * Pixels per progress point, recomputed on each layout pass.
     */
    private float interval;
    private int progress;
    private int bitmapWidth;
    public OccupyProgressHeader(Context context) {
        super(context);
        initPaintAndBitmap();
    }

    private void initPaintAndBitmap() {
        paint = new Paint();
        paint.setDither(true);
        bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.commonbiz_train_occupy_head);
        // The width is cached once so that every later position calculation uses the same offset.
        bitmapWidth = bitmap.getWidth();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only x moves; the thumb is always drawn at the top edge, rounded to a whole pixel.
        canvas.drawBitmap(bitmap, Math.round(this.mThumbLeft), 0, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getMeasuredWidth();
        // interval is 0 until the first layout. Progress set before that is applied here.
        interval = width / 100.0f;
        mThumbLeft = -bitmapWidth + progress * interval;
    }

    public void reset() {
        progress = 0;
        // Same value that setProgress would give for 0, so the thumb returns just past the left
        // edge.
        mThumbLeft = -bitmapWidth;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        this.mThumbLeft = -bitmapWidth + progress * interval;
        invalidate();
    }

    public OccupyProgressHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaintAndBitmap();
    }

    public OccupyProgressHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaintAndBitmap();
    }
}

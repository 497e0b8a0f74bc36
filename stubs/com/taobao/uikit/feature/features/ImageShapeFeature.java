// Stand-in for the UI kit's com.taobao.uikit.feature.features.ImageShapeFeature: clips the host image view
// to a circle or a rounded rectangle (one radius per corner) and can draw a stroke along that shape.
package com.taobao.uikit.feature.features;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.uikit.feature.callback.CanvasCallback;
import com.taobao.uikit.feature.callback.LayoutCallback;

public class ImageShapeFeature extends AbsFeature<ImageView> implements CanvasCallback, LayoutCallback {
    public static final int CIRCLE = 0;
    public static final int ROUND_RECT = 1;

    private int shape = CIRCLE;
    private final float[] radii = new float[8];
    private boolean strokeEnable;
    private int strokeColor = Color.WHITE;
    private float strokeWidth;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setShape(int shape) {
        this.shape = shape;
        invalidateHost();
    }

    public void setCornerRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
        invalidateHost();
    }

    public void setStrokeEnable(boolean enable) {
        strokeEnable = enable;
        invalidateHost();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidateHost();
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        invalidateHost();
    }

    private void invalidateHost() {
        if (mHost != null) {
            mHost.invalidate();
        }
    }

    private Path shapePath(int width, int height) {
        path.reset();
        float inset = strokeEnable ? strokeWidth / 2 : 0;
        RectF bounds = new RectF(inset, inset, width - inset, height - inset);
        if (shape == ROUND_RECT) {
            path.addRoundRect(bounds, radii, Path.Direction.CW);
        } else {
            path.addCircle(width / 2f, height / 2f, Math.min(bounds.width(), bounds.height()) / 2f, Path.Direction.CW);
        }
        return path;
    }

    @Override
    public void beforeDraw(Canvas canvas) {
        canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null);
    }

    @Override
    public void afterDraw(Canvas canvas) {
        if (mHost != null) {
            Path clip = shapePath(mHost.getWidth(), mHost.getHeight());
            Path outside = new Path();
            outside.addRect(0, 0, canvas.getWidth(), canvas.getHeight(), Path.Direction.CW);
            outside.op(clip, Path.Op.DIFFERENCE);
            canvas.drawPath(outside, maskPaint);
        }
        canvas.restore();
        if (mHost != null && strokeEnable && strokeWidth > 0) {
            strokePaint.setColor(strokeColor);
            strokePaint.setStrokeWidth(strokeWidth);
            canvas.drawPath(shapePath(mHost.getWidth(), mHost.getHeight()), strokePaint);
        }
    }

    @Override
    public void beforeDispatchDraw(Canvas canvas) {
    }

    @Override
    public void afterDispatchDraw(Canvas canvas) {
    }

    @Override
    public void beforeOnDraw(Canvas canvas) {
    }

    @Override
    public void afterOnDraw(Canvas canvas) {
    }

    @Override
    public void beforeOnLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    public void afterOnLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}

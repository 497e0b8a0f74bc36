/*
 * Rounds a view's corners by erasing pixels instead of clipping the canvas. clipBeforeSuper opens
 * an offscreen layer the size of the canvas, and the view then draws normally into it.
 * clipAfterSuper paints a wedge over each corner whose radius is above zero and then restores,
 * which composites the layer back with those corners removed. The two calls must be paired around
 * the same draw, since the restore undoes the save.
 */
package com.taobao.trip.commonbusiness.guesslikev2.extentions.dislike;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;

import com.taobao.trip.fliggydinamicx.utils.UnitUtils;

public class JimGuessLikeRadiusUtils {

    private Paint imagePaint;
    private Paint roundPaint;

    /**
     * Scratch rectangle shared by the layer bounds and every corner arc. Its values are valid only
     * right after the method that set them.
     */
    private RectF rectF = new RectF();
    private int clipRadius;
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomLeftRadius;
    private int bottomRightRadius;

    public JimGuessLikeRadiusUtils() {
        initPaints();
    }

    /**
     * Each corner path runs along both edges to the corner and returns along the quarter arc,
     * enclosing the area outside the circle. For example, radius 12 on a view 100 high gives
     * points (0,88), (0,100) and (12,100), then an arc in the box 0,76 to 24,100 from 90 to 180
     * degrees, which ends at (0,88).
     */
    private void drawBottomLeftCorner(View view, Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = view.getHeight();
            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            rectF.left = 0;
            rectF.top = height - bottomLeftRadius * 2;
            rectF.right = bottomLeftRadius * 2;
            rectF.bottom = height;
            path.arcTo(rectF, 90, 90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    private void drawBottomRightCorner(View view, Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = view.getHeight();
            int width = view.getWidth();
            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            rectF.left = width - bottomRightRadius * 2;
            rectF.top = height - bottomRightRadius * 2;
            rectF.right = width;
            rectF.bottom = height;
            path.arcTo(rectF, 0, 90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    /**
     * A nonzero clipRadius is copied into all four corners on every call, which replaces values
     * from the four-argument setRadius.
     */
    private void clipWithCorners(View view, Canvas canvas) {
        if (clipRadius != 0) {
            topLeftRadius = clipRadius;
            topRightRadius = clipRadius;
            bottomLeftRadius = clipRadius;
            bottomRightRadius = clipRadius;
        }
        drawTopLeftCorner(canvas);
        drawTopRightCorner(view, canvas);
        drawBottomLeftCorner(view, canvas);
        drawBottomRightCorner(view, canvas);
    }

    private void drawTopLeftCorner(Canvas canvas) {
        if (topLeftRadius > 0) {
            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            rectF.left = 0;
            rectF.top = 0;
            rectF.right = topLeftRadius * 2;
            rectF.bottom = topLeftRadius * 2;
            // Starts at the top tangent point (r,0), the -90 degree point, and sweeps 90 degrees
            // counter-clockwise to (0,r).
            path.arcTo(rectF, -90, -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    private void drawTopRightCorner(View view, Canvas canvas) {
        if (topRightRadius > 0) {
            int width = view.getWidth();
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            rectF.left = width - topRightRadius * 2;
            rectF.top = 0;
            rectF.right = width;
            rectF.bottom = topRightRadius * 2;
            path.arcTo(rectF, 0, -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    /**
     * Requires a non-null view, a canvas of positive width and API level 16 or higher. Both public
     * methods use this same check, so the save and the restore happen together for a given canvas.
     */
    private boolean canClip(View view, Canvas canvas) {
        if (canvas != null && canvas.getWidth() > 0 && view != null) {
            return Build.VERSION.SDK_INT >= 16;
        }

        return false;
    }

    private void initPaints() {
        imagePaint = new Paint();
        // With no transfer mode, the layer is composited back normally on restore.
        imagePaint.setXfermode(null);

        roundPaint = new Paint();
        roundPaint.setColor(0xFFFFFFFF);
        roundPaint.setAntiAlias(true);
        roundPaint.setStyle(Paint.Style.FILL);
        // DST_OUT：擦除图层中被角落路径覆盖的部分，形成圆角
        roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public void clipAfterSuper(View view, Canvas canvas) {
        if (canClip(view, canvas)) {
            clipWithCorners(view, canvas);
            canvas.restore();
        }
    }

    /**
     * The layer covers the whole canvas, so the corner erasing affects only what the view draws
     * into it and not what lies beneath.
     */
    public void clipBeforeSuper(View view, Canvas canvas) {
        if (canClip(view, canvas)) {
            rectF.left = 0;
            rectF.top = 0;
            rectF.right = canvas.getWidth();
            rectF.bottom = canvas.getHeight();
            canvas.saveLayer(rectF, imagePaint, Canvas.ALL_SAVE_FLAG);
        }
    }

    public void setRadius(View view, int radius) {
        clipRadius = UnitUtils.px2adapterPx(view.getContext(), radius);
    }

    public void setRadius(View view, int leftTop, int rightTop, int bottomLeft, int bottomRight) {
        topLeftRadius = UnitUtils.px2adapterPx(view.getContext(), leftTop);
        topRightRadius = UnitUtils.px2adapterPx(view.getContext(), rightTop);
        bottomLeftRadius = UnitUtils.px2adapterPx(view.getContext(), bottomLeft);
        bottomRightRadius = UnitUtils.px2adapterPx(view.getContext(), bottomRight);
    }
}

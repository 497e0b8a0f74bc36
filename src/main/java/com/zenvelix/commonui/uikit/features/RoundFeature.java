/*
 * Rounds a host view's corners by erasing the area outside each corner after the host has painted.
 * beforeDraw and beforeDispatchDraw each open an offscreen layer over the canvas, and the host
 * draws into it. The matching after hook then paints corner shapes with a DST_OUT paint, which
 * clears the pixels they cover, and calls restore to composite the trimmed layer back. Each pair
 * of hooks must run in that order so every saveLayer is balanced by one restore. Radii are
 * fractions of the host's height, and setRadius asks the host to redraw.
 */
package com.zenvelix.commonui.uikit.features;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.uikit.feature.callback.CanvasCallback;
import com.taobao.uikit.feature.callback.LayoutCallback;
import com.taobao.uikit.feature.features.AbsFeature;

public class RoundFeature extends AbsFeature<View> implements CanvasCallback,LayoutCallback{
    /**
     * Opaque paint whose DST_OUT mode clears layer pixels under the corner shapes; only its alpha
     * affects the result.
     */
    private Paint maskPaint;
    /**
     * Plain paint with no transfer mode, used to composite the offscreen layer back onto the
     * canvas on restore.
     */
    private Paint layerPaint;

    /**
     * Corner radii as fractions of the host height, not pixels; zero or a negative value skips
     * that corner.
     */
    private float topLeftRadius;
    private float bottomRightRadius;
    private float topRightRadius;
    private float bottomLeftRadius;

    public RoundFeature(){
        super();
    }

    @Override
    public void constructor(Context context, AttributeSet attributeSet, int defStyle){
        // paint
        maskPaint = new Paint();
        maskPaint.setColor(Color.WHITE);
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);
        // DST_OUT keeps the destination only where the source is transparent, so drawing an opaque
        // shape makes that area transparent.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        layerPaint = new Paint();
        layerPaint.setAntiAlias(true);
        layerPaint.setXfermode(null);
    }

    /**
     * The argument order is topLeft, bottomRight, topRight, bottomLeft, which is not clockwise;
     * values are fractions of height.
     */
    public void setRadius(float topLeftRadius, float bottomRightRadius, float topRightRadius, float bottomLeftRadius) {
        this.topLeftRadius = topLeftRadius;
        this.bottomRightRadius = bottomRightRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        // Redraws so the new radii take effect; does nothing while no host is attached.
        invalidateHost();
    }

    private void invalidateHost(){
        if (mHost != null){
            mHost.invalidate();
        }
    }

    @Override
    public void beforeOnLayout(boolean changed, int left, int top, int right, int bottom) {

    }

    @Override
    public void afterOnLayout(boolean changed, int left, int top, int right, int bottom) {

    }

    @Override
    public void beforeDraw(Canvas canvas) {
        // The layer isolates the host's pixels, so DST_OUT erases only them and not what the
        // parent drew beneath.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), layerPaint, Canvas.ALL_SAVE_FLAG);
    }

    @Override
    public void afterDraw(Canvas canvas) {
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);

        // Pops the layer saved in beforeDraw and blends the masked content onto the canvas.
        canvas.restore();
    }

    @Override
    public void beforeDispatchDraw(Canvas canvas) {
        // Opens the same kind of layer as beforeDraw, around child drawing, so children are
        // trimmed too.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), layerPaint, Canvas.ALL_SAVE_FLAG);
    }

    @Override
    public void afterDispatchDraw(Canvas canvas) {
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);

        canvas.restore();
    }

    @Override
    public void beforeOnDraw(Canvas canvas) {

    }

    @Override
    public void afterOnDraw(Canvas canvas) {

    }

    private void drawTopLeftCorner(Canvas canvas) {
        if (topLeftRadius > 0) {
            // For example, 0.1 on a 300px tall host gives a 30px radius (the host's size: a canvas that draws a whole window is larger).
            float radius = topLeftRadius * mHost.getHeight();
            Path path = new Path();
            path.moveTo(0, radius);
            path.lineTo(0, 0);
            path.lineTo(radius, 0);
            // The shape runs from (0, radius) up to the corner, across to (radius, 0), then along
            // the arc from the oval's top point counter-clockwise to its left point. This leaves
            // the region between the square corner and the arc to erase; with radius 30 the oval
            // spans 0..60 on both axes.
            path.arcTo(new RectF(0, 0, 2 * radius, 2 * radius), -90, -90);
            path.close();
            canvas.drawPath(path, maskPaint);
        }
    }

    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = mHost.getWidth();
            float radius = topRightRadius * mHost.getHeight();
            Path path = new Path();
            path.moveTo(width - radius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, radius);
            // The arc starts at the oval's right point (width, radius) and sweeps back 90 degrees
            // to its top point (width - radius, 0).
            path.arcTo(new RectF(width - 2 * radius, 0, width, 2 * radius), 0, -90);
            path.close();
            canvas.drawPath(path, maskPaint);
        }
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = mHost.getHeight();
            float radius = bottomLeftRadius * mHost.getHeight();

            Path path = new Path();
            path.moveTo(0, height - radius);
            path.lineTo(0, height);
            path.lineTo(radius, height);
            // The arc starts at the oval's bottom point (radius, height) and sweeps to its left
            // point (0, height - radius).
            path.arcTo(new RectF(0, height - 2 * radius, 2 * radius, height), 90, 90);
            path.close();
            canvas.drawPath(path, maskPaint);
        }
    }


    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = mHost.getHeight();
            int width = mHost.getWidth();
            float radius = bottomRightRadius * mHost.getHeight();

            Path path = new Path();
            path.moveTo(width - radius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - radius);
            // The arc starts at the right point (width, height - radius) and sweeps clockwise to
            // the bottom point (width - radius, height).
            path.arcTo(new RectF(width - 2 * radius, height - 2 * radius, width, height), 0, 90);
            path.close();
            canvas.drawPath(path, maskPaint);
        }
    }
}

/*
 * Wraps a ShapeDrawable with an x/y position, a cached color and a separate Paint, exposed through
 * plain getters and setters. Width, height and alpha go straight to the drawable's Shape, so reads
 * reflect the last resize. x and y are only stored here and are never applied to the drawable.
 */
package com.taobao.trip.commonui.widget.holder;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public class ZenvelixShapeHolder {
    private float x = 0, y = 0;

    /**
     * Cached copy of the last color given to setColor; it stays 0 until then.
     */
    private int color;
    private ShapeDrawable shape;
    /**
     * Kept apart from the drawable's own paint, because setColor writes to shape.getPaint() and
     * never to this field.
     */
    private Paint paint;

    public ZenvelixShapeHolder(ShapeDrawable shape) {
        this.shape = shape;
    }

    public int getColor() {
        return color;
    }

    public float getHeight() {
        return shape.getShape().getHeight();
    }

    public Paint getPaint() {
        return paint;
    }

    public ShapeDrawable getShape() {
        return shape;
    }

    public float getWidth() {
        return shape.getShape().getWidth();
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void resizeShape(float width, float height) {
        shape.getShape().resize(width, height);
    }

    public void setAlpha(float alpha) {
        // Maps 0..1 onto 0..255 with rounding, e.g. 0.5 gives 127.5 + 0.5 = 128.
        shape.setAlpha((int) (alpha * 255 + 0.5f));
    }

    public void setColor(int color) {
        shape.getPaint().setColor(color);
        this.color = color;
    }

    public void setHeight(float height) {
        Shape shape = this.shape.getShape();
        shape.resize(shape.getWidth(), height);
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setShape(ShapeDrawable shape) {
        this.shape = shape;
    }

    public void setWidth(float width) {
        Shape shape = this.shape.getShape();
        shape.resize(width, shape.getHeight());
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}

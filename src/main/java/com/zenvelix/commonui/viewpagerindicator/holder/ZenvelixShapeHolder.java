/*
 * Wraps a ShapeDrawable with a position, a color and a separate Paint, so a caller can move, size,
 * tint and fade one shape. Width and height are read from and written straight to the drawable's
 * Shape, while x, y, color and paint live only in this holder.
 */
package com.zenvelix.commonui.viewpagerindicator.holder;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public class ZenvelixShapeHolder {
    /**
     * Plain stored coordinates; nothing here applies them to the drawable's bounds.
     */
    private float x = 0, y = 0;
    private ShapeDrawable shape;
    private int color;
    /**
     * Kept apart from the drawable's own paint; setColor never touches this one.
     */
    private Paint paint;

    public ZenvelixShapeHolder(ShapeDrawable s) {
        shape = s;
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
        // Maps a 0..1 fraction to the drawable's 0..255 alpha with rounding, e.g. 0.5 gives 128.
        shape.setAlpha((int) (alpha * 255f + .5f));
    }

    public void setColor(int value) {
        shape.getPaint().setColor(value);
        // getColor returns this cached value, so it only matches the drawable if colors are always
        // set through this method.
        color = value;
    }

    public void setHeight(float height) {
        Shape s = shape.getShape();
        // Keeps the current width and changes only the height; setWidth does the mirror image.
        s.resize(s.getWidth(), height);
    }

    public void setPaint(Paint value) {
        paint = value;
    }

    public void setShape(ShapeDrawable value) {
        shape = value;
    }

    public void setWidth(float width) {
        Shape s = shape.getShape();
        s.resize(width, s.getHeight());
    }

    public void setX(float value) {
        x = value;
    }

    public void setY(float value) {
        y = value;
    }
}

/*
 * Draws an image and then paints a solid colour over the area outside a rounded outline, so the
 * picture looks as if it has rounded corners. onSizeChanged and setRadius rebuild a single Path.
 * onDraw draws the image, fills that path with maskColor when needGifCorner is set, and finally
 * draws an optional mask drawable on top. Four corner flags choose between an arc and a square
 * corner, but changing them does not rebuild the path; the change shows only after the next size
 * change or setRadius call. Animated drawables are started on attach and stopped on detach.
 */
package com.zenvelix.commonui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.taobao.phenix.animate.AnimatedImageDrawable;

public class CornerMaskZenvelixImageView extends ZenvelixImageView {
    public static final String TAG = "CornerMaskZenvelixImageView";

    static {
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
    }

    /**
     * Outer rectangle 2 px beyond each view edge plus the inner rounded outline; null until the
     * view first has a non-zero size.
     */
    private Path path;
    private boolean customOnDraw;
    private boolean needCorner = true;
    private boolean needGifCorner = true;
    /**
     * Raw pixels until setRadius converts a value through TypedValue; each corner arc sits in a
     * square 2 * radius wide.
     */
    private float radius = 6;    //6 px
    private int maskColor = Color.WHITE;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();
    private Drawable mask;
    private boolean topLeftCorner = true, topRightCorner = true, bottomLeftCorner = true, bottomRightCorner = true;

    public CornerMaskZenvelixImageView(Context context) {
        super(context);
    }

    public CornerMaskZenvelixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
    }

    /**
     * add arc on mask path.
     */
    private void addCornerArc(Path mask, float left, float top, float right, float bottom, float startAngle, float sweepAngle) {
        // One shared RectF is reused for all four arcs, so building the path allocates nothing.
        if (rect == null) {
            rect = new RectF();
        }
        rect.set(left, top, right, bottom);
        mask.arcTo(rect, startAngle, sweepAngle);
    }

    private void rebuildPath(final int w, int h) {
        // A view that is not laid out yet has zero size, so nothing is built; onSizeChanged
        // rebuilds later with whatever radius is current then.
        if (w == 0 || h == 0) {
            return;
        }
        if (path == null) {
            path = new Path();
        }
        path.reset();

        final float br2 = radius * 2;

        // This rectangle runs clockwise on screen and the inner outline runs the other way, so
        // under Path's default non-zero winding rule the inner area nets to zero and only the band
        // between them is filled.
        path.moveTo(-2, -2);
        path.lineTo(w + 2, -2);
        path.lineTo(w + 2, h + 2);
        path.lineTo(-2, h + 2);
        path.close();
        // Starts where the top-left arc begins; with radius 12 the outline goes (12,0) to (0,12),
        // down the left edge to (0,h-12), and continues counterclockwise.
        path.moveTo(radius, 0);
        if (topLeftCorner) {
            // The oval (0,0,24,24) for radius 12; starting at -90 and sweeping -90 curves from its
            // top point (12,0) to its left point (0,12); arcTo joins it to the current point with
            // a line.
            addCornerArc(path, 0, 0, br2, br2, -90, -90);
        } else {
            // A square corner is just a line to the view's corner, and the next lineTo carries on
            // from there.
            path.lineTo(0, 0);
        }
        path.lineTo(0, h - radius);
        if (bottomLeftCorner) {
            addCornerArc(path, 0, h - br2, br2, h, 180, -90);
        } else {
            path.lineTo(0, h);
        }
        path.lineTo(w - radius, h);
        if (bottomRightCorner) {
            addCornerArc(path, w - br2, h - br2, w, h, 90, -90);   //bottom right corner
        } else {
            path.lineTo(w, h);
        }
        path.lineTo(w, radius);
        if (topRightCorner) {
            addCornerArc(path, w - br2, 0, w, br2, 0, -90);
        } else {
            path.lineTo(w, 0);
        }
        path.lineTo(radius, 0);
        path.close();
    }

    public boolean isNeedCorner() {
        return needCorner;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Drawable d = getDrawable();
        if (d != null) {
            if (d instanceof AnimatedImageDrawable) {
                ((AnimatedImageDrawable) d).start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Drawable d = getDrawable();
        if (d != null) {
            if (d instanceof AnimatedImageDrawable) {
                ((AnimatedImageDrawable) d).stop();
            }
        }
    }

    public void setCornerLayout(boolean topLeftCorner, boolean topRightCorner, boolean bottomLeftCorner, boolean bottomRightCorner) {
        this.topLeftCorner = topLeftCorner;
        this.topRightCorner = topRightCorner;
        this.bottomLeftCorner = bottomLeftCorner;
        this.bottomRightCorner = bottomRightCorner;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        if (customOnDraw && d != null) {
            // Stretches the drawable over the whole view and skips ImageView's own drawing, so
            // scale type and padding have no effect in this mode.
            d.setBounds(0, 0, getWidth(), getHeight());
            d.draw(canvas);
        } else {
            super.onDraw(canvas);
        }
        // The fill comes after the image so it covers the image's corners; it does nothing until
        // rebuildPath has run once with a non-zero size.
        if (needGifCorner && path != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(maskColor);
            canvas.drawPath(path, paint);
        }
        if (null != mask) {
            mask.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips the rebuild when the size is unchanged, which keeps the existing path.
        if (oldw != w || oldh != h) {
            rebuildPath(w, h);
        }
    }

    public void setCustomOnDraw(boolean customOnDraw) {
        this.customOnDraw = customOnDraw;
    }

    public void setMask(Drawable mask) {
        this.mask = mask;
    }

    public void setMaskColor(final int maskColor) {
        // a color without alpha is made fully opaque
        this.maskColor = ((maskColor & ~0xFFFFFF) == 0 ? maskColor | 0xFF000000 : maskColor);
        invalidate();
    }

    public void setNeedCorner(boolean needCorner) {
        this.needCorner = needCorner;
    }

    public void setNeedGifCorner(boolean needGifCorner) {
        this.needGifCorner = needGifCorner;
    }

    public void setRadius(float radius) {
        setRadius(radius, TypedValue.COMPLEX_UNIT_DIP);
    }

    public void setRadius(float radius, int unit) {
        this.radius = TypedValue.applyDimension(unit, radius, getContext().getResources().getDisplayMetrics());
        // The radius is part of the path's shape, so the path is rebuilt here; before layout,
        // getWidth() is 0 and the rebuild waits for onSizeChanged.
        rebuildPath(getWidth(), getHeight());
        invalidate();
    }

    public void showCornerLeft() {
        // These preset methods only change flags; the path keeps its old corners until it is
        // rebuilt.
        topLeftCorner = true;
        bottomLeftCorner = true;
        topRightCorner = false;
        bottomRightCorner = false;
    }

    public void showCornerRight() {
        topLeftCorner = false;
        bottomLeftCorner = false;
        topRightCorner = true;
        bottomRightCorner = true;
    }

    public void shwoBottom() {
        topLeftCorner = false;
        bottomLeftCorner = true;
        topRightCorner = false;
        bottomRightCorner = true;
    }

    public void shwoTop() {
        topLeftCorner = true;
        bottomLeftCorner = false;
        topRightCorner = true;
        bottomRightCorner = false;
    }
}

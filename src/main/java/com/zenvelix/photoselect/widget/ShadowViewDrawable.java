package com.zenvelix.photoselect.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rounded rectangle of one colour that casts the shadow its ShadowProperty describes; the
 * rectangle is inset by the shadow's reach on the sides that show it.
 */
public class ShadowViewDrawable extends Drawable {

    private final ShadowProperty shadowProperty;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rx;
    private final float ry;
    private final RectF rect = new RectF();

    public ShadowViewDrawable(ShadowProperty shadowProperty, int color, float rx, float ry) {
        this.shadowProperty = shadowProperty;
        this.rx = rx;
        this.ry = ry;
        paint.setColor(color);
        paint.setShadowLayer(shadowProperty.getShadowRadius(), 0, shadowProperty.getShadowDy(), shadowProperty.getShadowColor());
    }

    @Override
    public void draw(Canvas canvas) {
        int offset = shadowProperty.getShadowOffset();
        int side = shadowProperty.getShadowSide();
        rect.set(getBounds());
        rect.left += (side & ShadowProperty.LEFT) != 0 ? offset : 0;
        rect.top += (side & ShadowProperty.TOP) != 0 ? offset : 0;
        rect.right -= (side & ShadowProperty.RIGHT) != 0 ? offset : 0;
        rect.bottom -= (side & ShadowProperty.BOTTOM) != 0 ? offset : 0;
        canvas.drawRoundRect(rect, rx, ry, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

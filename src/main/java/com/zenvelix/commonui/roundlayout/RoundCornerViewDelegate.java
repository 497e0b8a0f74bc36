/*
 * Masks a host view's drawing to a rounded rectangle. The host calls drawCanvasLayer before
 * super.draw and restores the canvas afterwards. On each layout it passes its size and padding to
 * setRoundRectArea. Until that first call the bounds are all zero, so nothing drawn survives the
 * mask.
 */
package com.zenvelix.commonui.roundlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

public class RoundCornerViewDelegate {
    private View view;
    private final RectF bounds = new RectF();
    /**
     * This is the default corner radius in pixels, used until setRectRadius is called.
     */
    private float radius = 12f;
    private final Paint maskPaint = new Paint();
    private final Paint layerPaint = new Paint();

    public RoundCornerViewDelegate(View view, Context context) {
        this.view = view;
        initPaints();
    }

    private void initPaints() {
        maskPaint.setAntiAlias(true);
        // SRC_IN keeps the content only where the white rounded rectangle below it has already
        // been painted.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        layerPaint.setAntiAlias(true);
        layerPaint.setColor(Color.WHITE);
    }

    public void drawCanvasLayer(Canvas canvas) {
        // The rounded rect acts as a mask; the next layer is composited onto it with SRC_IN
        canvas.saveLayer(bounds, layerPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bounds, radius, radius, layerPaint);
        canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
    }


    /**
     * Invalidating the view makes the next frame use the new radius.
     */
    public void setRectRadius(float radius) {
        this.radius = radius;
        if (view != null) {
            view.invalidate();
        }
    }

    public void setRoundRectArea(int l, int r, int t, int b, int w, int h) {
        // The padding is turned into an inner rectangle: for example, w 300, h 200 and padding 10
        // on every side give the bounds (10, 10, 290, 190).
        bounds.set(l, t, w - r, h - b);
    }
}

/*
 * Clips a view's drawing to a rounded rectangle by compositing layers. setRoundRectArea defines
 * the area and drawCanvasLayer saves a layer, paints a white rounded mask into it, then saves a
 * second layer with an SRC_IN paint. Content drawn afterward keeps only the pixels that fall on
 * the mask. Both saveLayer calls push a layer, so the caller must restore twice for the result to
 * composite.
 */
package com.taobao.trip.commonbusiness.guesslike.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

public class RoundCornerViewDelegate {
    private Context mContext;
    private final RectF roundRect = new RectF();
    private float rectRadius;
    private final Paint maskPaint = new Paint();
    private final Paint zonePaint = new Paint();
    private View mView;

    public RoundCornerViewDelegate(View view, Context context) {
        // Default corner radius is 12 pixels until setRectRadius changes it.
        this.rectRadius = 12;
        this.mView = view;
        this.mContext = context;
        initPaints();
    }

    private void initPaints() {
        maskPaint.setAntiAlias(true);
        // SRC_IN keeps the drawn content only where the white mask layer below is opaque, which
        // clips it to the rounded shape.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        zonePaint.setAntiAlias(true);
        zonePaint.setColor(0xFFFFFFFF);
    }

    public void drawCanvasLayer(Canvas canvas) {
        canvas.saveLayer(roundRect, zonePaint,
                Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(roundRect, rectRadius, rectRadius, zonePaint);
        canvas.saveLayer(roundRect, maskPaint, Canvas.ALL_SAVE_FLAG);
    }

    /**
     * Invalidates the view so the new radius is used on the next draw.
     */
    public void setRectRadius(float rectRadius) {
        this.rectRadius = rectRadius;
        if (mView != null) {
            mView.invalidate();
        }
    }

    /**
     * The parameters named left and right are used as the full width and height, so the rect is
     * inset by the padding. For example, 300 by 200 with padding 10 on all sides gives (10, 10,
     * 290, 190).
     */
    public void setRoundRectArea(int paddingLeft, int paddingRight, int paddingTOP, int paddingBottom, int left, int right) {
        roundRect.set(
                paddingLeft, paddingTOP,
                left - paddingRight, right - paddingBottom);
    }
}

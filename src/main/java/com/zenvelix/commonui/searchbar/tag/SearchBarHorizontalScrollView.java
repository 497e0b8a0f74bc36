/*
 * Horizontal scroll view that paints a thin vertical divider at its visible right edge while more
 * content lies to the right, and turns off the left fading edge.
 */
package com.zenvelix.commonui.searchbar.tag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.taobao.trip.commonui.util.UIUtils;

public class SearchBarHorizontalScrollView extends HorizontalScrollView {

    private Paint paint = new Paint();
    /**
     * Divider width of 1dp converted to pixels. It is also used as the divider's top inset.
     */
    private final int shadowWidth = UIUtils.dip2px(1);

    public SearchBarHorizontalScrollView(Context context) {
        this(context, null);
    }

    public SearchBarHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShadowPaint();
    }

    private void initShadowPaint() {
        paint.setAntiAlias(true);
        int[] colors = {Color.parseColor("#F8F8F8"), Color.parseColor("#dddddd"),
                Color.parseColor("#F8F8F8")};
        // Vertical gradient from y 0 to 30dp, light at both ends and darker in the middle. CLAMP
        // repeats the end color below 30dp.
        LinearGradient linearGradient
                = new LinearGradient(0, UIUtils.dip2px(0), 0, UIUtils.dip2px(30), colors, null,
                Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Draw a divider at the right edge while more content can be scrolled into view
        if (canScrollHorizontally(1)) {
            // The canvas uses scrolled content coordinates, so the visible right edge is width
            // plus scrollX. For example, width 300 and scrollX 120 gives 420.
            int right = getWidth() + getScrollX();
            canvas.drawRect(right - shadowWidth, shadowWidth, right, getHeight(), paint);
        }
    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        // A strength of zero means no left fading edge is drawn.
        return 0;
    }
}

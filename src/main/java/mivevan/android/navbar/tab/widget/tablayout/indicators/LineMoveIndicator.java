package mivevan.android.navbar.tab.widget.tablayout.indicators;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.ColorInt;

import mivevan.android.navbar.base.AnimatedIndicatorInterface;
import mivevan.android.navbar.tab.widget.tablayout.ZenvelixTabLayout;

/**
 * A line under the tab text that slides from the current tab to the next as the pager scrolls.
 * The tab layout gives the start and end edges and centres (setBounds) and how far the move has
 * gone as a play time out of getDuration() (setDuration).
 */
public class LineMoveIndicator implements AnimatedIndicatorInterface {

    protected static final long DURATION = 500;

    protected final ZenvelixTabLayout tabLayout;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF rect = new RectF();
    protected int height;
    protected int startLeft, endLeft, startCenter, endCenter, startRight, endRight;
    /** How far the move has gone, 0 at the current tab and 1 at the target tab. */
    protected float fraction;
    /** Width of the line centred under the tab; 0 spans the whole tab. */
    protected int indicatorWidth;
    /** How far the line is raised above the bottom of the tab strip. */
    protected float offsetY;
    protected LinearGradient linearGradient;
    private final Matrix gradientMatrix = new Matrix();

    public LineMoveIndicator(ZenvelixTabLayout tabLayout) {
        this.tabLayout = tabLayout;
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void setColor(@ColorInt int color) {
        paint.setColor(color);
    }

    @Override
    public void setDuration(long playTime) {
        fraction = Math.max(0f, Math.min(1f, playTime / (float) DURATION));
        tabLayout.invalidate();
    }

    @Override
    public void setBounds(int startLeft, int endLeft, int startCenter, int endCenter, int startRight, int endRight) {
        this.startLeft = startLeft;
        this.endLeft = endLeft;
        this.startCenter = startCenter;
        this.endCenter = endCenter;
        this.startRight = startRight;
        this.endRight = endRight;
    }

    @Override
    public void start() {
        tabLayout.invalidate();
    }

    @Override
    public long getDuration() {
        return DURATION;
    }

    public void setIndicatorWidth(int width) {
        this.indicatorWidth = width;
    }

    /**
     * Paints the line with the gradient instead of the colour; the gradient starts at the line's left edge.
     */
    public void setLinearGradient(LinearGradient linearGradient) {
        this.linearGradient = linearGradient;
        paint.setShader(linearGradient);
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    @Override
    public void setPosition(int height) {
        this.height = height;
    }

    protected void setLineRect() {
        int bottom = tabLayout.getHeight();
        float center = lerp(startCenter, endCenter, fraction);
        if (indicatorWidth > 0) {
            rect.set(center - indicatorWidth / 2f, bottom - height, center + indicatorWidth / 2f, bottom);
        } else {
            rect.set(lerp(startLeft, endLeft, fraction), bottom - height, lerp(startRight, endRight, fraction), bottom);
        }
        rect.offset(0, -offsetY);
        if (linearGradient != null) {
            gradientMatrix.setTranslate(rect.left, 0);
            linearGradient.setLocalMatrix(gradientMatrix);
        }
    }

    protected static float lerp(int from, int to, float fraction) {
        return from + (to - from) * fraction;
    }

    @Override
    public void draw(Canvas canvas) {
        setLineRect();
        canvas.drawRect(rect, paint);
    }
}

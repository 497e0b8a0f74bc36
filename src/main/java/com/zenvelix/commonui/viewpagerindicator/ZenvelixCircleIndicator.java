/*
 * Draws a row of dots for a ViewPager, plus a selected marker that stretches and slides between
 * dots as pages scroll. Attributes are read once at construction. setRealCount must come before
 * setViewPager, because setViewPager builds the marker shapes and dots only when realCount is at
 * least 2. Page callbacks store the position and offset through updatePosition. onDraw then
 * recomputes the dot positions and the marker shape and draws everything into one offscreen layer,
 * so the marker's blend mode acts only on the dots beneath it.
 */
package com.zenvelix.commonui.viewpagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zenvelix.commonui.utils.ZenvelixScreenCalculate;
import com.zenvelix.commonui.viewpagerindicator.holder.ZenvelixShapeHolder;
import com.zenvelix.rseller2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager indicator
 */

public class ZenvelixCircleIndicator extends View {
    /**
     * ---------- Enum ----------
     */
    public enum Mode {
        /**
         * Sets the marker's transfer mode and which pager callback drives updates: SOLO moves only
         * on page selection with offset 0, the others follow every scroll.
         */
        INSIDE, OUTSIDE, SOLO
    }

    public enum Gravity {
        LEFT, CENTER, RIGHT
    }

    /**
     * ---------- 状态 ----------
     */
    private ZenvelixShapeHolder movingHolder, fadingHolder;
    /**
     * One oval per real page, in page order; createDots clears and refills it.
     */
    private List<ZenvelixShapeHolder> holders;
    /**
     * ---------- 外部 ----------
     */
    private int realCount;
    private ViewPager viewPager;
    /**
     * Read from attributes; paints take their xfermode only when createMovingHolder runs.
     */
    private Mode mode;

    /**
     * ---------- 参数属性 ----------
     */
    private float radius = 6;
    private float margin = 6;
    /**
     * Replaced in readAttributes by 12 scaled through ZenvelixScreenCalculate.
     */
    private int defaultRadius = 6;
    private int defaultMargin = 6;
    private int backgroundColor;
    private int selectedColor;
    private final int defaultBackgroundColor = Color.parseColor("#88ffffff");
    private final int defaultSelectedColor = Color.parseColor("#FFC900");

    /**
     * Stored as ordinals because the XML enum attribute is read as an int and used as an index
     * into values().
     */
    private final int defaultGravity = Gravity.CENTER.ordinal();
    private final int defaultMode = Mode.OUTSIDE.ordinal();

    /**
     * ---------- ViewPager 位置参数 ----------
     */
    private int currentPosition;
    private int scrollDirection = 0;
    private float positionOffset;
    /**
     * Index of the dot the marker is heading to; 0 selects the wrap-around drawing in layoutDots,
     * moveIndicator and onDraw.
     */
    private int nextPosition = 1;

    public ZenvelixCircleIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public ZenvelixCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ZenvelixCircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Pill with every corner rounded by radius, starting at alpha 0; onDraw shows it only when
     * wrapping to dot 0, where it shrinks away from the last dot.
     */
    private void createFadingHolder() {
        RoundRectShape roundRectShape = new RoundRectShape(new float[]{radius, radius, radius, radius,
                radius, radius, radius, radius}, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        fadingHolder = new ZenvelixShapeHolder(shapeDrawable);
        Paint paint = shapeDrawable.getPaint();
        paint.setColor(selectedColor);
        paint.setAntiAlias(true);
        fadingHolder.setAlpha(0);
        // SRC_ATOP draws the marker only over pixels already in the layer (the dots), SRC replaces
        // them, and SRC_OVER paints on top.
        switch (mode) {
            case INSIDE:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                break;
            case SOLO:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                break;
            case OUTSIDE:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                break;
        }
        fadingHolder.setPaint(paint);
    }

    /**
     * Also creates fadingHolder, so both marker shapes exist after this call.
     */
    private void createMovingHolder() {
        RoundRectShape roundRectShape = new RoundRectShape(new float[]{radius, radius, radius, radius,
                radius, radius, radius, radius}, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        movingHolder = new ZenvelixShapeHolder(shapeDrawable);
        Paint paint = shapeDrawable.getPaint();
        paint.setColor(selectedColor);
        paint.setAntiAlias(true);
        switch (mode) {
            case INSIDE:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                break;
            case SOLO:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                break;
            case OUTSIDE:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                break;
        }
        movingHolder.setPaint(paint);
        createFadingHolder();
    }

    /**
     * Leaves the list empty for fewer than 2 pages; the final forced update calls requestLayout so
     * onMeasure sees the new dot count.
     */
    private void createDots() {
        if (holders != null) holders.clear();
        if (realCount < 2) return;
        for (int i = 0; i < realCount; i++) {
            final OvalShape dotIndicator = new OvalShape();
            ShapeDrawable shapeDrawable = new ShapeDrawable(dotIndicator);
            final ZenvelixShapeHolder holder = new ZenvelixShapeHolder(shapeDrawable);
            Paint paint = shapeDrawable.getPaint();
            paint.setColor(backgroundColor);
            paint.setAntiAlias(true);
            holder.setPaint(paint);
            holders.add(holder);
        }
        updatePosition(0, 0, true);
    }

    /**
     * Shapes draw at their own origin, so each holder is translated to its x,y; save/restore keeps
     * that translation off the next holder.
     */
    private void drawHolder(Canvas canvas, ZenvelixShapeHolder holder) {
        canvas.save();
        canvas.translate(holder.getX(), holder.getY());
        holder.getShape().draw(canvas);
        canvas.restore();
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {
        defaultMargin = ZenvelixScreenCalculate.calculateActualPixels(6);
        defaultRadius = ZenvelixScreenCalculate.calculateActualPixels(12);
        // getDimensionPixelSize rounds the attribute values to whole pixels.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZenvelixCircleIndicator);
        radius = typedArray.getDimensionPixelSize(R.styleable.ZenvelixCircleIndicator_ci_radius, defaultRadius);
        margin = typedArray.getDimensionPixelSize(R.styleable.ZenvelixCircleIndicator_ci_margin, defaultMargin);
        backgroundColor = typedArray.getColor(R.styleable.ZenvelixCircleIndicator_ci_background, defaultBackgroundColor);
        selectedColor = typedArray.getColor(R.styleable.ZenvelixCircleIndicator_ci_selected_background, defaultSelectedColor);
        int index = typedArray.getInt(R.styleable.ZenvelixCircleIndicator_ci_gravity, defaultGravity);
        Gravity gravity = Gravity.values()[index];
        index = typedArray.getInt(R.styleable.ZenvelixCircleIndicator_ci_mode, defaultMode);
        mode = Mode.values()[index];
        // Recycling returns the array to the pool, so it must follow the last read.
        typedArray.recycle();
    }

    private void init(final Context context, final AttributeSet attrs) {
        holders = new ArrayList<>();
        readAttributes(context, attrs);
    }

    /**
     * Normal case: the pill starts at twice a dot's width, grows by (margin+radius)*2*offset until
     * halfway, then shrinks while sliding right. With radius 6 and margin 6 (dot width 12), offset
     * 0.25 gives width 24+6=30 at the dot's x; offset 0.75 gives 24+24−18=30 at x+27−18=x+9.
     */
    private void moveIndicator(final int position, final float offset) {
        if (movingHolder == null) return;
        if (holders.size() < 2) return;
        // Wrap case: at offset 0.25, the moving pill on dot 0 is 12*2*0.25=6 wide at alpha 0.25,
        // and the fading pill on the current dot is 18 wide at alpha 0.75.
        if (nextPosition == 0) {
            ZenvelixShapeHolder nextHolder = holders.get(nextPosition);
            movingHolder.setY(nextHolder.getY());
            movingHolder.resizeShape(nextHolder.getWidth() * 2 * offset, nextHolder.getHeight());
            movingHolder.setX(nextHolder.getX());
            movingHolder.setAlpha(offset);
            ZenvelixShapeHolder holder = holders.get(position);
            fadingHolder.setY(holder.getY());
            fadingHolder.resizeShape(holder.getWidth() * 2 * (1 - offset), holder.getHeight());
            fadingHolder.setX(holder.getX());
            fadingHolder.setAlpha(1 - offset);
            return;
        }
        final ZenvelixShapeHolder holder = holders.get(position);
        movingHolder.setY(holder.getY());
        movingHolder.setAlpha(1.0f);
        if (offset < 0.5) {
            movingHolder.resizeShape(holder.getWidth() * 2 + (margin + radius) * 2 * offset, holder.getHeight());
            movingHolder.setX(holder.getX());
        } else {
            movingHolder.resizeShape(holder.getWidth() * 2 + (margin + radius) * 2 - (margin + radius) * 2 * offset, holder.getHeight());
            movingHolder.setX((holder.getX()) + (margin + radius * 2) * offset * 2 - (margin + radius * 2));
        }
    }

    private void layoutDots(int height) {
        if (holders == null) {
            return;
        }
        if (holders != null && holders.size() < 2) {
            return;
        }

        // Dots are centred vertically: y = height/2 − radius.
        float top = height * 0.5f;

        for (int i = 0; i < holders.size(); i++) {
            ZenvelixShapeHolder holder = holders.get(i);
            holder.resizeShape(radius * 2, radius * 2);
            holder.setY(top - radius);
            float originX = 0;
            // Slots are spaced by margin plus diameter from x 0, e.g. 0, 18, 36 for radius 6 and
            // margin 6.
            float x = originX + (margin + radius * 2) * i;
            // Every dot but the first shifts right by diameter*offset, opening room after dot 0 as
            // the scroll nears the first page.
            if (nextPosition == 0) {
                if (i != 0) {
                    holder.setX(x + radius * 2 * positionOffset);
                } else {
                    holder.setX(x);
                }
            } else {
                // The next dot slides from one diameter right of its slot back to the slot as
                // offset goes from 0 to 1. Later dots keep a one-diameter shift, which leaves room
                // for the double-width marker after the current dot.
                if (i < nextPosition) {
                    holder.setX(x);
                } else if (i == nextPosition) {
                    holder.setX(x + (radius * 2) * (1 - positionOffset));
                } else {
                    holder.setX(x + radius * 2);
                }
            }
        }
    }

    /**
     * Each call registers another listener.
     */
    private void addPageChangeListener() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (mode != Mode.SOLO) {
                    updatePosition(position, positionOffset, false);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (mode == Mode.SOLO) {
                    updatePosition(position, 0, false);
                }
            }
        });
    }

    /**
     * position % size maps large pager positions to a dot, e.g. 30 with 3 dots gives 0. force
     * requests a new layout pass; otherwise the view is only redrawn.
     */
    private void updatePosition(int position, float start, boolean force) {
        if (holders.size() < 2) return;
        currentPosition = position % holders.size();
        positionOffset = start;
        if (start < start) {
            scrollDirection = 0;
        } else {
            scrollDirection = 1;
        }
        if (scrollDirection == 0) {
            if (currentPosition != 0) {
                nextPosition = currentPosition - 1;
            } else {
                nextPosition = holders.size();
            }
        } else {
            // The next dot is the following one, and the last dot wraps to 0, e.g. position 2 of 3
            // dots gives 0.
            if (currentPosition != holders.size() - 1) {
                nextPosition = currentPosition + 1;
            } else {
                nextPosition = 0;
            }
        }
        if (force) {
            requestLayout();
        } else {
            invalidate();
        }
    }

    /**
     * EXACTLY takes the spec size, AT_MOST caps the desired size (desired 90, limit 60 gives 60),
     * and UNSPECIFIED keeps the desired size.
     */
    public int measureDimension(int desiredSize, int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = desiredSize;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        layoutDots(getHeight());
        moveIndicator(currentPosition, positionOffset);
        // The offscreen layer gives SRC_ATOP and SRC only the dots to blend with; restoreToCount
        // composites the layer back.
        final int historyCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        for (ZenvelixShapeHolder shapeHolder : holders) {
            drawHolder(canvas, shapeHolder);
        }
        if (movingHolder != null) {
            drawHolder(canvas, movingHolder);
        }
        if (fadingHolder != null && nextPosition == 0) {
            drawHolder(canvas, fadingHolder);
        }
        canvas.restoreToCount(historyCount);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width leaves one extra diameter for the marker's gap, e.g. radius 6, margin 6, 3
        // dots: 36+18+12=66 wide, 12 tall; with no dots yet it is 12 wide.
        int height = (int) radius * 2;
        int width = holders.size() * 2 * (int) radius + (int) margin * holders.size() + (int) radius * 2;
        width = measureDimension(width, widthMeasureSpec);
        height = measureDimension(height, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * ---------- 设置属性 ----------
     */
    public void setIndicatorBackground(int background) {
        // Only stored; dots get their colour when createDots builds them.
        backgroundColor = background;
    }

    public void setIndicatorLayoutGravity(Gravity gravity) {

    }

    public void setIndicatorMargin(int margin) {
        // Read at each draw, but nothing here triggers a redraw or a new measure.
        this.margin = margin;
    }

    public void setIndicatorMode(Mode mode) {
        // Changes callback behaviour at once; blend modes follow only when the marker shapes are
        // recreated.
        this.mode = mode;
    }

    public void setIndicatorRadius(int radius) {
        this.radius = radius;
    }

    public void setIndicatorSelectedBackground(int background) {
        selectedColor = background;
    }

    /**
     * Hides the view for 0 or 1 pages; setViewPager reads this count, so call this first.
     */
    public void setRealCount(int realCount) {
        this.realCount = realCount;
        if (realCount <= 1) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
        }
    }

    /**
     * The listener is added even with fewer than 2 pages. The jump to realCount*10 lands on a page
     * whose remainder is 0, e.g. 4 pages gives item 40, which maps to dot 0. The marker shapes are
     * built before the dots.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        addPageChangeListener();
        if (realCount < 2) return;
        this.viewPager.setCurrentItem(realCount * 10);
        createMovingHolder();
        createDots();
    }
}

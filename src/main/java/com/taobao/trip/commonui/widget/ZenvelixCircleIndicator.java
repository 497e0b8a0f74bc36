/*
 * Draws a row of page dots for a ViewPager, with a pill-shaped marker that stretches and slides
 * between dots as pages scroll. Callers set the page count with setRealCount and then call
 * setViewPager, which builds one oval per page plus the marker and a second fading marker; with
 * fewer than two pages nothing is built. Scroll callbacks feed updatePosition, which picks a
 * target dot and requests layout; onLayout then places the dots and sizes the markers. onDraw
 * paints the dots and then the markers into one offscreen layer, so the chosen blend mode
 * composites against the dots only. Colors and mode are captured when the shapes are built, so
 * they must be set before setViewPager.
 */
package com.taobao.trip.commonui.widget;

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
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.widget.holder.ZenvelixShapeHolder;

import java.util.ArrayList;
import java.util.List;

public class ZenvelixCircleIndicator extends View {

    /**
     * Controls how the marker blends with the dots. OUTSIDE draws it on top (SRC_OVER), and INSIDE
     * shows it only where the dots already painted (SRC_ATOP). SOLO replaces pixels (SRC) and
     * moves only when a page is selected, not during scrolling.
     */
    public enum Mode {
        INSIDE,
        OUTSIDE,
        SOLO
    }
    public enum Gravity {
        LEFT,
        CENTER,
        RIGHT
    }
    private ViewPager viewPager;

    private Mode mode;
    /**
     * One oval per real page, in page order; it stays empty until setViewPager runs with at least
     * two pages.
     */
    private List<ZenvelixShapeHolder> holders;
    /**
     * Pill-shaped marker for the current page, drawn after the dots.
     */
    private ZenvelixShapeHolder selectedHolder;
    /**
     * Second marker that fades out on the last dot while the selected marker grows on dot 0 during
     * the wrap from last page to first; it is drawn only when targetPosition is 0.
     */
    private ZenvelixShapeHolder slideHolder;

    /**
     * Every constructor overwrites these from attributes: radius is the dot radius in pixels and
     * margin is the gap between dots.
     */
    private float radius = 6f;
    private float margin = 6f;

    private int defaultRadius = 6;
    private int defaultMargin = 6;

    private final int defaultBackgroundColor = Color.parseColor("#88ffffff");
    private final int defaultSelectedColor = Color.parseColor("#FFC900");

    private final int defaultGravity = Gravity.CENTER.ordinal();
    private final int defaultMode = Mode.OUTSIDE.ordinal();

    private int backgroundColor;
    private int selectedColor;

    /**
     * Dot index of the current page, which is the pager position modulo the dot count.
     */
    private int currentPosition;
    /**
     * Scroll fraction toward the next page as reported by the pager; layout reads it to slide the
     * dots.
     */
    private float positionOffset;

    private int scrollDirection = 0;
    /**
     * Dot the marker is moving toward; the value 0 selects the wrap-around layout and drawing.
     */
    private int targetPosition = 1;

    /**
     * Number of real pages; it must be set before setViewPager, which uses it to build the dots.
     */
    private int realCount;

    public ZenvelixCircleIndicator(Context context) {
        super(context);
        initView(context, null);
    }

    public ZenvelixCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ZenvelixCircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Builds the marker as a rounded rect whose corner radius equals the dot radius, so at dot
     * height it reads as a pill, and sets the blend mode from the current mode. It also builds the
     * slide marker, so the two always exist together.
     */
    private void initSelectedHolder() {
        float[] roundRadius = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape rectShape = new RoundRectShape(roundRadius, null, null);
        ShapeDrawable mSelectedShape = new ShapeDrawable(rectShape);
        selectedHolder = new ZenvelixShapeHolder(mSelectedShape);

        Paint paint = mSelectedShape.getPaint();
        paint.setColor(selectedColor);
        paint.setAntiAlias(true);
        switch (mode) {
            case OUTSIDE: {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            }
            break;
            case INSIDE: {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            }
            break;
            case SOLO: {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            }
            break;
        }
        selectedHolder.setPaint(paint);

        initSlideHolder();
    }

    private void initSlideHolder() {
        float[] roundRadius = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape rectShape = new RoundRectShape(roundRadius, null, null);
        ShapeDrawable mSelectedShape = new ShapeDrawable(rectShape);
        slideHolder = new ZenvelixShapeHolder(mSelectedShape);

        Paint paint = mSelectedShape.getPaint();
        paint.setColor(selectedColor);
        paint.setAntiAlias(true);
        // Starts invisible; only the wrap branch of updateSelectedHolder gives it alpha.
        slideHolder.setAlpha(0);
        switch (mode) {
            case OUTSIDE: {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            }
            break;
            case INSIDE: {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            }
            break;
            case SOLO: {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            }
            break;
        }
        slideHolder.setPaint(paint);
    }


    /**
     * Rebuilds the dots from realCount using backgroundColor; the clear keeps repeated
     * setViewPager calls from stacking dots. The closing updatePosition(0, 0) puts the marker on
     * the first dot and triggers a layout.
     */
    private void initHolders() {
        if (holders != null) {
            holders.clear();
        }
        // With fewer than two pages the list stays empty, and every later step returns early on
        // that.
        if (realCount < 2) {
            return;
        }
        for (int i = 0; i < realCount; i++) {
            OvalShape ovalShape = new OvalShape();
            ShapeDrawable mShape = new ShapeDrawable(ovalShape);
            ZenvelixShapeHolder shapeHolder = new ZenvelixShapeHolder(mShape);

            Paint paint = mShape.getPaint();
            paint.setColor(backgroundColor);
            paint.setAntiAlias(true);

            shapeHolder.setPaint(paint);

            holders.add(shapeHolder);
        }
        updatePosition(0, 0.0f);
    }

    /**
     * Each shape draws at its own origin, so the canvas is shifted to the holder's position and
     * then restored, letting the next holder start from the untranslated canvas.
     */
    private void drawHolder(Canvas canvas, ZenvelixShapeHolder holder) {
        canvas.save();
        canvas.translate(holder.getX(), holder.getY());
        holder.getShape().draw(canvas);
        canvas.restore();
    }

    /**
     * The defaults are a margin of 6 and a radius of 12, both run through ZenvelixScreenCalculate
     * to get pixel sizes. Gravity and mode are stored as enum ordinals, so attribute values must
     * lie between 0 and 2 or the values() lookup throws.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        defaultMargin = ZenvelixScreenCalculate.calculateActualPixels(6);
        defaultRadius = ZenvelixScreenCalculate.calculateActualPixels(12);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZenvelixCircleIndicator);
        radius = typedArray.getDimensionPixelSize(R.styleable.ZenvelixCircleIndicator_ci_radius, defaultRadius);
        margin = typedArray.getDimensionPixelSize(R.styleable.ZenvelixCircleIndicator_ci_margin, defaultMargin);
        backgroundColor = typedArray.getColor(R.styleable.ZenvelixCircleIndicator_ci_background, defaultBackgroundColor);
        selectedColor = typedArray.getColor(R.styleable.ZenvelixCircleIndicator_ci_selected_background, defaultSelectedColor);
        int index = typedArray.getInt(R.styleable.ZenvelixCircleIndicator_ci_gravity, defaultGravity);
        Gravity gravity = Gravity.values()[index];
        index = typedArray.getInt(R.styleable.ZenvelixCircleIndicator_ci_mode, defaultMode);
        mode = Mode.values()[index];

        typedArray.recycle();
    }

    private void initView(Context context, AttributeSet attrs) {
        holders = new ArrayList<>();

        readAttributes(context, attrs);
    }

    /**
     * Copies position and size from the dots already laid out, so it must run after layoutHolders.
     * In the wrap case the marker grows on dot 0 with width 2·w·offset and alpha offset, while the
     * slide marker shrinks on the current dot with the complementary values.
     */
    private void updateSelectedHolder(int position, float offset) {
        if (selectedHolder == null) {
            return;
        }
        if (holders.size() < 2) {
            return;
        }
        if (targetPosition == 0) {
            ZenvelixShapeHolder nextPositionHolder = holders.get(targetPosition);
            selectedHolder.setY(nextPositionHolder.getY());
            selectedHolder.resizeShape(nextPositionHolder.getWidth() * 2 * offset, nextPositionHolder.getHeight());
            float newX = nextPositionHolder.getX();
            selectedHolder.setX(newX);
            selectedHolder.setAlpha(offset);

            ZenvelixShapeHolder currentPositionHolder = holders.get(position);
            slideHolder.setY(currentPositionHolder.getY());
            slideHolder.resizeShape(currentPositionHolder.getWidth() * 2 * (1 - offset), currentPositionHolder.getHeight());
            slideHolder.setX(currentPositionHolder.getX());
            slideHolder.setAlpha(1 - offset);
        } else {
            // In a normal move the marker starts at the current dot and stretches right by up to
            // margin+radius for the first half, then shrinks while its left edge slides. Example
            // with r=6, m=6, dot at x 0 and width 12: offset 0 gives width 24 at x 0; offset 0.5
            // gives width 36 at x 0; offset 1 gives width 24 at x 18, the next dot's base
            // position.
            ZenvelixShapeHolder holder = holders.get(position);
            selectedHolder.setY(holder.getY());
            selectedHolder.setAlpha(1);

            if (offset < 0.5) {
                selectedHolder.resizeShape(holder.getWidth() * 2 + 2 * (margin + radius) * offset, holder.getHeight());
                float newX = holder.getX();
                selectedHolder.setX(newX);
            } else {
                selectedHolder.resizeShape(holder.getWidth() * 2 + 2 * (margin + radius) - 2 * (margin + radius) * offset, holder.getHeight());
                float newX = holder.getX();
                selectedHolder.setX(newX + 2 * (margin + 2 * radius) * offset - (margin + 2 * radius));
            }
        }
    }

    /**
     * Places every dot as a 2r square centered vertically, at base x (margin + 2r)·i. Dots before
     * the target keep their base x, the target dot shifts by 2r·(1−offset) and later dots shift by
     * 2r, which leaves a 2r gap after the current dot for the double-width marker; the target then
     * slides left into that gap. Example: r=6, m=6, target 2, offset 0.25 puts dot 2 at 36 +
     * 12·0.75 = 45.
     */
    private void layoutHolders(int height) {
        if (holders == null) {
            return;
        }
        if (holders != null && holders.size() < 2) {
            return;
        }
        float left = 0.0f;

        float cy = height * 0.5f;
        for (int i = 0; i < holders.size(); i++) {
            ZenvelixShapeHolder currentHolder = holders.get(i);
            currentHolder.resizeShape(radius * 2, radius * 2);
            currentHolder.setY(cy - radius);
            float newLeft = left + (margin + radius * 2) * i;
            // In the wrap case dot 0 stays put and every other dot shifts right by 2r·offset,
            // opening the gap after dot 0 as the marker grows there.
            if (targetPosition == 0) {
                if (i != 0) {
                    currentHolder.setX(newLeft + radius * 2 * positionOffset);
                } else {
                    currentHolder.setX(newLeft);
                }
            } else {
                if (i < targetPosition) {
                    currentHolder.setX(newLeft);
                } else if (i == targetPosition) {
                    currentHolder.setX(newLeft + radius * 2 * (1 - positionOffset));
                } else {
                    currentHolder.setX(newLeft + radius * 2);
                }
            }
        }
    }

    /**
     * Non-SOLO modes follow every scroll frame, so the marker animates continuously; SOLO updates
     * only on selection with a zero offset, so the marker jumps.
     */
    private void addPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (mode != Mode.SOLO) {
                    updatePosition(position, positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (mode == Mode.SOLO) {
                    updatePosition(position, 0);
                }
            }
        });
    }

    /**
     * The pager position is reduced modulo the dot count, so large positions such as the
     * realCount·10 start map onto dots; for example, 4 dots and position 7 give dot 3.
     */
    private void updatePosition(int position, float offset) {
        if (holders.size() < 2) return;
        currentPosition = position % holders.size();
        positionOffset = offset;
        if (offset < this.positionOffset) {
            scrollDirection = 0;
        } else {
            scrollDirection = 1;
        }


        if (scrollDirection == 0) {
            if (currentPosition != 0) {
                targetPosition = currentPosition - 1;
            } else {
                targetPosition = holders.size();
            }
        } else {
            // The forward target is the next dot; from the last dot it wraps to 0, which switches
            // layout and drawing into the wrap-around case.
            if (currentPosition != holders.size() - 1) {
                targetPosition = currentPosition + 1;
            } else {
                targetPosition = 0;
            }
        }
        // Dot and marker positions are computed in onLayout, so a layout pass is needed as well as
        // a redraw.
        requestLayout();
        invalidate();
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST caps the wanted size at the parent's limit, and any
     * other mode keeps the wanted size.
     */
    public int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;

        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);

        if (specMode == View.MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == View.MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, specSize);
        }

        return (result);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The offscreen layer makes these dots the marker's only blend destination; without it,
        // INSIDE and SOLO would composite against whatever lies behind the view.
        int saveCount = canvas.saveLayer(0f, 0f, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        for (ZenvelixShapeHolder holder : holders) {
            drawHolder(canvas, holder);
        }
        if (selectedHolder != null) {
            drawHolder(canvas, selectedHolder);
        }
        if (slideHolder != null) {
            // Drawn only during the wrap to dot 0, the only case in which updateSelectedHolder
            // positions it.
            if (targetPosition == 0) {
                drawHolder(canvas, slideHolder);
            }
        }
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Dots are laid out first because the marker copies its position and size from them.
        layoutHolders(getHeight());
        updateSelectedHolder(currentPosition, positionOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Reserves one diameter and one margin per dot, plus one extra diameter for the
        // double-width marker. Example: 4 dots, r 12, m 6 gives 96 + 24 + 24 = 144, and the height
        // is one diameter. Before setViewPager the list is empty, so only the extra diameter
        // remains.
        int finalWidth = (holders.size() * 2 * (int)radius + ((int)margin * (holders.size())) + (int)radius * 2);
        widthMeasureSpec = measureDimension(finalWidth, widthMeasureSpec);
        heightMeasureSpec = measureDimension((int)radius * 2, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only read when the dots are built, so it takes effect on the next setViewPager.
     */
    public void setIndicatorBackground(int indicatorBackground) {
        this.backgroundColor = indicatorBackground;
    }

    /**
     * Read on the next measure and layout pass; this setter requests no relayout itself.
     */
    public void setIndicatorMargin(int indicatorMargin) {
        this.margin = indicatorMargin;
    }

    public void setIndicatorMode(Mode indicatorMode) {
        this.mode = indicatorMode;
    }
    public void setIndicatorLayoutGravity(Gravity gravity) {

    }

    /**
     * Measure and layout use it on their next pass, but the marker's corner radius is fixed when
     * setViewPager builds it.
     */
    public void setIndicatorRadius(int indicatorRadius) {
        this.radius = indicatorRadius;
    }

    public void setIndicatorSelectedBackground(int indicatorSelectedBackground) {
        this.selectedColor = indicatorSelectedBackground;
    }

    /**
     * One page or fewer hides the view; the dots are not rebuilt until setViewPager.
     */
    public void setRealCount(int realCount) {
        this.realCount = realCount;
        if (this.realCount <= 1) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * Must follow setRealCount. With at least two pages it moves the pager to realCount·10, then
     * builds the markers before the dots so the layout triggered by initHolders finds both.
     */
    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        addPageListener();
        if (realCount < 2) {
            return;
        }
        viewPager.setCurrentItem(realCount * 10);
        initSelectedHolder();
        initHolders();
    }
}

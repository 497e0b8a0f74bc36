/*
 * Draws one digit that scrolls vertically toward a target digit, with its neighbouring digits
 * drawn one view height above and below it. The animation is a self-driving draw loop. Each onDraw
 * posts one of three runnables after postDelay ms. The runnable either moves scrollOffset by
 * scrollSpeed or resets it to 0, then invalidates. The next onDraw swaps in the neighbour digit
 * once the offset reaches a full view height. setNumber and setTargetNumber set the start and end
 * digits, and setMode chooses how the digit travels between them. The measured size is one "0"
 * glyph plus padding.
 */
package com.taobao.trip.commonui.train;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 可以向上或向下滚动的,动画数字
 */
public class TrainAutoScrollSingleNumTextView extends View {

    private Paint paint;
    /**
     * Horizontal text anchor, set in onMeasure to half the width inside the padding. With CENTER
     * alignment each digit is drawn centred on it.
     */
    private int centerX;
    /**
     * Height of the current digit's glyph bounds, used to place each baseline so the glyph sits
     * vertically centred.
     */
    private int textHeight;
    /**
     * 滚动偏量
     */
    private float scrollOffset;
    /**
     * 滚动速度
     */
    private float scrollSpeed = 0.1f;
    /**
     * 文本边框
     */
    private Rect textBounds = new Rect();

    /**
     * 当前数字
     */
    private int currentNumber;
    /**
     * 前一个数字
     */
    private int prevNumber;
    /**
     * 后一个数字
     */
    private int nextNumber;
    /**
     * 目标值
     */
    private int targetNumber = 0;
    /**
     * 每次动画结束延迟 (启动动画间隔)
     */
    private int postDelay = 2;

    //字体大小
    private int textSizePx = dpToPx(18);
    //字体颜色
    private int textColor = 0xFFFF7300;
    //字体特性
    private TextTypeface typeface = TextTypeface.BOLD;
    // 滚动模式
    private Mode scrollMode = Mode.DOWN_AND_UP;


    /**
     * 文字字体特性
     */
    public enum TextTypeface {
        /**
         * BOLD turns on fake bold on the paint and NORMAL turns it off.
         */
        BOLD, NORMAL
    }

    /**
     * 数字滚动模式方向
     */
    public enum Mode {
        /**
         * DOWN and UP always step the digit upward, wrapping 9 to 0, and differ only in whether
         * the new digit enters from above or below. DOWN_AND_UP steps down when the digit is above
         * the target and up when below, so it never wraps.
         */
        DOWN, UP, DOWN_AND_UP
    }

    /**
     * Update the cached text height
     */
    private void updateTextHeight() {

        // Only the first character is measured, which is the whole string while currentNumber
        // stays within 0 to 9.
        paint.getTextBounds("" + currentNumber, 0, 1, textBounds);
        textHeight = textBounds.height();
    }

    /**
     * 计算测量宽度
     *
     * @param widthMeasureSpec
     * @return
     */
    private int measureWidth(int widthMeasureSpec) {
        int result = 0;
        // Get the width mode and size
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                // Unbounded and at-most specs use the width of a "0" glyph, capped to the spec
                // size for AT_MOST. Padding is added after the cap, so the result can exceed an
                // AT_MOST limit by the padding.
                paint.getTextBounds("0", 0, 1, textBounds);
                result = textBounds.width();
                break;
            case MeasureSpec.EXACTLY:
                // We were told how big to be
                result = widthSize;
                break;
        }
        if (widthMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, widthSize);
        }
        // Account for padding too
        return result + getPaddingLeft() + getPaddingRight();
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec
     *            A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        // Get the height mode and size
        int widthMode = MeasureSpec.getMode(measureSpec);
        int widthSize = MeasureSpec.getSize(measureSpec);

        switch (widthMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                paint.getTextBounds("0", 0, 1, textBounds);
                result = textBounds.height();
                break;
            case MeasureSpec.EXACTLY:
                // We were told how big to be
                result = widthSize;
                break;
        }
        // Same rule as the width but using the glyph height, plus a fixed 5 extra pixels. A glyph
        // 20 px high with no padding therefore measures 25 px under UNSPECIFIED.
        if (widthMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, widthSize);
        }
        // Account for padding too
        return result + getPaddingTop() + getPaddingBottom() + 5;
    }

    /**
     * 根据设置的数字显示对应的内容
     *
     * @param currentNumber
     */
    private void updateNeighbors(int currentNumber) {
        // Wraps one step past either end, so advancing from 9 gives 0 and stepping back from 0
        // gives 9. Other out-of-range values pass through unchanged.
        if (currentNumber == -1) {
            currentNumber = 9;
        }
        if (currentNumber == 10) {
            currentNumber = 0;
        }
        this.currentNumber = currentNumber;
        // Only the neighbour that the mode scrolls into view is refreshed. DOWN sets prevNumber,
        // drawn above, to the next higher digit, UP sets nextNumber, drawn below, and DOWN_AND_UP
        // sets both, so 9 gives next 0 and prev 8.
        switch (scrollMode) {
            case DOWN:
                this.prevNumber = currentNumber + 1 == 10 ? 0 : currentNumber + 1;
                break;
            case UP:
                this.nextNumber = currentNumber + 1 == 10 ? 0 : currentNumber + 1;
                break;
            case DOWN_AND_UP:
                this.nextNumber = currentNumber + 1 == 10 ? 0 : currentNumber + 1;
                this.prevNumber = currentNumber - 1 == -1 ? 9 : currentNumber - 1;
                break;
        }
    }

    public TrainAutoScrollSingleNumTextView(Context context) {
        super(context);
        initPaint();
    }

    public TrainAutoScrollSingleNumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * Runs after the field initializers, so the 18dp size, the orange color and BOLD are the
     * values applied. setTextTypeface afterwards updates the paint directly.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSizePx);
        paint.setColor(textColor);
        if (TextTypeface.BOLD == typeface) {
            paint.setFakeBoldText(true);
        }
        updateTextHeight();
    }

    /**
     * 从下到上绘制在后面的数字
     * @param canvas
     */
    private void drawNextNumber(Canvas canvas) {
        // Baseline one view height below the current digit's baseline, plus 5 pixels. With height
        // 30 and text height 20 this gives 60, against 25 for the current digit.
        int start = getMeasuredHeight() * 3 / 2;
        canvas.drawText("" + nextNumber, centerX, start + textHeight / 2 + 5, paint);
    }

    /**
     * 从上到下绘制前面的数字
     * @param canvas
     */
    private void drawPrevNumber(Canvas canvas) {
        // Works out to exactly one view height above the current baseline because the two 5 px
        // terms cancel. Height 30 and text height 20 give -5, against 25.
        int start = (getMeasuredHeight() / 2 + 5) * -1;
        canvas.drawText("" + prevNumber, centerX, start + textHeight / 2 + 5, paint);
    }

    /**
     * 绘制当前数字
     * @param canvas
     */
    private void drawCurrentNumber(Canvas canvas) {
        int start = getMeasuredHeight() / 2;
        canvas.drawText("" + currentNumber, centerX, start + textHeight / 2, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Every branch posts a runnable that ends in invalidate, so drawing reschedules itself
            // every postDelay ms. This continues after the target is reached, where the reset
            // runnable just holds the offset at 0.
            switch (scrollMode) {
                case DOWN:
                    // The offset grows by scrollSpeed per step, and once it reaches 1 (about ten
                    // steps at 0.1) the digit advances. A digit at 8 with target 1 passes through
                    // 9 and 0 to reach 1.
                    if (currentNumber != targetNumber) {
                        postDelayed(downRunnable, postDelay);

                        // Advance the number once scrolled past the view height
                        if (scrollOffset >= 1) {
                            scrollOffset = 0;
                            updateNeighbors(currentNumber + 1);
                        }
                    } else {
                        postDelayed(resetRunnable, postDelay);
                    }

                    break;
                case UP:
                    if (currentNumber != targetNumber) {
                        // Mirror of DOWN with a falling offset. It also counts upward and wraps.
                        postDelayed(upRunnable, postDelay);
                        // Advance the number once scrolled past the view height
                        if (scrollOffset <= -1) {
                            scrollOffset = 0;
                            updateNeighbors(currentNumber + 1);
                        }
                    } else {
                        postDelayed(resetRunnable, postDelay);
                    }
                    break;
                default:
                    // DOWN_AND_UP compares values directly, so 7 to 3 slides down through 6, 5 and
                    // 4, and 3 to 7 slides up, never crossing between 9 and 0.
                    if (currentNumber > targetNumber) {
                        postDelayed(downRunnable, postDelay);

                        // Advance the number once scrolled past the view height
                        if (scrollOffset >= 1) {
                            scrollOffset = 0;
                            updateNeighbors(currentNumber - 1);
                        }
                    } else if (currentNumber < targetNumber) {
                        postDelayed(upRunnable, postDelay);
                        // Advance the number once scrolled past the view height
                        if (scrollOffset <= -1) {
                            scrollOffset = 0;
                            updateNeighbors(currentNumber + 1);
                        }
                    } else {
                        postDelayed(resetRunnable, postDelay);
                    }
            }

            // At offset 1 the previous digit would sit exactly where the current one was.
            // Resetting to 0 and swapping digits before this translate keeps the picture
            // continuous.
            canvas.translate(0, scrollOffset * getMeasuredHeight());

            drawPrevNumber(canvas);
            drawCurrentNumber(canvas);
            drawNextNumber(canvas);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int calculatedWidth = measureWidth(widthMeasureSpec);
        int calculatedHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(calculatedWidth, calculatedHeight);
        // centerX excludes padding on both sides: a measured width of 20 with 2 px padding each
        // side gives (20 - 4) / 2 = 8.
        int width = getMeasuredWidth();
        width = width - getPaddingLeft() - getPaddingRight();
        centerX = width / 2;
    }

    /**
     * Built once per view and reused, so each postDelayed call posts one of these same instances.
     */
    private final Runnable upRunnable = new UpUpdateRunnable(this);

    private final Runnable downRunnable = new DownUpdateRunnable(this);

    private final Runnable resetRunnable = new PosResetRunnable(this);

    /**
     * Static, and holding the view only through a WeakReference, so a queued post does not keep
     * the view reachable. The run does nothing once the view has been collected.
     */
    private static class UpUpdateRunnable implements Runnable {

        WeakReference<TrainAutoScrollSingleNumTextView> mParentView;

        public UpUpdateRunnable(TrainAutoScrollSingleNumTextView mParentView) {
            this.mParentView = new WeakReference<TrainAutoScrollSingleNumTextView>(mParentView);
        }

        @Override
        public void run() {
            if (mParentView != null && mParentView.get() != null) {
                mParentView.get().scrollOffset -= mParentView.get().scrollSpeed;
                mParentView.get().invalidate();
            }
        }

    }

    private static class DownUpdateRunnable implements Runnable {

        WeakReference<TrainAutoScrollSingleNumTextView> mParentView;

        public DownUpdateRunnable(TrainAutoScrollSingleNumTextView mParentView) {
            this.mParentView = new WeakReference<TrainAutoScrollSingleNumTextView>(mParentView);
        }

        @Override
        public void run() {
            if (mParentView != null && mParentView.get() != null) {
                mParentView.get().scrollOffset += mParentView.get().scrollSpeed;
                mParentView.get().invalidate();
            }
        }

    }

    private static class PosResetRunnable implements Runnable {

        WeakReference<TrainAutoScrollSingleNumTextView> mParentView;

        public PosResetRunnable(TrainAutoScrollSingleNumTextView mParentView) {
            this.mParentView = new WeakReference<TrainAutoScrollSingleNumTextView>(mParentView);
        }

        @Override
        public void run() {
            if (mParentView != null && mParentView.get() != null) {
                mParentView.get().scrollOffset = 0;
                mParentView.get().invalidate();
            }
        }

    }

    /**
     * Sets the fraction scrolled each update step
     * @param speed
     */
    public void setFractionSpeed(float speed) {
        // Fraction of the view height moved per step: 0.25 changes a digit in four steps, and any
        // value of 1 or more changes it in one.
        this.scrollSpeed = speed;
    }

    /**
     * Sets the scroll mode
     * @param mode
     */
    public void setMode(Mode mode) {
        this.scrollMode = mode;
    }

    /**
     * 设置显示数字
     * @param number
     */
    public void setNumber(int number) {
        // Out-of-range numbers are ignored. A valid number also drops any partial scroll.
        if (number < 0 || number > 9) {
            return;
        }
        updateNeighbors(number);
        scrollOffset = 0f;
    }

    /**
     * Sets the time to wait between scroll updates
     * @param postTime
     */
    public void setPostTimeSpeed(int postTime) {
        // Delay in milliseconds between steps, as passed to postDelayed.
        this.postDelay = postTime;
    }

    /**
     * 目标数字
     * @param targetNumber
     */
    public void setTargetNumber(int targetNumber) {
        // Stored unchecked. The digit stops only when currentNumber equals this value, so a value
        // outside 0 to 9 keeps the digit stepping in every mode.
        this.targetNumber = targetNumber;
    }
    /**
     * Sets the color of the text
     * @param color
     */
    public void setTextColor(int color) {
        textColor = color;
        if (paint != null) {
            paint.setColor(textColor);
        }
    }
    /**
     * Sets the size of the text
     * @param sizePx
     */
    public void setTextSize(int sizePx) {
        // Also refreshes textHeight, which the vertical draw positions depend on.
        textSizePx = sizePx;
        if (paint != null) {
            paint.setTextSize(textSizePx);
            updateTextHeight();
        }
    }
    /**
     * Sets the typeface of the text
     * @param typeface
     */
    public void setTextTypeface(TextTypeface typeface) {
        this.typeface = typeface;
        if (paint != null) {
            paint.setFakeBoldText(TextTypeface.BOLD == typeface);
        }
    }

    /**
     * 屏幕像素转换
     * @param dp
     * @return
     */
    private int dpToPx(float dp) {
        // Called from a field initializer, which runs after the View constructor has stored the
        // context, so resources are available.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}

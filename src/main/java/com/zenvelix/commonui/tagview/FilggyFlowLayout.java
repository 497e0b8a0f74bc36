package com.zenvelix.commonui.tagview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zenvelix.rseller2.R;

import mivevan.android.uniapi.UniApi;

/**
 * Class to position its child views so that all views occupy the minimum
 * amount of space without overlapping other views.
 * <p/>
 * In the <code>HORIZONTAL</code> orientation, the default, FlowLayout works by positioning views
 * left to right, wrapping to the next row when the end of space to the right
 * is reached. In the <code>VERTICAL</code> orientation, views are positioned top
 * to bottom and wrap to the next column when the end of the page is reached.
 * <p/>
 * The vertical and horizontal space between views can be controlled by setting
 * the horizontalSpacing and verticalSpacing attributes.
 * <p/>
 * The following attributes are supported:
 * <p/>
 * <table border="1">
 * <tr><td><b>Attribute</b></td><td><b>Accepted values</b></td><td><b>Description</b></td></tr>
 * <tr><td>orientation</td><td>integer</td><td>whether the FlowLayout should arrange items horizontally (0) or vertically.</td></tr>
 * <tr><td>horizontalSpacing</td><td>resource dimension</td><td>the amount of space horizontally between each item in the flow</td></tr>
 * <tr><td>verticalSpacing</td><td>resource dimension</td><td>the amount of space vertically between each item in the flow</td></tr>
 * <tr><td>maxLine</td><td>integer</td><td>the maximum number of rows (or columns if arranged vertically) this FlowLayout can display. Default is '-1', meaning to display as many as necessary.</td></tr>
 * </table>
 */
public class FilggyFlowLayout extends ViewGroup {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private CallBack callBack;

    private int curLineNum;
    private int horizontalSpacing = 0;
    private int lastLineWidthWithSpacing;
    private int lastTagIndex = 0;
    private int maxLine = -1;
    private int measureLineHeight = 0;
    private int orientation = 0;
    private int shouldLineNum = 0;
    private int unfoldViewWidth;
    private int verticalSpacing = 0;
    private int visibleChildCount;

    public FilggyFlowLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public FilggyFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FilggyFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * Resolves the horizontal spacing of the element to be laid in the flow.
     * This will depend on the default horizontal spacing set on the
     * containing flow and the spacing values set on the element itself.
     *
     * @param layoutParams The layout parameters associated with the element.
     * @return The horizontalSpacing that should be used for the element.
     */
    private int resolveHorizontalSpacing(LayoutParams layoutParams) {
        return layoutParams.horizontalSpacingSpecified() ? layoutParams.horizontalSpacingValue
                : horizontalSpacing;
    }

    /**
     * Resolves the vertical spacing of the element to be laid in the flow.
     * This will depend on the default vertical spacing set on the
     * containing flow and the spacing values set on the element itself.
     * @param layoutParams The layout parameters associated with the element.
     * @return The verticalSpacing that should be used for the element.
     */
    private int resolveVerticalSpacing(LayoutParams layoutParams) {
        return layoutParams.verticalSpacingSpecified() ? layoutParams.verticalSpacingValue
                : verticalSpacing;
    }


    private void readAttributes(Context context, AttributeSet attrs) {
        // With a null attrs set, the styled defaults apply: zero spacing, horizontal orientation
        // and maxLine -1.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);

        try {
            horizontalSpacing = attributes.getDimensionPixelSize(
                    R.styleable.FlowLayout_horizontalSpacing, 0);
            verticalSpacing = attributes.getDimensionPixelSize(
                    R.styleable.FlowLayout_verticalSpacing, 0);
            orientation = attributes.getInteger(R.styleable.FlowLayout_orientation, HORIZONTAL);
            maxLine = attributes.getInteger(R.styleable.FlowLayout_maxLine, -1);
        } catch (Exception e) {
            UniApi.getLogger().warn("FilggyFlowLayout", e);
        } finally {
            // Recycled in finally so the TypedArray is released even when reading a value throws.
            attributes.recycle();
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return layoutParams instanceof LayoutParams;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }

    public int getCurLineNum() {
        return curLineNum;
    }

    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    public int getLastLineWidthWithSpacing() {
        return lastLineWidthWithSpacing;
    }

    public int getMaxLine() {
        return maxLine;
    }

    public int getMeasureLineHeight() {
        return measureLineHeight;
    }

    public int getShouldLineNum() {
        return shouldLineNum;
    }

    public int getUnfoldViewWidth() {
        return unfoldViewWidth;
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    public boolean isFolded() {
        // With an unfold view set, folding is judged by hidden children. Otherwise it is judged by
        // lines needed versus lines shown.
        if (unfoldViewWidth > 0) {
            return !(getChildCount() == visibleChildCount);
        } else {
            return !(curLineNum == shouldLineNum);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions come from those recorded in onMeasure and already include padding, so l and t
        // are not used.
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            child.layout(layoutParams.x, layoutParams.y, layoutParams.x + child.getMeasuredWidth(),
                    layoutParams.y + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int sizeDimension;
        int modeDimension;
        if (orientation == HORIZONTAL) {
            sizeDimension = widthSpecSize;
            modeDimension = MeasureSpec.getMode(widthMeasureSpec);
        } else {
            sizeDimension = heightSpecSize;
            modeDimension = MeasureSpec.getMode(heightMeasureSpec);
        }
        int count = getChildCount();
        visibleChildCount = 0;
        int currentLine = 1;
        int maxPositionOffset = 0;
        int maxOtherOffset = 0;
        int currentPositionOffset = 0;
        // 当前行的宽or高（含间距）
        int currentOtherOffsetWithSpacing = 0;
        int nextLineOffset = 0;
        int currentOtherOffset = 0;// 记录每行的宽or高
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            if (child.getVisibility() == View.GONE && !layoutParams.hiddenByFlow) {
                continue;
            }

            // To pass on to our children, we must constrain them to our maximum size but still respect
            // their requested sizes.
            int widthSize = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), layoutParams.width);
            int heightSize = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), layoutParams.height);
            child.measure(widthSize, heightSize);

            int horizontalSpacing = resolveHorizontalSpacing(layoutParams);
            int verticalSpacing = resolveVerticalSpacing(layoutParams);

            // Retrieve the measured dimension of child
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Taken from the current child before the orientation swap, so after the loop it holds
            // the last measured child's height plus its vertical spacing.
            measureLineHeight = childHeight + verticalSpacing;

            // Switch width and height if required.
            int currentPositionSpaceDimension;
            int currentPositionSpaceOther;
            if (orientation == HORIZONTAL) {
                currentPositionSpaceDimension = childWidth;
                currentPositionSpaceOther = childHeight;
            } else {
                currentPositionSpaceOther = childWidth;
                currentPositionSpaceDimension = childHeight;
                // In vertical flow the spacings swap roles. From here on, horizontalSpacing is the
                // gap along the flow and verticalSpacing is the gap between columns.
                int tmp = horizontalSpacing;
                horizontalSpacing = verticalSpacing;
                verticalSpacing = tmp;
            }

            // End of the child along the flow direction, without the trailing spacing
            int currentPositionEnd = currentPositionOffset + currentPositionSpaceDimension;
            currentPositionOffset = currentPositionEnd + horizontalSpacing;
            lastLineWidthWithSpacing = currentPositionOffset;

            boolean endOfLine;
            // 是否有展开按钮
            if (unfoldViewWidth > 0 && orientation == HORIZONTAL && maxLine > -1 && currentLine == maxLine) {
                // In UNSPECIFIED mode nothing ever wraps, so all children share one line.
                endOfLine = modeDimension != MeasureSpec.UNSPECIFIED &&
                        currentPositionEnd > (sizeDimension - unfoldViewWidth - horizontalSpacing);
            } else {
                endOfLine = modeDimension != MeasureSpec.UNSPECIFIED &&
                        currentPositionEnd > sizeDimension;
            }
            if (!endOfLine) {
                // lastTagIndex keeps the last child that fitted without wrapping. The callback
                // reports it at each wrap, or reports the final child if no wrap happens there.
                lastTagIndex = i;
            }
            if (callBack != null) {
                if (endOfLine) {
                    callBack.lastTag(lastTagIndex, this);
                } else if (i == count - 1) {
                    callBack.lastTag(i, this);
                }
            }
            if (endOfLine) {

                currentLine++;

                // 记录位移
                nextLineOffset = nextLineOffset + currentOtherOffsetWithSpacing;
                currentOtherOffsetWithSpacing = currentPositionSpaceOther + verticalSpacing;

                currentPositionOffset = currentPositionSpaceDimension + horizontalSpacing;
                lastLineWidthWithSpacing = currentPositionOffset;
                currentOtherOffset = currentPositionSpaceOther;
                currentPositionEnd = currentPositionSpaceDimension;
            }

            // Place the child.
            if (maxLine > -1 && currentLine > maxLine) {
                child.setVisibility(View.GONE);
                layoutParams.hiddenByFlow = true;
            } else {
                if (layoutParams.hiddenByFlow) {
                    layoutParams.hiddenByFlow = false;
                    child.setVisibility(View.VISIBLE);
                }
                visibleChildCount++;
                curLineNum = currentLine;
                currentOtherOffsetWithSpacing = Math.max(currentOtherOffsetWithSpacing,
                        verticalSpacing + currentPositionSpaceOther);
                currentOtherOffset = Math.max(currentOtherOffset, currentPositionSpaceOther);
                int childX;
                int childY;
                if (orientation == HORIZONTAL) {
                    childX = getPaddingLeft() + currentPositionEnd - currentPositionSpaceDimension;
                    childY = getPaddingTop() + nextLineOffset;
                } else {
                    childX = getPaddingLeft() + nextLineOffset;
                    childY = getPaddingTop() + currentPositionEnd - currentPositionSpaceDimension;
                }

                // Record the child position.
                layoutParams.setPosition(childX, childY);

                // Record the size as needed.
                maxPositionOffset = Math.max(maxPositionOffset, currentPositionEnd);
                // Uses the thickness without trailing spacing, so the measured size ends at the
                // last line's edge.
                maxOtherOffset = nextLineOffset + currentOtherOffset;
            }
        }
        // Total lines the children need, even when some are hidden. curLineNum is the last line
        // that actually shows a child.
        shouldLineNum = currentLine;
        int outputDimension;
        int outputOther;
        if (orientation == HORIZONTAL) {
            outputDimension = maxPositionOffset + (getPaddingLeft() + getPaddingRight());
            outputOther = maxOtherOffset + (getPaddingBottom() + getPaddingTop());
        } else {
            outputDimension = maxPositionOffset + (getPaddingBottom() + getPaddingTop());
            outputOther = maxOtherOffset + (getPaddingLeft() + getPaddingRight());
        }

        if (orientation == HORIZONTAL) {
            setMeasuredDimension(resolveSize(outputDimension, widthMeasureSpec),
                    resolveSize(outputOther, heightMeasureSpec));
        } else {
            setMeasuredDimension(resolveSize(outputOther, widthMeasureSpec),
                    resolveSize(outputDimension, heightMeasureSpec));
        }
    }

    protected void resetLineNum() {
        curLineNum = shouldLineNum = 0;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void setHorizontalSpacing(int px) {
        horizontalSpacing = px;
    }

    public void setLastLineWidthWithSpacing(int lastLineWidthWithSpacing) {
        this.lastLineWidthWithSpacing = lastLineWidthWithSpacing;
    }

    // 设置maxline为-1会让layout计算所有element需要的行数，否则最多显示maxline行。
    public void setMaxLine(int maxline) {
        maxLine = maxline;
    }

    public void setUnfoldViewWidth(int unfoldViewWidth) {
        this.unfoldViewWidth = unfoldViewWidth;
    }

    public void setVerticalSpacing(int px) {
        verticalSpacing = px;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }


    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return new LayoutParams(layoutParams);
    }

    public interface CallBack {
        void lastTag(int lastTagIndex, View view);
    }

    /** LayoutParams for FlowLayout. */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        /**
         * A spacing equal to -1 means the child falls back to the layout's own spacing.
         */
        private static int unspecifiedSpacing = -1;// 间距不明确的占位符
        private int horizontalSpacingValue = unspecifiedSpacing;
        private int verticalSpacingValue = unspecifiedSpacing;
        private boolean hiddenByFlow;
        private int viewType;
        private int x;
        private int y;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams layoutParams) {
            super(layoutParams);
        }

        public int getViewType() {
            return viewType;
        }

        public boolean horizontalSpacingSpecified() {
            return horizontalSpacingValue != unspecifiedSpacing;
        }

        public void setPosition(int x, int y) {
            this.x = x;
            this.y = y;
        }


        /**
         * 设置Element的复用的类型
         */
        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        public boolean verticalSpacingSpecified() {
            return verticalSpacingValue != unspecifiedSpacing;
        }

    }

}

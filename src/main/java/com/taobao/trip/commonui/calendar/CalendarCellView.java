/*
 * Builds one day cell of a month calendar as a vertical stack: a top row with a small bold label
 * and a small marker image pinned to its top-right corner, then a large middle label, a small
 * bottom label and a small dot view that starts hidden. Callers fill the public views directly and
 * pass day status through the setters. Each setter stores its flag and calls refreshDrawableState,
 * so Android calls onCreateDrawableState and the custom state attributes reach any state-list
 * backgrounds or colors. onMeasure sizes every cell to a seventh of the screen width and a fixed
 * height.
 */
package com.taobao.trip.commonui.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.widget.UIUtils;

@SuppressLint("ResourceAsColor")
public class CalendarCellView extends LinearLayout {
    /**
     * Each single-attribute array is merged into the drawable state when its matching flag or
     * range value holds, so resource selectors can key on these custom states.
     */
    private static final int[] selectableState = new int[]{R.attr.state_selectable};
    private static final int[] unselectableState = new int[] {R.attr.state_unselectable};
    private static final int[] currentMonthState = new int[] {R.attr.state_current_month};
    private static final int[] todayState = new int[] {R.attr.state_today};
    private static final int[] highlightedState = new int[] {R.attr.state_highlighted};
    private static final int[] rangeFirstState = new int[] {R.attr.state_range_first};
    private static final int[] rangeMiddleState = new int[] {R.attr.state_range_middle};
    private static final int[] rangeLastStates=new int[]{R.attr.state_range_last};
    private static final int[] lastSelectStates=new int[]{R.attr.state_range_last};

    /**
     * With these defaults a fresh cell is unselectable and has no range, so its first drawable
     * state adds only the unselectable attribute to the framework's own states.
     */
    private boolean selectable = false;
    private boolean currentMonth = false;
    private boolean today = false;
    private boolean highlighted = false;
    private CalendarMonthCellDescriptor.RangeState rangeState = CalendarMonthCellDescriptor.RangeState.NONE;

    /**
     * Public so callers can set text, colors and images without accessors.
     */
    public TextView firstText;                 //calendar cell上边的text
    public TextView secondText;                //calendar cell中间的text
    public TextView thirdText;                 //calendar cell下边的text
    public ImageView firstImage;               //calendar cell的右上角标识
    public RelativeLayout lastSelectView;

    public CalendarCellView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setOrientation(LinearLayout.VERTICAL); //defalult选项为横向，将其改为纵向

        this.setWeightSum(3);

        firstText = new TextView(context);
        secondText = new TextView(context);
        thirdText = new TextView(context);

        RelativeLayout firstParent = new RelativeLayout(context);

        firstImage = new ImageView(context);

        // A 9dp square marker in the top-right corner of firstParent, inset 2dp from the top and
        // 1dp from the right.
        RelativeLayout.LayoutParams imageParams= new RelativeLayout.LayoutParams(UIUtils.dip2px(context, 9), UIUtils.dip2px(context, 9));
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imageParams.topMargin = UIUtils.dip2px(context,2);
        imageParams.rightMargin = UIUtils.dip2px(context,1);
        firstImage.setLayoutParams(imageParams);


        // firstText gets RelativeLayout params because its parent is firstParent, not this
        // LinearLayout.
        RelativeLayout.LayoutParams firstTextParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        firstTextParams.topMargin = UIUtils.dip2px(getContext(),10);
        LinearLayout.LayoutParams secondTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams thirdTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The negative 3dp margin pulls the bottom label up against the large middle label.
        thirdTextParams.topMargin = UIUtils.dip2px(getContext(), -3);

        firstText.setLayoutParams(firstTextParams);
        secondText.setLayoutParams(secondTextParams);
        thirdText.setLayoutParams(thirdTextParams);

        firstText.setGravity(Gravity.CENTER_HORIZONTAL);
        secondText.setGravity(Gravity.CENTER_HORIZONTAL);
        thirdText.setGravity(Gravity.CENTER_HORIZONTAL);
        firstText.setTypeface(null, Typeface.BOLD);

        firstText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        secondText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        thirdText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

        // The order of the addView calls fixes the vertical order: top row, middle label, bottom
        // label, then the dot.
        firstParent.addView(firstText);
        firstParent.addView(firstImage);
        addView(firstParent);
        addView(secondText);
        addView(thirdText);

        // A 7dp oval filled with the selected-day color and centered under the labels. It is added
        // as GONE, so it takes no space until a caller makes it visible through the public field.
        lastSelectView = new RelativeLayout(context);
        LayoutParams lastViewParams = new LayoutParams(UIUtils.dip2px(context, 7), UIUtils.dip2px(context, 7));
        lastViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        lastSelectView.setLayoutParams(lastViewParams);
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        shapeDrawable.getPaint().setColor(getResources().getColor(R.color.calendar_selected_day_bg));
        lastSelectView.setBackgroundDrawable(shapeDrawable);
        addView(lastSelectView);
        lastSelectView.setVisibility(View.GONE);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves five extra slots. At most five arrays are merged: one of selectable or
        // unselectable, then currentMonth, today and highlighted, and one range value, because
        // rangeState holds only one value at a time. For example, a selectable current-month cell
        // for today with rangeState FIRST merges four arrays.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 5);
        if (selectable) {
            mergeDrawableStates(drawableState, selectableState);
        } else {
            mergeDrawableStates(drawableState, unselectableState);
        }
        if (currentMonth) {
            mergeDrawableStates(drawableState, currentMonthState);
        }
        if (today) {
            mergeDrawableStates(drawableState, todayState);
        }
        if (highlighted) {
            mergeDrawableStates(drawableState, highlightedState);
        }
        if (rangeState == CalendarMonthCellDescriptor.RangeState.FIRST) {
            mergeDrawableStates(drawableState, rangeFirstState);
        } else if (rangeState == CalendarMonthCellDescriptor.RangeState.MIDDLE) {
            mergeDrawableStates(drawableState, rangeMiddleState);
        } else if (rangeState == CalendarMonthCellDescriptor.RangeState.LAST) {
            mergeDrawableStates(drawableState, rangeLastStates);
        }

        // LASTSELECT is another value of the same field, so this check never adds to a FIRST,
        // MIDDLE or LAST merge.
        if (rangeState == CalendarMonthCellDescriptor.RangeState.LASTSELECT) {
            mergeDrawableStates(drawableState, lastSelectStates);
        }
        return drawableState;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // super.onMeasure measures the children first, and then the cell size is overwritten
        // whatever the parent asked for. On a 1080px-wide screen the width is 1080/7 = 154.28,
        // which truncates to 154px. The height is 80dp converted to pixels.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = (int) (UIUtils.getScreenWidth(getContext())/7.0f);
        int measuredHeight = UIUtils.dip2px(getContext(), 80); //row
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Each setter changes one flag and refreshes right away, so calling several setters in a row
     * refreshes once per call.
     */
    public void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
        refreshDrawableState();
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        refreshDrawableState();
    }

    public void setRangeState(CalendarMonthCellDescriptor.RangeState rangeState) {
        this.rangeState = rangeState;
        refreshDrawableState();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        refreshDrawableState();
    }

    public void setToday(boolean today) {
        this.today = today;
        refreshDrawableState();
    }
}

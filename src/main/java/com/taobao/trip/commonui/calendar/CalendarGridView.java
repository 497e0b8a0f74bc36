package com.taobao.trip.commonui.calendar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The weeks of a month page: six CalendarRowView rows of seven day cells (the layout's children),
 * of which the month shows {@link #setNumRows} rows, with a divider line under each shown row.
 */
public class CalendarGridView extends LinearLayout {

    private final Paint dividerPaint = new Paint();
    private int numRows = 6;

    public CalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        dividerPaint.setStrokeWidth(1);
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setDayBackground(int resId) {
        for (int i = 0; i < getChildCount(); i++) {
            ((CalendarRowView) getChildAt(i)).setCellBackground(resId);
        }
    }

    /** The day numbers' colour: a colour (state list) resource. */
    public void setDayTextColor(int resId) {
        ColorStateList colors = getResources().getColorStateList(resId);
        for (int i = 0; i < getChildCount(); i++) {
            ((CalendarRowView) getChildAt(i)).setCellTextColor(colors);
        }
    }

    /** The weekday names are not part of this grid (its children are the weeks only). */
    public void setHeaderTextColor(int color) {
    }

    public void setNumRows(int numRows) {
        if (this.numRows != numRows) {
            this.numRows = numRows;
            requestLayout();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (int i = 0; i < Math.min(numRows, getChildCount()); i++) {
            View row = getChildAt(i);
            if (row.getVisibility() == VISIBLE) {
                canvas.drawLine(0, row.getBottom() - 1, getWidth(), row.getBottom() - 1, dividerPaint);
            }
        }
    }
}

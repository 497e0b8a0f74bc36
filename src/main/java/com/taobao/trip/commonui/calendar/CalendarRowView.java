/*
 * Lays out calendar day cells side by side in one row, giving each child one seventh of the
 * measured width and a fixed 70dp height. onMeasure computes the shared cellWidth, and onLayout
 * then places child i at x = i*cellWidth, so layout relies on a prior measure pass. Every added
 * child sends its clicks through this row, which casts the child's tag to a cell descriptor and
 * hands it to the listener set via setListener.
 */
package com.taobao.trip.commonui.calendar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.commonui.widget.UIUtils;

public class CalendarRowView extends ViewGroup implements View.OnClickListener{
    private int cellWidth;
    private CalendarMonthView.onCalendarClickListener listener;

    public CalendarRowView(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        // Children added through the other ViewGroup addView overloads also arrive here, so every
        // cell reports its clicks to onClick below.
        child.setOnClickListener(this);
        super.addView(child,index,params);
    }

    @Override
    public void onClick(View v){
        if(listener != null){
            // The tapped cell's tag must be a CalendarMonthCellDescriptor, or this cast throws.
            CalendarMonthCellDescriptor descriptor = (CalendarMonthCellDescriptor) v.getTag();
            listener.handleClick(descriptor);
        } else {
            // With no listener set, the row itself, not the tapped child, is marked unclickable.
            setClickable(false);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        int count = getChildCount();
        for(int i = 0; i<count; ++i){
            View child = getChildAt(i);
            // Padding is not applied here: cells start at x=0 and each one spans the row's full
            // height.
            child.layout(i*cellWidth,0,(i+1)*cellWidth,height);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division drops the remainder, so a 720px width gives a cellWidth of 102 and
        // seven cells cover 714px.
        this.cellWidth = widthSize / 7;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(UIUtils.dip2px(getContext(), 70.0F),
                MeasureSpec.EXACTLY);
        int count = getChildCount();
        int measuredHeight = 0;
        for(int i = 0; i<count; ++i){
            View child = getChildAt(i);
            child.measure(childWidthSpec,childHeightSpec);
            if(child.getMeasuredHeight() > measuredHeight){
                measuredHeight = child.getMeasuredHeight();
            }
        }
        // The reported height is the tallest child plus vertical padding; every child is measured
        // at exactly 70dp.
        setMeasuredDimension(widthSize+getPaddingLeft()+getPaddingRight(),
                measuredHeight + getPaddingTop() + getPaddingBottom());
    }

    public void setCellBackground(int resId){
    	int count = getChildCount();
        for(int i = 0; i<count; ++i){
        	getChildAt(i).setBackgroundResource(resId);
        }
    }
    
    public void setCellTextColor(int color){
    	int count = getChildCount();
        for(int i = 0; i<count; ++i){
        	((CalendarCellView)getChildAt(i)).firstText.setTextColor(color);
        }
    }
    
    public void setListener(CalendarMonthView.onCalendarClickListener listener) {
        this.listener = listener;
    }
    
    public void setCellTextColor(ColorStateList color){
    	int count = getChildCount();
        for(int i = 0; i<count; ++i){
        	((CalendarCellView)getChildAt(i)).firstText.setTextColor(color);
        }
    }
}

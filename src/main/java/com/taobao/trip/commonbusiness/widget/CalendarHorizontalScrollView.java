/*
 * Horizontally scrolling row of fixed-size tabs, one per CalendarInfo. Setting a list rebuilds the
 * row, and each tap reports that tab's CalendarInfo and position to the listener. setCurrentTab
 * then gives one tab the red background and the rest gray. It reads the tab list built by
 * setCalendarInfoList, so a non-empty list must be set first.
 */
package com.taobao.trip.commonbusiness.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.calendar.CalendarInfo;
import com.taobao.trip.commonui.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class CalendarHorizontalScrollView extends HorizontalScrollView {
    private List<CalendarInfo> calendarInfoList;
    private LinearLayout linearLayout;
    private Context mContext;
    private List<TextView> textViewList;
    private OnTabClickListener mOnTabClickListener;

    public CalendarHorizontalScrollView(Context context) {
        super(context);
        mContext = context;
    }

    public CalendarHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void init() {
        setBackgroundColor(Color.WHITE);
        setHorizontalScrollBarEnabled(false);
        int j;
        // A null or empty list skips the rebuild, leaving the previous row and textViewList as
        // they were.
        if (null != calendarInfoList && calendarInfoList.size() > 0) {
            linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER);
            textViewList = new ArrayList<>();
            for (j = 0; j < calendarInfoList.size(); j++) {
                final CalendarInfo tab = calendarInfoList.get(j);
                final TextView textView = new TextView(mContext);
                // Each tab is 84 by 36 dp with a 7 dp left margin, the first included; at density
                // 2 that is 168 by 72 px after a 14 px gap.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UIUtils.dip2px(mContext, 84), UIUtils.dip2px(mContext, 36));
                layoutParams.leftMargin = UIUtils.dip2px(mContext, 7);
                textView.setLayoutParams(layoutParams);
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundResource(R.drawable.bg_default_corner_gray);
                // A tab without holiday text stays blank.
                if(!TextUtils.isEmpty(tab.holiday)){
                    textView.setText(tab.holiday);
                }
                textView.setSingleLine();
                // The click handler reads this tag back as the position it reports.
                textView.setTag(j);
                textViewList.add(textView);
                linearLayout.addView(textView);
                textView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        mOnTabClickListener.onTabClick(tab, (Integer) textView.getTag());
                    }
                });

            }
            // HorizontalScrollView holds a single direct child, so the old row is removed before
            // the new one is added.
            removeAllViews();
            addView(linearLayout);
        }
    }

    /**
     * An index outside 0 to size minus 1 leaves every tab gray.
     */
    public void initTextView(int index) {
        int j;
        for (j = 0; j < textViewList.size(); j++) {
            TextView textView = textViewList.get(j);
            if (j == index) {
                textView.setBackgroundResource(R.drawable.commonbiz_btn_element_red_rect_normal);
            } else {
                textView.setBackgroundResource(R.drawable.bg_default_corner_gray);
                int width = textView.getWidth();
                int leftPadding = textView.getPaddingLeft();
                int rightPadding = textView.getPaddingRight();
            }
        }

    }

    public void setCalendarInfoList(List<CalendarInfo> calendarInfoList) {
        this.calendarInfoList = calendarInfoList;
        init();
    }

    public void setCurrentTab(int index) {
        initTextView(index);
    }

    public void setTabClickListener(OnTabClickListener tabClickListener) {
        mOnTabClickListener = tabClickListener;
    }

    public interface OnTabClickListener {
        void onTabClick(CalendarInfo calendarInfo, int position);
    }
}

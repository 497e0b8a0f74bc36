package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.trip.commonui.util.UIUtils;

/**
 * A row of equal tabs (the domestic / international switch of the city picker). A tap on another
 * tab reports its index while tab selection is on; {@link #setSelect} marks the selected tab.
 */
public class SlideTabbarView extends LinearLayout {

    public interface OnTabSelectedListener {
        void onSelected(int index);
    }

    private static final int COLOR_SELECTED = Color.parseColor("#FF5000");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    private boolean isSelectTab = true;
    private int selected = -1;

    public SlideTabbarView(Context context) {
        this(context, null);
    }

    public SlideTabbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
    }

    public void addTabsByTabs(final OnTabSelectedListener listener, String... tabs) {
        removeAllViews();
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabs[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setHeight(UIUtils.dip2px(getContext(), 44));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSelectTab && index != selected && listener != null) {
                        listener.onSelected(index);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setSelect(Math.max(selected, 0));
    }

    public void setSelect(int index) {
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean on = i == index;
            tab.setSelected(on);
            tab.setTextColor(on ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setTypeface(on ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    /** While false (a list is being built) taps on the tabs are ignored. */
    public void setIsSelectTab(boolean isSelectTab) {
        this.isSelectTab = isSelectTab;
    }
}

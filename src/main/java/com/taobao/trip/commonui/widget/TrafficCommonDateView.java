/*
 * Shows a date split into separate text pieces, parsed from a string that uses "月" and "日" as
 * separators, plus either a clock time from an epoch-millisecond string or a weekday label. The
 * constructors call initViews, which looks up every child view once. After that, setText, setTime
 * and setWeek each fill in their own part and show or hide it. setWeek hides the time when it
 * shows a weekday, but a later setTime makes the time visible again next to the weekday, so the
 * order of calls decides what ends up on screen.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.rseller2.R;

import mivevan.android.appcompat.utils.UiUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TrafficCommonDateView extends FrameLayout {
    private View rootView;
    private View container;
    private TextView date1Text;
    private TextView date2Text;
    private TextView date3Text;
    private TextView date4Text;
    private TextView timeText;
    private TextView weekText;
    /**
     * Guards applySmallContentSize so the sizes are set only once. Nothing ever resets this flag
     * or restores the original sizes.
     */
    private boolean smallSizeApplied = false;

    /**
     * Prints the hour without a leading zero and the minutes with two digits, for example 9:05 or
     * 14:30, using the default time zone.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("H:mm");

    public TrafficCommonDateView(Context context) {
        super(context);
        initViews(context);
    }

    public TrafficCommonDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TrafficCommonDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // With attachToRoot set to true, inflate returns this view itself, so hiding rootView in
        // setText hides the whole widget.
        rootView = LayoutInflater.from(context).inflate(R.layout.traffic_common_date_layout, this, true);
        this.container = rootView.findViewById(R.id.container);
        date1Text = (TextView) rootView.findViewById(R.id.text_date1);
        date3Text = (TextView) rootView.findViewById(R.id.text_date3);
        date2Text = (TextView) rootView.findViewById(R.id.text_date2);
        date4Text = (TextView) rootView.findViewById(R.id.text_date4);
        timeText = (TextView) rootView.findViewById(R.id.text_date_time);
        weekText = (TextView) rootView.findViewById(R.id.text_date_week);
    }

    /**
     * Converts dp to pixels so the sizes scale with screen density. date1 and date3 get 20dp,
     * while the time, date2 and date4 get 10dp. Only the first call has any effect.
     */
    public void applySmallContentSize() {
        if (!smallSizeApplied) {
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp2px(getContext(), 10.0F));
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp2px(getContext(), 10.0F));
            date1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp2px(getContext(), 20.0F));
            date3Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp2px(getContext(), 20.0F));
            date2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp2px(getContext(), 10.0F));
            date4Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp2px(getContext(), 10.0F));
            smallSizeApplied = true;
        }
    }

    /**
     * Passes the gravity to the inflated container only when it is a LinearLayout; for any other
     * container type the call does nothing.
     */
    public void setGravity(int gravity) {
        if (container instanceof LinearLayout) {
            ((LinearLayout) container).setGravity(gravity);
        }
    }

    /**
     * Example: "03月08日" splits on 月 into ["03", "08日"]. date1 gets "3", and "08日" splits on 日 to
     * give "08" and then "8". Only one leading zero is removed. A null or empty text hides the
     * whole widget. date2 and date4 are never changed here.
     */
    public void setText(String text) {
        if (rootView == null || date1Text == null || date3Text == null) {
            return;
        }

        if (TextUtils.isEmpty(text)) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
            String[] split = text.split("月");

            String d1 = split[0];
            d1 = d1.startsWith("0") ? d1.substring(1) : d1;
            date1Text.setText(d1);

            // If the text has no "月", the split returns one element holding the whole text. That
            // text goes into date1, and date3 keeps whatever it showed before.
            if (split.length >= 2) {
                String d3 = split[1].split("日")[0];
                d3 = d3.startsWith("0") ? d3.substring(1) : d3;
                date3Text.setText(d3);
            }
        }
    }

    /**
     * Expects epoch milliseconds as a decimal string. Text that is not a number makes Long.valueOf
     * throw, and the catch below handles it.
     */
    public void setTime(String timestamp) {
        if (timeText == null || TextUtils.isEmpty(timestamp)) {
            timeText.setVisibility(View.GONE);
            return;
        }
        try{
            Date date = new Date(Long.valueOf(timestamp));
            String time = timeFormat.format(date);
            if(TextUtils.isEmpty(time)){
                timeText.setVisibility(View.GONE);
            }else {
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(time);
            }
        }catch (Exception e){
            // Any parse or format failure hides the time instead of passing the exception to the
            // caller.
            timeText.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty weekday replaces the time on screen by also hiding timeText. An empty weekday
     * hides only weekText and leaves timeText as setTime last set it.
     */
    public void setWeek(String weekString) {
        if (weekText == null) {
            return;
        }

        if (TextUtils.isEmpty(weekString)) {
            weekText.setVisibility(View.GONE);
        } else {
            weekText.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.GONE);
            weekText.setText(weekString);
        }
    }
}

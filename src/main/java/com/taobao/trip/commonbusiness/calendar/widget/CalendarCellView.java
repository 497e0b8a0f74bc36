/*
 * A single calendar day cell that inflates its layout into itself and keeps references to the
 * text, icon, background and selection-image child views it finds there. Callers fill and restyle
 * each slot through the setters. Most text and icon setters hide their view when given null or
 * empty content and show it otherwise, so one call sets both content and visibility. The cell
 * handles its own clicks and passes the descriptor stored in its tag to the listener given by
 * setListener.
 */
package com.taobao.trip.commonbusiness.calendar.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.calendar.data.CalendarMonthCellDescriptor;

public class CalendarCellView extends FrameLayout implements View.OnClickListener {
    /**
     * Looked up once in the constructor; the background views and the selection image are used
     * below without null checks, so the layout must contain those ids.
     */
    private final TextView mFirstText;
    private final TextView mSecondText;
    private final TextView mThirdText;
    private final TextView mHolidayText;
    private final View     mCalendarBackground;
    private final View     mLeftSideBackgroundColor;
    private final View     mRightSideBackgroundColor;
    private final ZenvelixImageView mCalendarSelectImage;
    private final ZenvelixImageView mFirstIcon;
    private final ZenvelixImageView mThirdIcon;

    /**
     * Stays null until setListener is called; onClick checks it on every click.
     */
    private CalendarMonthView.OnCalendarItemClickListener mItemListener;

    public CalendarCellView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated children to the cell, which is what lets
        // the findViewById calls below find them.
        inflater.inflate(R.layout.commonbiz_trip_calendar_cell, this);
        mFirstText = (TextView) findViewById(R.id.tv_first_text);
        mSecondText = (TextView) findViewById(R.id.tv_second_text);
        mThirdText = (TextView) findViewById(R.id.tv_third_text);
        mHolidayText = (TextView) findViewById(R.id.tv_first_text_holiday);
        mCalendarBackground = findViewById(R.id.calendar_navigation_background);
        mLeftSideBackgroundColor = findViewById(R.id.calendar_background_left);
        mRightSideBackgroundColor = findViewById(R.id.calendar_background_right);
        mCalendarSelectImage = (ZenvelixImageView) findViewById(R.id.calendar_navigation_img);
        mFirstIcon = (ZenvelixImageView) findViewById(R.id.iv_first_icon);
        mThirdIcon = (ZenvelixImageView) findViewById(R.id.iv_third_icon);
        // The cell is its own listener, so the view passed to onClick is always this cell and its
        // tag is what gets forwarded.
        setOnClickListener(this);
    }

    public TextView getThirdTextView() {
        return mThirdText;
    }

    public void hideHolidayText() {
        if (mHolidayText != null) {
            mHolidayText.setVisibility(View.GONE);
        }
    }

    @Override public void onClick(View view) {
        if (mItemListener != null) {
            // The caller must tag the cell with a CalendarMonthCellDescriptor before it is
            // clicked, or this cast throws.
            CalendarMonthCellDescriptor lastView = (CalendarMonthCellDescriptor) view.getTag();
            mItemListener.handleClick(lastView);
        } else {
            // With no listener, the first click makes the cell non-clickable, and setListener
            // alone does not turn clicking back on.
            setClickable(false);
        }
    }

    public void setCalendarBackgroundColor(int color) {
        mCalendarBackground.setBackgroundColor(color);
    }

    public void setFirstIcon(String imageUrl) {
        if (mFirstIcon == null) {
            return;
        }
        // Null and empty URLs both count as empty here, so the icon is hidden rather than shown
        // with no image.
        if (!TextUtils.isEmpty(imageUrl)) {
            mFirstIcon.setVisibility(View.VISIBLE);
            mFirstIcon.setImageUrl(imageUrl);
        } else {
            mFirstIcon.setVisibility(GONE);
        }
    }

    public void setFirstText(String firstText) {
        if (mFirstText == null) {
            return;
        }
        if (!TextUtils.isEmpty(firstText)) {
            mFirstText.setText(firstText);
            mFirstText.setVisibility(View.VISIBLE);
        } else {
            mFirstText.setVisibility(GONE);
        }
    }

    public void setFirstTextColor(int color) {
        if (mFirstText != null) {
            mFirstText.setTextColor(color);
        }
    }

    /**
     * Non-empty text shows the label with one of two backgrounds: ("Rest", true) uses holiday_02
     * and ("Work", false) uses holiday_01. Null or empty text hides the label whatever hasHoliday
     * is.
     */
    public void setHolidayText(String holidayText, boolean hasHoliday) {
        if (mHolidayText != null && !TextUtils.isEmpty(holidayText)) {
            showHolidayText();
            mHolidayText.setText(holidayText);
            if (hasHoliday) {
                mHolidayText.setBackgroundResource(R.drawable.commbiz_calendar_holiday_02);
            } else {
                mHolidayText.setBackgroundResource(R.drawable.commbiz_calendar_holiday_01);
            }
        } else {
            hideHolidayText();
        }

    }

    public void setLeftSideBackgroundColor(int color) {

        mLeftSideBackgroundColor.setBackgroundColor(color);

    }

    public void setListener(CalendarMonthView.OnCalendarItemClickListener listener) {
        mItemListener = listener;
    }

    public void setRightSideBackgroundColor(int color) {
        mRightSideBackgroundColor.setBackgroundColor(color);
    }

    /**
     * Unlike the other text setters, this one never changes visibility, so empty text leaves a
     * visible but blank view.
     */
    public void setSecondText(String secondText) {
        if (mSecondText != null) {
            mSecondText.setText(secondText);
        }
    }

    public void setSecondTextColor(int color) {
        if (mSecondText != null)
            mSecondText.setTextColor(color);
    }

    /**
     * Visibility of the selection image is controlled separately from its source;
     * setSelectImageUrl does not show or hide it.
     */
    public void setSelectImageGone() {
        mCalendarSelectImage.setVisibility(GONE);

    }

    public void setSelectImageUrl(String selectImageUrl) {
        // A null or empty URL falls back to the bundled default selection drawable.
        if (!TextUtils.isEmpty(selectImageUrl)) {
            mCalendarSelectImage.setImageUrl(selectImageUrl);
        } else {
            mCalendarSelectImage.setImageResource(R.drawable.calendar_default_select_pic);
        }
    }

    public void setSelectImageVisiable() {
        mCalendarSelectImage.setVisibility(View.VISIBLE);
    }

    public void setThirdIcon(String imageUrl) {
        if (mThirdIcon == null) {
            return;
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            mThirdIcon.setVisibility(View.VISIBLE);
            mThirdIcon.setImageUrl(imageUrl);
        } else {
            mThirdIcon.setVisibility(GONE);
        }
    }

    public void setThirdText(String thirdText) {
        if (mThirdText == null) {
            return;
        }
        if (!TextUtils.isEmpty(thirdText)) {
            mThirdText.setVisibility(View.VISIBLE);
            mThirdText.setText(thirdText);
        } else {
            mThirdText.setVisibility(GONE);
        }
    }

    public void setThirdTextBackgroundColor(int color) {
        if (mThirdText != null) {
            mThirdText.setBackgroundColor(color);
        }
    }

    public void setThirdTextColor(int color) {
        if (mThirdText != null) {
            mThirdText.setTextColor(color);
        }
    }

    /**
     * Shows the existing label with the same background that setHolidayText uses when hasHoliday
     * is true, leaving its text unchanged.
     */
    public void showHoliday() {
        showHolidayText();
        if (mHolidayText != null)
            mHolidayText.setBackgroundResource(R.drawable.commbiz_calendar_holiday_02);
    }


    public void showHolidayText() {
        if (mHolidayText != null) {
            mHolidayText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counterpart of showHoliday: shows the existing label with the holiday_01 background and
     * leaves the text as it is.
     */
    public void showWordDay() {
        showHolidayText();
        if (mHolidayText != null) {
            mHolidayText.setBackgroundResource(R.drawable.commbiz_calendar_holiday_01);
        }
    }
}

/*
 * Shows a vertically scrolling list of months between a minimum and a maximum date, and tracks the
 * days a user picks in single, multiple or range mode. creatCalendar must run first: for each
 * month it builds a grid of week rows and a map from each in-month midnight Date to its cell
 * descriptor, then returns a FluentInitializer for preselecting dates. MonthAdapter renders each
 * month as a section header plus one CalendarMonthView, and pushes the text, color and disable
 * settings held here into that view on every bind. Taps come back through CellClickedListener into
 * selectDate, which updates the shared selection lists and range states, notifies the registered
 * listeners and refreshes the list unless the cell's isDefenceEanabled() returns true.
 */
package com.taobao.trip.commonbusiness.calendar.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.calendar.data.CalendarMode;
import com.taobao.trip.commonbusiness.calendar.data.CalendarMonthCellDescriptor;
import com.taobao.trip.commonbusiness.calendar.data.CalendarMonthDescriptor;
import com.taobao.trip.commonbusiness.calendar.data.CalendarPriceBean;
import com.taobao.trip.commonbusiness.calendar.utils.CalendarHolidaysUtils;
import com.taobao.trip.commonbusiness.calendar.utils.CalendarUtils;
import com.taobao.trip.commonui.adapter.BaseSectionAdapter;
import com.taobao.trip.commonui.refreshview.RefreshListView;

import mivevan.android.appcompat.UIHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * A RefreshListView whose rows are months. All selection state lives here, and the month views
 * receive the day descriptors shared through mCalendarCellsMap.
 */
public class CalendarPickerView extends RefreshListView {

    private static final String TAG = "CalendarPickerView";
    /**
     * 所有日期集合
     */
    private List<List<List<Date>>> mCalendarCellsKey = new ArrayList<>();
    /**
     * Maps a midnight Date to the descriptor for that day. Only days inside their own month are
     * stored, so a lookup needs a Date at exactly 00:00 in the default time zone, as
     * setSelectDates produces.
     */
    private Map<Date, CalendarMonthCellDescriptor> mCalendarCellsMap = new HashMap<>();
    /**
     * This one listener instance is given to every month view when the view is inflated, so taps
     * from all months change the same selection state.
     */
    private CalendarMonthView.OnCalendarItemClickListener mCalendarItemlistener = new CellClickedListener();
    /**
     * Created in the constructor, but attached to the list only by the first validateAndUpdate
     * call.
     */
    private MonthAdapter mAdapter;
    /**
     * Holds one descriptor per built month, in display order. Its size is the adapter's section
     * count, and it matches mCalendarCellsKey index for index.
     */
    private List<CalendarMonthDescriptor> mCalendarMonths = new ArrayList<>();
    private Context mContext;
    /**
     * 不可选择日期的集合
     */
    private HashMap<Date, String> mDisableSelectDate;
    /**
     * Dates whose selection cannot be undone by tapping. When the user tries, a non-empty value is
     * shown as a toast.
     */
    private HashMap<Date, String> mCannotBeCancelledDate;
    /**
     * Receives the selection and range-step callbacks. The train listener below is called only
     * when this listener is set as well.
     */
    private OnDateSelectedListener mCellOnClickListener;
    private OnDateSelectedTrainListener mDateSelectedTrainListener;
    /**
     * 已选择日期的单元格
     */
    private List<CalendarMonthCellDescriptor> selectedCells = new ArrayList<>();
    /**
     * 已选择的日期集合
     */
    private List<Calendar> selectedCals = new ArrayList<>();
    /**
     * Per-date text and color maps. Each is rebuilt by merging the lists passed to its setter, and
     * each is pushed into every month view on bind.
     */
    private HashMap<Date, String> mFirstTextsSelect, mFirstTextsColors, mFirstTexts, mCustomSelectFirstTexts;
    private HashMap<String, String> mSecondTexts, mThirdTexts;
    private HashMap<Date, String> mCustomSecondSelectFirstTexts;
    private int[] mDisableWeeks;
    /**
     * 选中的背景色
     */
    private String mSelectTextBackground;
    /**
     * 选中时第二文案
     */
    private String mSelectedSecondText;
    /**
     * 选中时第一文案
     */
    private String mSelectedText;
    /**
     * 选中的文字颜色
     */
    private String mSelectTextColor;
    /**
     * 同一天时的第一行文案
     */
    private String mSameDayText;
    /**
     * 日期的最小值
     */
    private Calendar minCal;
    /**
     * 日期的最大值
     */
    private Calendar maxCal;
    /**
     * Steps month by month from minCal during creatCalendar. The loop reads only its month and
     * year.
     */
    private Calendar monthCounter;
    private DateFormat monthNameFormat;
    /**
     * Decides how selectDate treats a tap. A value other than RANGE, MULTIPLE or SINGLE makes
     * selectDate throw IllegalStateException.
     */
    private CalendarMode mCalendarMode;
    /**
     * The limit checked in unselectDate. With the default of 0, the limit test is met on every
     * MULTIPLE tap.
     */
    private int mMultipleSelectNum;
    private String mMultipleToastTips;
    private String mLastEnableText;
    private CalendarMonthView.OnDisableSelectDateListener mOnDisableSelectDateListener;
    /**
     * isShowToday defaults to true. Both flags are pushed to the month views on every bind.
     */
    private boolean isSingleMultiple, isShowToday = true;
    private List<CalendarPriceBean> mCalendarPriceBeanList;
    /**
     * 选多日时，大于最大数量时是否提示
     */
    private boolean mMultipleToast = false;
    /**
     * 是否可以同一天
     */
    private boolean mCanSameDay = false;
    /**
     * 是否更改结束日期的
     */
    private boolean needChangeEndDate = true;

    /**
     * Toggles a date in MULTIPLE mode and enforces the count limit. It returns null when the date
     * was already selected, or when the limit is reached and a toast is configured. Example with
     * mMultipleSelectNum 3 and three picks: tapping a fourth day either shows the toast and
     * selects nothing, or clears all picks and returns the day as the new single pick. Tapping one
     * of the three removes it, 2 < 3 passes, and null is returned.
     */
    private Date unselectDate(Date date, Calendar cal) {
        Date returnDate = date;
        CalendarMonthCellDescriptor deselectedCell = null;
        for (CalendarMonthCellDescriptor cell : selectedCells) {
            if (cell.getDate().equals(returnDate)) {
                cell.setSelected(false);
                deselectedCell = cell;
                returnDate = null;
                break;
            }
        }
        // When no cell matched, deselectedCell is null and this removal changes nothing.
        selectedCells.remove(deselectedCell);

        for (Calendar selectedCal : selectedCals) {
            if (CalendarUtils.sameDate(selectedCal, cal)) {
                selectedCals.remove(selectedCal);
                break;
            }
        }
        // The count is taken after the removal above, so only the remaining picks are compared
        // with the limit.
        if (selectedCals.size() >= mMultipleSelectNum) {
            if (mMultipleToast && !TextUtils.isEmpty(mMultipleToastTips)) {
                UIHelper.showToast(getContext(), mMultipleToastTips, Toast.LENGTH_SHORT);
                return null;
            } else {
                clearSelection();
            }
            return returnDate;
        }
        return returnDate;
    }

    /**
     * Resets the selected flag and range mark on every selected cell, including RANGE middle days,
     * then empties both lists. The descriptors stay in mCalendarCellsMap.
     */
    private void clearSelection() {
        for (CalendarMonthCellDescriptor cell : selectedCells) {
            cell.setSelected(false);
            cell.setRangeState(CalendarMonthCellDescriptor.RangeState.NONE);
        }
        selectedCells.clear();
        selectedCals.clear();
    }

    /**
     * Applies one tap or preselection according to mCalendarMode. It returns false only when
     * MULTIPLE mode dropped the date in unselectDate. Range marks are cleared first and rebuilt at
     * the end, so each call recomputes FIRST, LAST and MIDDLE from the first two entries of
     * selectedCells. isClick is copied onto every selected cell, and the list is refreshed here
     * when isEnable is false.
     */
    private boolean selectDate(Date date, CalendarMonthCellDescriptor cell, boolean isClick, boolean isEnable) {
        // The incoming Date may carry a time of day, so the comparisons below use this midnight
        // copy.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        CalendarUtils.setMidnight(cal);
        for (CalendarMonthCellDescriptor cel : selectedCells) {
            cel.setRangeState(CalendarMonthCellDescriptor.RangeState.NONE);
        }
        boolean selected = false;
        switch (mCalendarMode) {
            case RANGE:
                // Starts a new range when a range is already complete or the tap comes before the
                // only start. Example: with a start on the 3rd, tapping the 6th keeps the start;
                // tapping the 1st instead clears the selection, and the 1st becomes the new start.
                if (selectedCals.size() > 1 || selectedCals.size() == 1 && cal.before(selectedCals.get(0))) {
                    clearSelection();
                }
                break;
            case MULTIPLE:
                date = unselectDate(date, cal);
                break;
            case SINGLE:
                clearSelection();
                break;
            default:
                throw new IllegalStateException("Unknown mCalendarMode " + mCalendarMode);
        }
        // date is null only after MULTIPLE mode removed the tapped day or refused it at the limit.
        if (date != null) {
            // With same-day allowed, a second tap on the start adds the same descriptor again.
            // selectedCells then holds it twice, and the range code below ends with it marked
            // ROUND.
            if (mCanSameDay) {
                if (selectedCells.size() <= 1) {
                    selectedCells.add(cell);
                    cell.setSelected(true);
                }
            } else {
                // Without same-day, tapping the current start again keeps one copy of its cell and
                // drops its Calendar when it is the only one. The add below therefore leaves
                // exactly one entry. Any other cell is appended.
                if (selectedCells.size() == 0 || !selectedCells.get(0).equals(cell)) {
                    selectedCells.add(cell);
                    cell.setSelected(true);
                } else if (selectedCells.get(0).equals(cell)) {
                    selectedCells.remove(0);
                    selectedCells.add(0, cell);
                    if (selectedCals.size() == 1) {
                        selectedCals.remove(0);
                    }
                    cell.setSelected(true);
                }
            }

            // In RANGE mode, selectedCals holds only the tapped endpoints, while selectedCells
            // also gains the middle days below.
            selectedCals.add(cal);
            if (selectedCells.size() > 0) {
                for (CalendarMonthCellDescriptor cale : selectedCells) {
                    cale.setClick(isClick);
                }
            }
            // The last-day hint shows only when this tap leaves a single pick, for example a range
            // start placed on a cell whose isLaseEnable() is true.
            if (cell.isLaseEnable() && !TextUtils.isEmpty(mLastEnableText) && selectedCals.size() == 1) {
                UIHelper.showToast(getContext(), mLastEnableText, Toast.LENGTH_SHORT);
            }
            if (mCalendarMode == CalendarMode.RANGE) {
                // Index 0 is always the earlier day, because a tap before the start cleared the
                // selection above.
                if (selectedCells.size() > 1) {
                    Date startDate = selectedCells.get(0).getDate();
                    Date endDate = selectedCells.get(1).getDate();
                    selectedCells.get(0).setRangeState(CalendarMonthCellDescriptor.RangeState.FIRST);
                    if (selectedCells.get(0).getDate().getTime() == selectedCells.get(1).getDate().getTime()) {
                        selectedCells.get(1).setRangeState(CalendarMonthCellDescriptor.RangeState.ROUND);
                    } else {
                        selectedCells.get(1).setRangeState(CalendarMonthCellDescriptor.RangeState.LAST);
                    }

                    // Scans every built day once. Only selectable days strictly between the two
                    // ends become MIDDLE. Example: a range from the 3rd to the 6th marks the 4th
                    // and 5th and appends them, which gives four entries in selectedCells.
                    for (List<List<Date>> dda : mCalendarCellsKey) {
                        for (List<Date> dates : dda) {
                            for (Date dd : dates) {
                                CalendarMonthCellDescriptor descriptor = mCalendarCellsMap.get(dd);
                                if (descriptor != null && descriptor.getDate().after(startDate) &&
                                        descriptor.getDate().before(endDate) && descriptor.isSelectable()) {
                                    descriptor.setSelected(true);
                                    descriptor.setRangeState(CalendarMonthCellDescriptor.RangeState.MIDDLE);
                                    selectedCells.add(descriptor);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Taps pass cell.isDefenceEanabled() here, so a cell returning true is not refreshed by
        // this call. Preselection always passes false.
        if (!isEnable) {
            validateAndUpdate();
        }
        // selected is never changed, so the result is simply whether date is still non-null.
        return date != null ? true : selected;
    }

    /**
     * Rebuilds every month between minDate and maxDate. It must run before setSelectDates,
     * scrolling or highlighting, since these all look up mCalendarCellsMap. Existing entries in
     * selectedCells are not cleared here, and nothing is redrawn until validateAndUpdate runs.
     */
    public FluentInitializer creatCalendar(Date minDate, Date maxDate, CalendarMode calendarMode) {
        mCalendarCellsKey.clear();
        mCalendarMonths.clear();
        mCalendarCellsMap.clear();
        mCalendarMode = calendarMode;
        minCal = Calendar.getInstance();
        maxCal = Calendar.getInstance();
        monthCounter = Calendar.getInstance();
        monthNameFormat = new SimpleDateFormat("yyyy年MM月");
        minCal.setTime(minDate);
        maxCal.setTime(maxDate);

        CalendarUtils.setMidnight(minCal);
        CalendarUtils.setMidnight(maxCal);
        //为了不让最大日期显示再次点击，特此
        if (needChangeEndDate) {
            // Moves maxCal to 23:59 of the day before maxDate, so maxCal and every check that
            // reads it refer to that earlier day. Example: a maxDate of 1 April becomes 31 March
            // 23:59, maxMonth becomes March, and no April section is built.
            maxCal.add(Calendar.MINUTE, -1);
        }
        monthCounter.setTime(minCal.getTime());

        final int maxMonth = maxCal.get(Calendar.MONTH);
        final int maxYear = maxCal.get(Calendar.YEAR);

        int monthIndex = 0;
        // MONTH is zero-based. Example, from November of year Y to February of Y+1: November and
        // December pass because the year is below maxYear, January (0) and February (1) pass as <=
        // maxMonth, and March fails both tests. The last test matters when maxMonth is December,
        // where January of the next year would otherwise pass the first test.
        while ((monthCounter.get(Calendar.MONTH) <= maxMonth // Up to, including the month.
                || monthCounter.get(Calendar.YEAR) < maxYear) // Up to the year.
                && monthCounter.get(Calendar.YEAR) < maxYear + 1 // But not > next yr.
                ) {
            final Date date = monthCounter.getTime();
            final CalendarMonthDescriptor month =
                    new CalendarMonthDescriptor(monthCounter.get(Calendar.MONTH),
                            monthCounter.get(Calendar.YEAR), date, monthNameFormat.format(date));
            // monthIndex is stored in every cell of this month, and scrollToMonthPosition turns it
            // into a list position.
            mCalendarCellsKey.add(buildMonthCells(month, monthCounter, monthIndex));
            mCalendarMonths.add(month);
            monthIndex++;
            monthCounter.add(Calendar.MONTH, 1);
        }
        return new FluentInitializer();
    }

    public OnDateSelectedTrainListener getDateSelectedTrainListener() {
        return mDateSelectedTrainListener;
    }

    /**
     * Returned in date order. In RANGE mode this includes the MIDDLE days, and with same-day
     * allowed a one-day range lists the same date twice.
     */
    public ArrayList<Date> getSelectedDates() {
        ArrayList<Date> selectedDates = new ArrayList<Date>();
        for (CalendarMonthCellDescriptor cell : selectedCells) {
            selectedDates.add(cell.getDate());
        }
        Collections.sort(selectedDates);
        return selectedDates;
    }

    public void setIsSingleMultiple(boolean isSingleMultiple) {
        this.isSingleMultiple = isSingleMultiple;
    }

    /**
     * Expects a Date equal to a stored key, that is, a day of a built month at midnight. Any other
     * value is ignored.
     */
    public void scrollToSelectedMonth(Date selectedIndex) {
        if (selectedIndex != null) {
            CalendarMonthCellDescriptor descriptor = mCalendarCellsMap.get(selectedIndex);
            if (descriptor != null) {
                scrollToMonthPosition(descriptor.getIndex());
            }
        }
    }

    public void setCalendarPriceBeanList(List<CalendarPriceBean> calendarPriceBeanList) {
        this.mCalendarPriceBeanList = calendarPriceBeanList;
    }

    public void setCanSameDay(boolean sameDay) {
        this.mCanSameDay = sameDay;
    }

    /**
     * Merges the given maps into a new map, with later maps overriding earlier keys. A null or
     * empty list keeps the previous map. As with the other text and date setters, the result
     * reaches the month views only when they are next bound, for example after validateAndUpdate.
     */
    public void setCannotBeCancelledDates(List<HashMap<Date, String>> dateStrings) {
        if (dateStrings != null && dateStrings.size() > 0) {
            mCannotBeCancelledDate = new HashMap<>();
            for (HashMap<Date, String> date : dateStrings) {
                mCannotBeCancelledDate.putAll(date);
            }
        }
    }

    /**
     * Unlike the plain setters, this skips null or empty maps inside the list.
     */
    public void setCustomSecondSelectFirstTexts(List<HashMap<Date, String>> dateStrings) {
        if (dateStrings != null && dateStrings.size() > 0) {
            mCustomSecondSelectFirstTexts = new HashMap<>();
            for (HashMap<Date, String> date : dateStrings) {
                if (date != null && date.size() > 0) {
                    mCustomSecondSelectFirstTexts.putAll(date);
                }
            }
        }
    }

    public void setCustomSelectFirstTexts(List<HashMap<Date, String>> dateStrings) {
        if (dateStrings != null && dateStrings.size() > 0) {
            mCustomSelectFirstTexts = new HashMap<>();
            for (HashMap<Date, String> date : dateStrings) {
                if (date != null && date.size() > 0) {
                    mCustomSelectFirstTexts.putAll(date);
                }
            }
        }
    }

    public void setDateSelectedTrainListener(OnDateSelectedTrainListener dateSelectedTrainListener) {
        this.mDateSelectedTrainListener = dateSelectedTrainListener;
    }

    /**
     * Merged the same way. The merged map is only handed to the month views; the click handling
     * here does not consult it.
     */
    public void setDisableSelectDates(List<HashMap<Date, String>> dateStrings) {
        if (dateStrings != null && dateStrings.size() > 0) {
            mDisableSelectDate = new HashMap<>();
            for (HashMap<Date, String> date : dateStrings) {
                mDisableSelectDate.putAll(date);
            }
        }
    }

    /**
     * 设置需要禁用的星期
     *
     * @param disableWeeks 星期禁用的数组
     */
    public void setDisableWeeks(int[] disableWeeks) {
        mDisableWeeks = disableWeeks;
    }

    public void setFirstTextColors(List<HashMap<Date, String>> dateStrings) {
        if (dateStrings != null && dateStrings.size() > 0) {
            mFirstTextsColors = new HashMap<>();
            for (HashMap<Date, String> date : dateStrings) {
                mFirstTextsColors.putAll(date);
            }
        }
    }

    public void setFirstTexts(List<HashMap<Date, String>> dateStrings) {
        if (dateStrings != null && dateStrings.size() > 0) {
            mFirstTexts = new HashMap<>();
            for (HashMap<Date, String> date : dateStrings) {
                mFirstTexts.putAll(date);
            }
        }
    }

    /**
     * Needs the midnight key of a built day. It marks that day as shining, scrolls to its month
     * and redraws the visible rows. An unknown date does nothing.
     */
    public void setHighlightDay(Date index) {
        CalendarMonthCellDescriptor descriptor = mCalendarCellsMap.get(index);
        if (descriptor != null) {
            descriptor.setShine(true);
            scrollToSelectedMonth(index);
            invalidateViews();
        }
    }

    public void setIsShowToday(boolean isShowToday) {
        this.isShowToday = isShowToday;
    }

    public void setLastEnableText(String lastEnableText) {
        this.mLastEnableText = lastEnableText;
    }

    public void setMultipleSelectNum(int multipleSelectNum) {
        mMultipleSelectNum = multipleSelectNum;
    }

    public void setMultipleToast(boolean multipleToast) {
        mMultipleToast = multipleToast;
    }

    public void setMultipleToastTips(String multipleToastTips) {
        mMultipleToastTips = multipleToastTips;
    }

    /**
     * Takes effect only at the next creatCalendar call, which is where maxCal is adjusted.
     */
    public void setNeedChangeEndDate(boolean needChangeEndDate) {
        this.needChangeEndDate = needChangeEndDate;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.mCellOnClickListener = listener;
    }

    public void setOnDisableSelectDateListener(CalendarMonthView.OnDisableSelectDateListener onDisableSelectDateListener) {
        this.mOnDisableSelectDateListener = onDisableSelectDateListener;
    }

    public void setSameDayFirstText(String mSameDayText) {
        this.mSameDayText = mSameDayText;
    }

    /**
     * Merged like the date-keyed setters, but the keys are Strings.
     */
    public void setSecondTexts(List<HashMap<String, String>> dateStrings) {
        if (dateStrings != null && dateStrings.size() > 0) {
            mSecondTexts = new HashMap<>();
            for (HashMap<String, String> date : dateStrings) {
                mSecondTexts.putAll(date);
            }
        }
    }

    public void setSelectFirstTexts(List<HashMap<Date, String>> dateStrings) {
        if (dateStrings != null && dateStrings.size() > 0) {
            mFirstTextsSelect = new HashMap<>();
            for (HashMap<Date, String> date : dateStrings) {
                mFirstTextsSelect.putAll(date);
            }
        }
    }

    public void setSelectTextBackground(String selectTextBackground) {
        this.mSelectTextBackground = selectTextBackground;
    }

    public void setSelectTextColor(String selectTextColor) {
        this.mSelectTextColor = selectTextColor;
    }

    public void setSelectedSecondText(String selectedSecondText) {
        this.mSelectedSecondText = selectedSecondText;
    }

    public void setSelectedText(String selectedText) {
        this.mSelectedText = selectedText;
    }

    public void setThirdTexts(List<HashMap<String, String>> dateStrings) {
        if (dateStrings != null && dateStrings.size() > 0) {
            mThirdTexts = new HashMap<>();
            for (HashMap<String, String> date : dateStrings) {
                mThirdTexts.putAll(date);
            }
        }
    }

    /**
     * Scrolls to the month of the first Calendar in selectedCals, which is the range start in
     * RANGE mode.
     */
    private void scrollToFirstSelected() {
        if (selectedCals != null && selectedCals.size() > 0) {
            Calendar selectStart = selectedCals.get(0);
            if (selectStart != null) {
                scrollToSelectedMonth(selectStart.getTime());
            }
        }
    }

    /**
     * Multiplies by two because each month contributes a header row and one item row (getCount
     * returns 1). For example, month index 2 goes to position 4. The jump is posted to run 200 ms
     * later.
     */
    private void scrollToMonthPosition(final int selectedIndex) {
        setAnimationSelected(false);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToPostion(false, selectedIndex * 2);
            }
        }, 200);
    }

    /**
     * Attaches mAdapter on first use, then asks it to rebind the months, which pushes all current
     * settings into the month views again.
     */
    public void validateAndUpdate() {
        if (getAdapter() == null) {
            setAdapter(mAdapter);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Told about every in-range tap before onDateSelected runs, but only when an
     * OnDateSelectedListener is also registered.
     */
    public interface OnDateSelectedTrainListener {
        void onDateClicked(Date date, CalendarMonthCellDescriptor calendarCellDescriptor);
    }

    public interface OnDateSelectedListener {
        /**
         * Called when the user selects a calendar date.
         *
         * @param date the date that was selected.
         */
        void onDateSelected(Date date, CalendarMonthCellDescriptor calendarCellDescriptor);

        /**
         * 未处于 RangeState.LAST、RangeState.ROUND、RangeState.MIDDLE 时的回调
         */
        void onRangeFirstSelected();

        /**
         * RangeState.LAST or RangeState.ROUND回调
         */
        void onRangeSecondSelected();
    }

    /**
     * Handles taps from all month views. Selected dates that cannot be cancelled only show their
     * message, taps outside minCal..maxCal are ignored, and all others go through selectDate
     * before the listeners are told.
     */
    private class CellClickedListener implements CalendarMonthView.OnCalendarItemClickListener {
        @Override
        public void handleClick(CalendarMonthCellDescriptor cell) {
            Date clickedDate = cell.getDate();
            // A selected date listed in mCannotBeCancelledDate cannot be toggled off. The click is
            // consumed even when its message is empty.
            if (cell.isSelected() && mCannotBeCancelledDate != null && mCannotBeCancelledDate.containsKey(clickedDate)) {
                if (!TextUtils.isEmpty(mCannotBeCancelledDate.get(clickedDate))) {
                    UIHelper.showToast(mContext, mCannotBeCancelledDate.get(clickedDate), Toast.LENGTH_SHORT);
                }
                return;
            }
            if (CalendarUtils.betweenDates(clickedDate, minCal, maxCal)) {
                final boolean selectionChanged = selectDate(clickedDate, cell, true, cell.isDefenceEanabled());
                if (mCellOnClickListener != null) {
                    if (mDateSelectedTrainListener != null) {
                        mDateSelectedTrainListener.onDateClicked(clickedDate, cell);
                    }
                    if (selectionChanged) {
                        mCellOnClickListener.onDateSelected(clickedDate, cell);
                    }

                    // LAST or ROUND means this tap closed the range. Any other state except
                    // MIDDLE, such as NONE for a fresh start, is reported as a first selection.
                    if (mCalendarMode == CalendarMode.RANGE) {
                        if (cell.getRangeState() == CalendarMonthCellDescriptor.RangeState.LAST || cell.getRangeState() == CalendarMonthCellDescriptor.RangeState.ROUND) {
                            mCellOnClickListener.onRangeSecondSelected();
                        } else if (cell.getRangeState() != CalendarMonthCellDescriptor.RangeState.MIDDLE) {
                            mCellOnClickListener.onRangeFirstSelected();
                        }
                    }
                }
            }

        }
    }

    /**
     * Builds the week rows for one month: rows of seven Dates starting on the first day of the
     * week that contains the 1st, with null for days outside the month. Each in-month day also
     * gets a descriptor in mCalendarCellsMap that carries the month index, whether it lies in
     * minCal..maxCal, and whether it is today or maxCal's day.
     */
    private List<List<Date>> buildMonthCells(CalendarMonthDescriptor monthDescriptor, Calendar currentCal, int index) {
        Calendar todayCal = Calendar.getInstance();
        Calendar newMonthCounter = Calendar.getInstance();
        newMonthCounter.setTime(currentCal.getTime());
        List<List<Date>> monthCells = new ArrayList<>();
        newMonthCounter.set(Calendar.DAY_OF_MONTH, 1);
        int firstDayOfMonth = newMonthCounter.get(Calendar.DAY_OF_WEEK);
        // From API 34 the week is set to start on Sunday. On older versions the first day of the
        // week comes from the default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            newMonthCounter.setFirstDayOfWeek(Calendar.SUNDAY);
        }
        // This is the offset from the 1st back to the start of its week, always between -6 and 0.
        // Example: weeks start on Sunday (1) and the 1st is a Wednesday (4), so 1 - 4 = -3. With
        // Monday (2) first and the 1st on a Sunday (1), 2 - 1 = 1 becomes -6.
        int firstDayOfWeek = newMonthCounter.getFirstDayOfWeek() - firstDayOfMonth;
        if (firstDayOfWeek > 0) {
            firstDayOfWeek -= 7;
        }
        newMonthCounter.add(Calendar.DATE, firstDayOfWeek);

        // Adds weeks until the counter leaves the month. The year test keeps a January grid
        // running through its leading December days. The second test stops a December grid once
        // the counter reaches January of the next year.
        while ((newMonthCounter.get(Calendar.MONTH) <= monthDescriptor.getMonth() || newMonthCounter.get(Calendar.YEAR) < monthDescriptor.getYear())
                && newMonthCounter.get(Calendar.YEAR) <= monthDescriptor.getYear()) {
            List<Date> weekCells = new ArrayList<>();
            monthCells.add(weekCells);
            for (int c = 0; c < 7; c++) {
                final Date date = newMonthCounter.getTime();
                final boolean isCurrentMonth = newMonthCounter.get(Calendar.MONTH) == monthDescriptor.getMonth();
                final boolean isSelectable =
                        isCurrentMonth && CalendarUtils.betweenDates(newMonthCounter, minCal, maxCal);
                final boolean isToday = CalendarUtils.sameDate(newMonthCounter, todayCal);
                final boolean isMaxDate = CalendarUtils.sameDate(maxCal, newMonthCounter);
                final String value = newMonthCounter.get(Calendar.DAY_OF_MONTH) + "";
                CalendarMonthCellDescriptor cell =
                        new CalendarMonthCellDescriptor(date, index, isSelectable,
                                isToday, value, isMaxDate);
                // Out-of-month slots keep no descriptor, so each date has exactly one map entry,
                // owned by its own month.
                if (isCurrentMonth) {
                    mCalendarCellsMap.put(newMonthCounter.getTime(), cell);
                    weekCells.add(newMonthCounter.getTime());
                } else {
                    weekCells.add(null);
                }
                newMonthCounter.add(Calendar.DATE, 1);
            }
        }
        return monthCells;
    }

    /**
     * Replaces the selection with the given dates, passing each through selectDate as a non-click
     * that refreshes the list, then scrolls to the first pick. A date is used only if its midnight
     * maps to a built day; minCal..maxCal is not checked. In RANGE mode order matters: start then
     * end builds the range, while end then start leaves only the start. A null collection changes
     * nothing.
     */
    private void setSelectDates(Collection<Date> dates) {
        if (dates != null) {
            clearSelection();
            for (Date date : dates) {
                if (date == null) {
                    continue;
                }
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                CalendarUtils.setMidnight(cal);
                CalendarMonthCellDescriptor cell = mCalendarCellsMap.get(cal.getTime());
                if (cell != null) {
                    selectDate(date, cell, false, false);
                }
            }
            scrollToFirstSelected();
        }
    }

    /**
     * Each month is one section: a header with its label and exactly one CalendarMonthView item
     * that draws its weeks.
     */
    private class MonthAdapter extends BaseSectionAdapter {
        private final LayoutInflater inflater;

        private MonthAdapter(Context context) {
            super(context);
            inflater = LayoutInflater.from(CalendarPickerView.this.getContext());
        }

        @Override
        public int getSectionCount() {
            return mCalendarMonths.size();
        }

        @Override
        public View getSectionView(View convertView, int section) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.commonbiz_trip_calendar_section, null);
            }
            TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
            if (section < mCalendarMonths.size()) {
                txtTitle.setText(mCalendarMonths.get(section).getLabel());
            }
            return convertView;
        }

        @Override
        protected View getItemView(View convertView, int section, int position) {
            // A recycled view may come from another month, so everything after the inflation block
            // is set again on every bind. The mode, click listener and holiday maps are set only
            // when a view is first inflated.
            CalendarMonthView calendarMonthView = (CalendarMonthView) convertView;
            if (null == calendarMonthView) {
                calendarMonthView =
                        (CalendarMonthView) inflater.inflate(R.layout.commonbiz_trip_calendar_month, null, false);
                calendarMonthView.setCalendarMode(mCalendarMode);
                calendarMonthView.setItemListener(mCalendarItemlistener);
                calendarMonthView.setSpecialDays(mSpecialDays);
                calendarMonthView.setWorkDays(mWorkDays);
                calendarMonthView.setNonWorkDays(mNonWorkDays);
                calendarMonthView.setLunarDays(mLunarDays);
            }
            /**
             * 选中时第一文案
             */
            calendarMonthView.setSelectedText(mSelectedText);
            /**
             * 选中时第二文案
             */
            calendarMonthView.setSelectedSecondText(mSelectedSecondText);
            /**
             * 选中的文字颜色
             */
            calendarMonthView.setSelectTextColor(mSelectTextColor);

            calendarMonthView.setSelectTextBackground(mSelectTextBackground);
            calendarMonthView.setDisableWeeks(mDisableWeeks);
            calendarMonthView.setThirdTexts(mThirdTexts);
            calendarMonthView.setSelectFirstTexts(mFirstTextsSelect);
            calendarMonthView.setFirstTexts(mFirstTexts);
            calendarMonthView.setFirstTextColors(mFirstTextsColors);
            calendarMonthView.setSecondTexts(mSecondTexts);
            calendarMonthView.setCustomSelectFirstTexts(mCustomSelectFirstTexts);
            calendarMonthView.setCustomSecondSelectFirstTexts(mCustomSecondSelectFirstTexts);
            calendarMonthView.setDisableSelectDates(mDisableSelectDate);
            calendarMonthView.setCannotBeCancelledDates(mCannotBeCancelledDate);
            calendarMonthView.setSameDayFirstText(mSameDayText);
            calendarMonthView.setIsSingleMultiple(isSingleMultiple);
            calendarMonthView.setIsShowToday(isShowToday);
            calendarMonthView.setCalendarPriceBeanList(mCalendarPriceBeanList);
            calendarMonthView.setOnDisableSelectDateListener(mOnDisableSelectDateListener);
            // init receives this month's week rows together with the shared map, through which the
            // view finds each day's descriptor.
            if (section < mCalendarCellsKey.size()) {
                calendarMonthView.init(mCalendarCellsKey.get(section), mCalendarCellsMap);
            }

            return calendarMonthView;
        }

        @Override
        public int getCount(int section) {
            return 1;
        }

        @Override
        protected Object getItem(int section, int position) {
            return mCalendarMonths.get(position);
        }
    }

    /**
     * A simple initializer used to preselect dates for the {@link CalendarPickerView}.
     * <p>
     * Functions inside of this utility class should ideally return the instance of the initalizer
     * itself, which enable developers to chain the setter methods of the initializer.
     * </p>
     */
    public class FluentInitializer {

        /**
         * The method used to pre-select an initial date the {@link CalendarPickerView}.
         * 预选初始日期的方法
         *
         * @param selectedDate to be pre-selected.
         */
        public FluentInitializer withSelectedDate(Date selectedDate) {
            // With a null date, Arrays.asList gives a one-element list that setSelectDates skips,
            // so the call only clears the old selection.
            return withSelectedDates(Arrays.asList(selectedDate));
        }

        /**
         * The method pre-select and initial list of dates on the {@link CalendarPickerView}.
         * 在{@link CalendarPickerView}上预先选择和初始日期列表的方法。
         *
         * @param selectedDates to be pre-selected.
         */
        public FluentInitializer withSelectedDates(Collection<Date> selectedDates) {
            setSelectDates(selectedDates);
            return this;
        }
    }

    public CalendarPickerView(@NonNull Context context) {
        this(context, null);
    }

    public CalendarPickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Changes the process-wide default time zone and locale. This affects every later
        // Calendar.getInstance, the midnight keys built here and the month header format.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));    //  设置系统默认时区
        Locale.setDefault(Locale.CHINA);
        mAdapter = new MonthAdapter(getContext());
        setDivider(null);
        setDividerHeight(0);
        this.setBackgroundColor(Color.parseColor("#FFFFFF"));
        this.setCacheColorHint(Color.parseColor("#FFFFFF"));
        this.setVerticalScrollBarEnabled(false);
        this.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Field initializers run before this constructor body, so these maps already exist here.
        // They reach a month view only when that view is inflated.
        mSpecialDays.putAll(CalendarHolidaysUtils.getMapDays(CalendarHolidaysUtils.mSpecialDays));
        mWorkDays.putAll(CalendarHolidaysUtils.getMapDays(CalendarHolidaysUtils.mWorkDays));
        mNonWorkDays.putAll(CalendarHolidaysUtils.getMapDays(CalendarHolidaysUtils.mNonWorkDays));
        mLunarDays.putAll(CalendarHolidaysUtils.getMapDays(CalendarHolidaysUtils.mLunarDays));
    }

    /**
     * Keyed by Integer and filled from CalendarHolidaysUtils in the constructor. They are public,
     * so other code can change them before month views are inflated.
     */
    public HashMap<Integer, String> mSpecialDays = new HashMap<>(), mWorkDays = new HashMap<>(), mNonWorkDays = new HashMap<>(), mLunarDays = new HashMap<>();

}

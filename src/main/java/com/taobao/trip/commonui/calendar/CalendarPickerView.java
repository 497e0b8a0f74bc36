/*
 * Shows a scrolling list of month grids between a minimum and maximum date and tracks a single,
 * multiple or range selection of days. init builds a CalendarMonthDescriptor and a grid of week
 * rows of CalendarMonthCellDescriptor for each month into the parallel lists months and
 * monthCells. validateAndUpdate then hands months to MonthAdapter, which renders each month as a
 * section header plus one CalendarMonthView. Clicks return through CellClickedListener to
 * applySelection, which updates selectedCells, selectedCals and the cells' selected and range
 * states, refreshes the adapter and notifies OnDateSelectedListener. init resets the mode to
 * SINGLE and clears every selection, so it must run before inMode, selectDate, highlightDates or
 * any scrolling, all of which search monthCells.
 */
package com.taobao.trip.commonui.calendar;

import com.taobao.trip.commonbusiness.calendar.data.CalendarMonthDescriptor;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.adapter.BaseSectionAdapter;
import com.taobao.trip.commonui.refreshview.RefreshListView;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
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
import java.util.TimeZone;

public class CalendarPickerView extends RefreshListView {
    /**
     * These lists, together with the texts, flags and disableWeeks below, are only stored here and
     * handed to each CalendarMonthView in MonthAdapter.getItemView; this class never reads their
     * contents.
     */
    private List<HashMap<String, String>> dayInfo;
    private List<HashMap<String, String>> dayNumberInfo;
    private List<HashMap<Date, String>> singleSelect;
    private List<HashMap<Date, String>> singleTripSelectList;
    private String sameDayText;
    private boolean isSingleMultiple;
    private List<HashMap<Date, String>> singleDisableSelectList;
    /**
     * When true, applySelection adds the clicked cell whenever at most one cell is selected, so
     * clicking the same day twice makes it both ends of a range.
     */
    private boolean canSameDay;
    private DateSelectableFilter dateSelectableFilter;
    /**
     * Cap on MULTIPLE selections; it is 0 until set, and at 0 every new click reaches the cap
     * check in updateMultipleSelection.
     */
    private int singleMultipleSelectNum;
    /**
     * Shown as a toast when the first selected cell reports isLaseEnable.
     */
    private String lastEnableText;
    private OnDateSelectedListener onDateSelectedListener;
    /**
     * Set from setRangeFirstSeclectDate; clearSelectedCells selects it again, and a range ending
     * before it is refused with rangeFirstSelectString as the toast.
     */
    private Date rangeFirstSelectDate;
    private String rangeFirstSelectString;
    private CalendarMonthView.onDisableSelectDateListener onDisableSelectDateListener;
    private int[] disableWeeks;
    private String selectedText;
    private String selectedSecondText;

    public static interface OnDateSelectedListener {
        void onDateSelected(Date date, CalendarMonthCellDescriptor calendarMonthCellDescriptor);

        void onDateUnselected(Date date);

        void onRangeFirstSelected();

        void onRangeSecondSelected();
    }

    public static interface DateSelectableFilter {
        boolean isDateSelectable(Date date);
    }

    private boolean displayOnly;
    private OnInvalidDateSelectedListener onInvalidDateSelectedListener;
    private boolean isStartEndSameDay;
    /**
     * Passed as isLastSelect by selectDateCell, so programmatic selections mark range cells
     * LASTSELECT and LASTSELECT_MID instead of FIRST, MIDDLE and LAST; clicks always pass false.
     */
    private boolean flightInitState;
    /**
     * When false, CellClickedListener ignores every click.
     */
    private boolean isCellClick;
    private boolean isShowToday;
    /**
     * Null leaves the month view's own color; a value is applied only when a month view is first
     * created.
     */
    private Integer rangSelectBgColor;
    /**
     * In MULTIPLE mode with a full selection, true rejects the new date and false clears the
     * selection so the new date starts over.
     */
    private boolean multipleToast;

    /**
     * Fallback used until setOnInvalidDateSelectedListener replaces it; it only logs the allowed
     * bounds.
     */
    private class DefaultOnInvalidDateSelectedListener implements OnInvalidDateSelectedListener {
        @Override
        public void onInvalidDateSelected(Date date) {
            Log.d("onInvalidDateSelected", "日期必须在" + dayFormat.format(minCal.getTime()) + "和"
                    + dayFormat.format(maxCal.getTime()) + "之间");
        }
    }

    public static interface OnInvalidDateSelectedListener {
        void onInvalidDateSelected(Date date);
    }

    /**
     * monthCells.get(i) holds the week rows of months.get(i); each row has seven cells, including
     * leading and trailing days of the neighbouring months.
     */
    private final List<List<List<CalendarMonthCellDescriptor>>> monthCells = new ArrayList<List<List<CalendarMonthCellDescriptor>>>();

    /**
     * One listener shared by every month view, so all clicks reach the same selection state.
     */
    final CalendarMonthView.onCalendarClickListener listener = new CellClickedListener();
    final List<CalendarMonthDescriptor> months = new ArrayList<CalendarMonthDescriptor>();
    /**
     * After both range ends are chosen, selectedCells holds the first end, the second end and then
     * every in-between cell, while selectedCals holds one calendar per accepted date.
     */
    final List<CalendarMonthCellDescriptor> selectedCells = new ArrayList<CalendarMonthCellDescriptor>();
    final List<CalendarMonthCellDescriptor> highlightedCells = new ArrayList<CalendarMonthCellDescriptor>();
    final List<Calendar> selectedCals = new ArrayList<Calendar>();
    final List<Calendar> highlightedCals = new ArrayList<Calendar>();

    /**
     * Compared against each cell in getMonthCells to set its today flag and passed to every month
     * view.
     */
    Calendar today;
    private MonthAdapter monthAdapter;

    private DateFormat monthLabelFormat;
    private DateFormat weekdayFormat;
    private DateFormat dayFormat;
    private Locale locale;
    private Calendar minCal;
    private Calendar maxCal;
    /**
     * Walks month by month from minCal to maxCal in init.
     */
    private Calendar monthCursor;

    private int dividerColor;
    private int dayTextNormalColor;
    private int textActiveColor;
    private int textActiveAltColor;
    private int cellBackgroundRes;
    private boolean disableBg = false;
    /**
     * Package-private; init always resets it to SINGLE.
     */
    SelectionMode selectionMode;

    public enum SelectionMode {
        SINGLE,
        MULTIPLE,
        RANGE,
    }

    public void setOnInvalidDateSelectedListener(OnInvalidDateSelectedListener listener) {
        onInvalidDateSelectedListener = listener;
    }

    /**
     * The adapter is created here but only installed by the first validateAndUpdate call.
     */
    public CalendarPickerView(Context context) {
        super(context);
        onInvalidDateSelectedListener = new DefaultOnInvalidDateSelectedListener();
        isStartEndSameDay = false;
        flightInitState = false;
        isCellClick = true;
        isShowToday = true;
        rangSelectBgColor = null;
        multipleToast = false;

        // Changes the JVM-wide default time zone and locale, so every argument-less
        // Calendar.getInstance and date format in the process uses GMT+8 and China.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        Locale.setDefault(Locale.CHINA);

        dividerColor = getResources().getColor(R.color.calendar_divider);
        cellBackgroundRes = R.drawable.calendar_bg_selector;
        // Unlike the neighbouring color fields, this keeps the resource id itself, and that id is
        // what CalendarMonthView receives.
        dayTextNormalColor = R.color.calendar_text_day_normal;
        textActiveColor = getResources().getColor(R.color.calendar_text_active);
        textActiveAltColor = getResources().getColor(R.color.calendar_text_active);

        monthAdapter = new MonthAdapter(getContext());
        setDivider(null);
        setDividerHeight(0);
        setBackgroundColor(Color.parseColor("#FFFFFF"));
        setCacheColorHint(Color.parseColor("#FFFFFF"));
        setVerticalScrollBarEnabled(false);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        locale = Locale.CHINA;
        today = Calendar.getInstance(locale);
        minCal = Calendar.getInstance(locale);
        maxCal = Calendar.getInstance(locale);
        monthCursor = Calendar.getInstance(locale);
        monthLabelFormat = new SimpleDateFormat("yyyy MMMM", locale);
        weekdayFormat = new SimpleDateFormat("EEE", locale);
        dayFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);

        // In the layout editor a one-year range with today selected is built so the preview has
        // something to draw.
        if (isInEditMode()) {
            Calendar sixMonthsFromNow = Calendar.getInstance(locale);
            sixMonthsFromNow.add(Calendar.YEAR, 1);
            init(new Date(), sixMonthsFromNow.getTime())
                    .withSelectedDate(new Date());
        }
    }

    /**
     * Inclusive on both ends; because init sets maxCal to one minute before maxDate's midnight, a
     * date at maxDate's midnight falls outside.
     */
    static boolean betweenDates(Date date, Calendar minCal, Calendar maxCal) {
        final Date min = minCal.getTime();
        return (date.equals(min) || date.after(min)) && (date.equals(maxCal.getTime()) || date.before(maxCal.getTime()));
    }

    /**
     * Works as a toggle: a date already selected is deselected and null is returned so the caller
     * adds nothing. Example with a cap of 3 and three dates selected: a fourth new date clears all
     * three when multipleToast is off (the fourth then becomes the only one), or returns null and
     * is rejected when multipleToast is on.
     */
    private Date updateMultipleSelection(Date date, Calendar newlySelectedCal) {
        for (CalendarMonthCellDescriptor cell : selectedCells) {
            if (cell.getDate().equals(date)) {
                cell.setSelected(false);
                // The break right after remove keeps the for-each loop from advancing its iterator
                // over the modified list.
                selectedCells.remove(cell);
                date = null;
                break;
            }
        }
        for (Calendar cal : selectedCals) {
            if (isSameDay(cal, newlySelectedCal)) {
                selectedCals.remove(cal);
                break;
            }
        }
        if (selectedCells.size() >= singleMultipleSelectNum) {
            if (multipleToast) {
                return null;
            }
            clearSelectedCells();
        }
        return date;
    }

    private static boolean isDateBetween(Calendar date, Calendar minCal, Calendar maxCal) {
        return betweenDates(date.getTime(), minCal, maxCal);
    }

    /**
     * After clearing, rangeFirstSelectDate is put back as the only selection, so every new range
     * starts from it. findMonthCell returns only selectable cells, so a date without a selectable
     * cell in the shown months marks no cell.
     */
    private void clearSelectedCells() {
        for (CalendarMonthCellDescriptor cell : selectedCells) {
            cell.setSelected(false);
        }
        selectedCells.clear();
        selectedCals.clear();

        if (rangeFirstSelectDate != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(rangeFirstSelectDate);
            selectedCals.add(cal);

            MonthCellWithMonthIndex monthCell = findMonthCell(cal.getTime());
            if (monthCell != null) {
                monthCell.cell.setSelected(true);
                selectedCells.add(monthCell.cell);
            }
        }
    }

    /**
     * Matches by calendar day only, ignoring the time of day.
     */
    private static boolean containsDate(List<Calendar> selectedCals, Calendar cal) {
        for (Calendar selectedCal : selectedCals) {
            if (isSameDay(cal, selectedCal)) {
                return true;
            }
        }
        return false;
    }

    private static String buildDateRangeMessage(Date minDate, Date maxDate) {
        return "minDate: " + minDate + "\n" + "maxDate: " + maxDate;
    }

    /**
     * Programmatic path: cells get a false click flag, the adapter is refreshed, and
     * flightInitState picks the LASTSELECT range states.
     */
    private boolean selectDateCell(Date date, CalendarMonthCellDescriptor monthCell, boolean fireListener) {
        return applySelection(date, monthCell, fireListener, false, flightInitState);
    }

    /**
     * Shared by clicks and selectDate. It clears the range state of the current cells, trims the
     * earlier selection according to the mode, adds the new cell, and in RANGE mode with two ends
     * marks both ends and fills the days between. Returns false when MULTIPLE toggled the date off
     * or rejected it, or when a RANGE end falls before the first end while rangeFirstSelectDate is
     * set; otherwise true.
     */
    private boolean applySelection(Date date, CalendarMonthCellDescriptor monthCell, boolean fireListener, boolean fromDefence, boolean isLastSelect) {
        final Calendar newlySelectedCal = Calendar.getInstance(locale);
        newlySelectedCal.setTime(date);
        // Normalising to midnight lets before() against stored calendars compare whole days.
        setMidnight(newlySelectedCal);

        for (CalendarMonthCellDescriptor cell : selectedCells) {
            cell.setRangeState(CalendarMonthCellDescriptor.RangeState.NONE);
        }

        switch (selectionMode) {
            case RANGE:
                // A stored same-day range (two equal calendars) drops its second end so the next
                // click extends from the first; any other complete range is cleared. Then a click
                // earlier than the single start clears it too.
                if (isStartEndSameDay) {
                    if (selectedCals.size() > 1) {
                        if (selectedCals.get(0).compareTo(selectedCals.get(1)) == 0 && selectedCells.size() > 1) {
                            selectedCals.remove(1);
                            selectedCells.remove(1);
                        } else {
                            clearSelectedCells();
                        }
                    }
                    if (selectedCals.size() == 1 && newlySelectedCal.before(selectedCals.get(0))) {
                        clearSelectedCells();
                    }
                } else {
                    // A third click after a complete range starts over, and so does a click
                    // earlier than the start: with a start on the 10th, clicking the 8th clears
                    // and makes the 8th the new start, unless rangeFirstSelectDate is restored.
                    if (selectedCals.size() > 1) {
                        clearSelectedCells();
                    } else if (selectedCals.size() == 1 && newlySelectedCal.before(selectedCals.get(0))) {
                        clearSelectedCells();
                    }
                }
                break;
            case MULTIPLE:
                date = updateMultipleSelection(date, newlySelectedCal);
                break;
            case SINGLE:
                clearSelectedCells();
                break;
            default:
                throw new IllegalStateException("Unknown selectionMode " + selectionMode);
        }

        if (date != null) {
            if (canSameDay) {
                if (selectedCells.size() <= 1) {
                    selectedCells.add(monthCell);
                    monthCell.setSelected(true);
                }
            } else {
                // A click on the cell already first in the list is not duplicated; if it is the
                // only calendar, that calendar is dropped so the append below leaves exactly one.
                if (selectedCells.size() == 0 || !selectedCells.get(0).equals(monthCell)) {
                    selectedCells.add(monthCell);
                    monthCell.setSelected(true);
                } else {
                    if (selectedCells.get(0).equals(monthCell)) {
                        selectedCells.remove(0);
                        selectedCells.add(0, monthCell);
                        if (selectedCals.size() == 1) {
                            selectedCals.remove(0);
                        }
                        monthCell.setSelected(true);
                    }
                }
            }
            selectedCals.add(newlySelectedCal);

            if (selectedCells.size() > 0) {
                for (CalendarMonthCellDescriptor cell : selectedCells) {
                    // Cells get true from clicks and false from selectDate.
                    cell.setClick(fireListener);
                }
            }
            // The toast appears only when this cell is the first and only selection.
            if (monthCell.isLaseEnable()) {
                if (!TextUtils.isEmpty(lastEnableText) && selectedCells.size() == 1) {
                    UIHelper.showToast(getContext(), lastEnableText, Toast.LENGTH_SHORT);
                }
            }


            // The ends are read before any in-between cells are appended, so indices 0 and 1 are
            // always the two ends here.
            if (selectionMode == SelectionMode.RANGE && selectedCells.size() > 1) {
                Date first = selectedCells.get(0).getDate();
                Date last = selectedCells.get(1).getDate();


                // Example: with rangeFirstSelectDate on the 10th, clicking the 8th clears back to
                // the 10th, appends the 8th as second end, and stops here with the toast and
                // false.
                if (last.before(first) && rangeFirstSelectDate != null) {
                    UIHelper.showToast(getContext(), rangeFirstSelectString, Toast.LENGTH_SHORT);
                    return false;
                }

                if (!isLastSelect) {
                    selectedCells.get(0).setRangeState(CalendarMonthCellDescriptor.RangeState.FIRST);
                } else {
                    selectedCells.get(0).setRangeState(CalendarMonthCellDescriptor.RangeState.LASTSELECT);
                }

                // Equal times mean a single-day range, drawn as ROUND.
                if (selectedCells.get(0).getDate().getTime() == selectedCells.get(1).getDate().getTime()) {
                    if (!isLastSelect) {
                        selectedCells.get(1).setRangeState(CalendarMonthCellDescriptor.RangeState.ROUND);
                    } else {
                        selectedCells.get(1).setRangeState(CalendarMonthCellDescriptor.RangeState.LASTSELECT);
                    }
                } else {
                    if (!isLastSelect) {
                        selectedCells.get(1).setRangeState(CalendarMonthCellDescriptor.RangeState.LAST);
                    } else {
                        selectedCells.get(1).setRangeState(CalendarMonthCellDescriptor.RangeState.LASTSELECT);
                    }
                }

                // Only selectable cells strictly between the ends are marked; for ends on the 3rd
                // and 6th, the 4th and 5th become MIDDLE. Neighbouring-month copies are never
                // selectable, so each day is marked once.
                for (List<List<CalendarMonthCellDescriptor>> month : monthCells) {
                    for (List<CalendarMonthCellDescriptor> week : month) {
                        for (CalendarMonthCellDescriptor singleCell : week) {
                            if (singleCell.getDate().after(first) && singleCell.getDate().before(last) && singleCell.isSelectable()) {
                                singleCell.setSelected(true);
                                if (!isLastSelect) {
                                    singleCell.setRangeState(CalendarMonthCellDescriptor.RangeState.MIDDLE);
                                } else {
                                    singleCell.setRangeState(CalendarMonthCellDescriptor.RangeState.LASTSELECT_MID);
                                }

                                selectedCells.add(singleCell);
                            }
                        }
                    }
                }
            }
        }

        // Clicks pass cell.isDefenceEanabled() here; when true the adapter is not refreshed by
        // this call.
        if (!fromDefence) {
            validateAndUpdate();
        }
        if (date != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Linear search over all grids that matches only selectable cells, so the neighbouring-month
     * copy of a day is never returned and dates outside the range or rejected by the filter give
     * null. monthIndex counts months, matching positions in months and monthCells.
     */
    private MonthCellWithMonthIndex findMonthCell(Date date) {
        final Calendar searchCal = Calendar.getInstance(locale);
        searchCal.setTime(date);
        final Calendar actCal = Calendar.getInstance(locale);
        int index = 0;
        for (List<List<CalendarMonthCellDescriptor>> month : monthCells) {
            for (List<CalendarMonthCellDescriptor> week : month) {
                for (CalendarMonthCellDescriptor singleCell1 : week) {
                    actCal.setTime(singleCell1.getDate());
                    if (isSameDay(actCal, searchCal) && singleCell1.isSelectable()) {
                        return new MonthCellWithMonthIndex(singleCell1, index);
                    }
                }
            }
            index++;
        }
        return null;
    }

    /**
     * Without a filter every date passes.
     */
    private boolean isDateSelectable2(Date date) {
        return dateSelectableFilter == null || dateSelectableFilter.isDateSelectable(date);
    }

    /**
     * Collections.sort sorts in place, so passing selectedCals reorders it ascending.
     */
    private static Calendar getLatestCalendar(List<Calendar> values) {
        if (values == null || values.size() == 0) {
            return null;
        }
        Collections.sort(values);
        return values.get(values.size() - 1);
    }

    private static Calendar getEarliestCalendar(List<Calendar> values) {
        if (values == null || values.size() == 0) {
            return null;
        }
        Collections.sort(values);
        return values.get(0);
    }

    /**
     * Compares the year, month and day fields of each calendar in its own time zone, ignoring time
     * of day.
     */
    private static boolean isSameDay(Calendar one, Calendar two) {
        return one.get(Calendar.MONTH) == two.get(Calendar.MONTH) && one.get(Calendar.YEAR) == two.get(Calendar.YEAR)
                && one.get(Calendar.DAY_OF_MONTH) == two.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Both dates are read through default-zone calendars, which the constructor set to GMT+8.
     */
    private static boolean isSameDate(Date one, Date two) {
        Calendar oneCal = Calendar.getInstance();
        Calendar twoCal = Calendar.getInstance();
        oneCal.setTime(one);
        twoCal.setTime(two);
        return isSameDay(oneCal, twoCal);
    }

    private static boolean isInMonth(Calendar cal, CalendarMonthDescriptor month) {
        return cal.get(Calendar.MONTH) == month.getMonth() && cal.get(Calendar.YEAR) == month.getYear();
    }

    /**
     * Scrolls to the first month holding any selected date; failing that, to the month containing
     * the current time, read from a fresh Calendar rather than the today field.
     */
    private void scrollToInitialMonth() {
        Integer selectedIndex = null;
        Integer todayIndex = null;
        Calendar today = Calendar.getInstance(locale);

        for (int i = 0; i < months.size(); i++) {
            CalendarMonthDescriptor month = months.get(i);
            if (selectedIndex == null) {
                for (Calendar selectedCal : selectedCals) {
                    if (isInMonth(selectedCal, month)) {
                        selectedIndex = i;
                        break;
                    }
                }

                // The current month is recorded only while no selected month has been found, and
                // once selectedIndex is set later months are skipped.
                if (selectedIndex == null && todayIndex == null && isInMonth(today, month)) {
                    todayIndex = i;
                }
            }
        }

        // A month holding a selected date wins over the current month.
        if (selectedIndex != null) {
            scrollToMonthIndex(selectedIndex);
        } else if (todayIndex != null) {
            scrollToMonthIndex(todayIndex);
        }
    }

    private void scrollToMonthIndex(int monthIndex) {
        scrollToMonthIndexDelayed(monthIndex, false);
    }

    /**
     * Runs after a 200 ms delay on the UI thread, keeping the first visible child's top offset
     * (clamped to at least 0). For monthIndex 2 the list moves to position 5, the month view after
     * the third header.
     */
    private void scrollToMonthIndexDelayed(final int monthIndex, boolean smoothScroll) {
        setAnimationSelected(false);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                View Months = CalendarPickerView.this.getChildAt(0);
                int top = Months == null ? 0 : Months.getTop();
                if (top < 0) {
                    top = 0;
                }
                // Each month takes two list positions: a section header and the month view.
                CalendarPickerView.this.setSelectionFromTop(monthIndex * 2 + 1, top);
            }
        }, 200);
        Log.d("Log", String.valueOf(smoothScroll));
    }

    /**
     * Clears out the hours/minutes/seconds/millis of a Calendar.
     */
    static void setMidnight(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Null and the epoch instant throw; a date outside minCal..maxCal is only logged, leaving
     * callers such as selectDate to reject it when findMonthCell finds no selectable cell.
     */
    private void validateDate(Date date) {
        if (date == null) {
            throw new IllegalArgumentException("Selected date must be non-null.");
        }
        if (date.getTime() == 0) {
            throw new IllegalArgumentException("Selected date must be non-zero.  " + date);
        }
        if (date.before(minCal.getTime()) || date.after(maxCal.getTime())) {
            UniApi.getLogger().w("Calendar", String.format("SelectedDate must be between minDate and maxDate."
                    + "%nminDate: %s%nmaxDate: %s%nselectedDate: %s", minCal.getTime(), maxCal.getTime(), date));
            Log.e("validateDate", "validateDate is validate time is " + date.getTime());
        }
    }

    /**
     * Builds week rows of seven cells starting on the first day of the week on or before the 1st.
     * Example with weeks starting Monday (2): if the 1st is Saturday (7) the offset is 2-7 = -5;
     * if the 1st is Sunday (1) the offset 1 is positive, becomes -6, and the grid starts six days
     * earlier. Rows are added while the cursor is still in the target month or an earlier one of
     * the same year, or in the previous year; the year limit ends a December grid.
     */
    public List<List<CalendarMonthCellDescriptor>> getMonthCells(CalendarMonthDescriptor month, Calendar startCal) {
        TimeZone tzc = TimeZone.getTimeZone("GMT+8");
        TimeZone.setDefault(tzc);
        Calendar cal = Calendar.getInstance(locale);
        cal.setTime(startCal.getTime());
        boolean selectable = false;
        List<List<CalendarMonthCellDescriptor>> cells = new ArrayList<List<CalendarMonthCellDescriptor>>();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        int firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        int offset = cal.getFirstDayOfWeek() - firstDayOfWeek;
        if (offset > 0) {
            offset -= 7;
        }
        cal.add(Calendar.DATE, offset);

        // Both calls sort selectedCals in place before the cells are built.
        final Calendar earliestSelectedCal = getEarliestCalendar(selectedCals);
        final Calendar latestSelectedCal = getLatestCalendar(selectedCals);
        while ((cal.get(Calendar.MONTH) < month.getMonth() + 1 || cal.get(Calendar.YEAR) < month.getYear())
                && cal.get(Calendar.YEAR) <= month.getYear()) {

            List<CalendarMonthCellDescriptor> weekCells = new ArrayList<CalendarMonthCellDescriptor>();
            cells.add(weekCells);
            for (int c = 0; c < 7; c++) {
                final Date date = cal.getTime();

                final boolean isCurrentMonth = cal.get(Calendar.MONTH) == month.getMonth();
                // Only in-month cells can show as selected, so neighbouring-month copies stay
                // plain.
                final boolean isSelected = isCurrentMonth && containsDate(selectedCals, cal);

                if (dateSelectableFilter != null) {
                    // A cell is selectable only inside its own month, within minCal..maxCal, and
                    // accepted by the filter when one is set.
                    selectable = isCurrentMonth && isDateBetween(cal, minCal, maxCal) && dateSelectableFilter.isDateSelectable(date);
                } else {
                    selectable = isCurrentMonth && isDateBetween(cal, minCal, maxCal);
                }

                final boolean isToday = isSameDay(cal, today);
                final boolean isSelectedFirst = containsDate(highlightedCals, cal);
                final boolean isMaxDate = isSameDay(maxCal, cal);
                final int value = cal.get(Calendar.DAY_OF_MONTH);

                CalendarMonthCellDescriptor.RangeState rangeState = CalendarMonthCellDescriptor.RangeState.NONE;

                // With two or more selected calendars, the earliest day is FIRST, the latest LAST
                // and days between MIDDLE, judged from selectedCals alone.
                if (selectedCals.size() > 1) {
                    if (isSameDay(earliestSelectedCal, cal)) {
                        rangeState = CalendarMonthCellDescriptor.RangeState.FIRST;
                    } else if (isSameDay(getLatestCalendar(selectedCals), cal)) {
                        rangeState = CalendarMonthCellDescriptor.RangeState.LAST;
                    } else if (isDateBetween(cal, earliestSelectedCal, latestSelectedCal)) {
                        rangeState = CalendarMonthCellDescriptor.RangeState.MIDDLE;
                    }
                }
                weekCells.add(new CalendarMonthCellDescriptor(date, isCurrentMonth, selectable, isSelected, isToday, isSelectedFirst, value, rangeState, isMaxDate, false));
                cal.add(Calendar.DATE, 1);
            }
        }
        return cells;
    }

    /**
     * Returns the first calendar in selectedCals, or null when nothing is selected.
     */
    public Date getSelectedDate() {
        return selectedCals.size() > 0 ? selectedCals.get(0).getTime() : null;
    }

    /**
     * Built from cells, so in RANGE mode it includes every in-between day; the result is sorted
     * ascending.
     */
    public List<Date> getSelectedDates() {
        List<Date> selectedDates = new ArrayList<Date>();
        for (CalendarMonthCellDescriptor cell : selectedCells) {
            selectedDates.add(cell.getDate());
        }
        Collections.sort(selectedDates);
        return selectedDates;
    }

    /**
     * Each date is validated (null or epoch throws); only dates with a selectable cell are
     * highlighted, then the adapter is set again to rebind the list.
     */
    public void highlightDates(Collection<Date> dates) {
        for (Date d : dates) {
            validateDate(d);
            MonthCellWithMonthIndex searchedCell = findMonthCell(d);
            if (searchedCell != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(d);
                CalendarMonthCellDescriptor monthCell = searchedCell.cell;
                highlightedCells.add(monthCell);
                highlightedCals.add(cal);
                monthCell.setHighlighted(true);
            }
        }
        monthAdapter.notifyDataSetChanged();
        setAdapter(monthAdapter);
    }

    public FluentInitializer init(Date minDate, Date maxDate) {
        return init(minDate, maxDate, Locale.CHINA);
    }

    /**
     * The argument checks only log; execution continues with the values given.
     */
    public FluentInitializer init(Date minDate, Date maxDate, Locale locale) {
        if (minDate == null || maxDate == null) {
            UniApi.getLogger().e(getClass().getSimpleName(), "minDate and maxDate must be non-null." + (buildDateRangeMessage(minDate, maxDate)));
        }
        if (minDate.after(maxDate)) {
            UniApi.getLogger().e(getClass().getSimpleName(), "minDate must be before maxDate.  " + buildDateRangeMessage(minDate, maxDate));
        }
        if (minDate.getTime() == 0 || maxDate.getTime() == 0) {
            UniApi.getLogger().e(getClass().getSimpleName(), "minDate and maxDate must be non-zero.  " + buildDateRangeMessage(minDate, maxDate));
        }
        if (locale == null) {
            UniApi.getLogger().e(getClass().getSimpleName(), "Locale is null.");
        }
        TimeZone tzc = TimeZone.getTimeZone("GMT+8");
        TimeZone.setDefault(tzc);

        this.locale = locale;
        this.today = Calendar.getInstance(locale);
        this.minCal = Calendar.getInstance(locale);
        this.maxCal = Calendar.getInstance(locale);
        this.monthCursor = Calendar.getInstance(locale);
        // Section header labels come from this pattern: a four-digit year, a dash and a two-digit
        // month.
        this.monthLabelFormat = new SimpleDateFormat("yyyy-MM");
        for (CalendarMonthDescriptor month : months) {
            month.setLabel(monthLabelFormat.format(month.getDate()));
        }
        this.weekdayFormat = new SimpleDateFormat("EEE", locale);
        this.dayFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        // Resets the mode and every selection and highlight, so inMode and withSelectedDates must
        // follow init.
        this.selectionMode = SelectionMode.SINGLE;
        this.selectedCals.clear();
        this.selectedCells.clear();
        this.highlightedCals.clear();
        this.highlightedCells.clear();
        this.monthCells.clear();
        this.months.clear();

        this.minCal.setTime(minDate);
        this.maxCal.setTime(maxDate);
        setMidnight(this.minCal);
        setMidnight(this.maxCal);
        displayOnly = false;

        // Makes maxDate exclusive: for maxDate at midnight of day D, maxCal becomes 23:59 of D-1,
        // so D is not selectable and the last month shown is the one containing D-1.
        this.maxCal.add(Calendar.MINUTE, -1);
        this.monthCursor.setTime(this.minCal.getTime());
        final int maxMonth = this.maxCal.get(Calendar.MONTH);
        final int maxYear = this.maxCal.get(Calendar.YEAR);
        while ((this.monthCursor.get(Calendar.MONTH) <= maxMonth // Up to, including the month.
                || this.monthCursor.get(Calendar.YEAR) < maxYear) // Up to the year.
                && this.monthCursor.get(Calendar.YEAR) < maxYear + 1) { // But not > next yr.
            // Each pass appends to monthCells and months in the same order, keeping their indices
            // aligned for MonthAdapter and findMonthCell. Example: minDate in November and maxCal
            // in February of the next year give four months, November through February.
            Date monthDate = this.monthCursor.getTime();
            final CalendarMonthDescriptor month = new CalendarMonthDescriptor(
                    this.monthCursor.get(Calendar.MONTH), this.monthCursor.get(Calendar.YEAR), monthDate,
                    this.monthLabelFormat.format(monthDate));
            this.monthCells.add(getMonthCells(month, this.monthCursor));
            this.months.add(month);
            this.monthCursor.add(Calendar.MONTH, 1);
        }
        validateAndUpdate();
        return new FluentInitializer();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * validateDate throws on null; a date without a selectable cell does not scroll.
     */
    public void scrollToMonth(Date date, boolean isAnimation) {
        validateDate(date);
        MonthCellWithMonthIndex monthCellWithIndex = findMonthCell(date);
        if (monthCellWithIndex != null) {
            scrollToMonthIndexDelayed(monthCellWithIndex.monthIndex, isAnimation);
        }
    }

    /**
     * Null returns quietly; otherwise scrolls only when the date has a selectable cell.
     */
    public void scrollToSelectedMonth(Date date) {
        if (date == null) {
            return;
        }
        MonthCellWithMonthIndex monthCellWithIndex = findMonthCell(date);
        if (monthCellWithIndex != null) {
            scrollToMonthIndex(monthCellWithIndex.monthIndex);
        }
    }

    public boolean selectDate(Date date) {
        return selectDate(date, false);
    }

    /**
     * Pairs a found cell with its month's index in months and monthCells.
     */
    private static class MonthCellWithMonthIndex {
        public CalendarMonthCellDescriptor cell;
        public int monthIndex;

        public MonthCellWithMonthIndex(CalendarMonthCellDescriptor cell, int monthIndex) {
            this.cell = cell;
            this.monthIndex = monthIndex;
        }
    }

    /**
     * Out-of-range or filtered dates go to the invalid-date listener; valid ones go through
     * applySelection, then the outcome is reported.
     */
    private class CellClickedListener implements CalendarMonthView.onCalendarClickListener {
        @Override
        public void handleClick(CalendarMonthCellDescriptor cell) {
            if (!isCellClick) {
                return;
            }
            Date clickedDate = cell.getDate();
            if (!betweenDates(clickedDate, minCal, maxCal) || !isDateSelectable2(clickedDate)) {
                if (onInvalidDateSelectedListener != null) {
                    onInvalidDateSelectedListener.onInvalidDateSelected(clickedDate);
                }
            } else {
                boolean wasSelected = applySelection(clickedDate, cell, true, cell.isDefenceEanabled(), false);
                if (onDateSelectedListener != null) {
                    if (wasSelected) {
                        onDateSelectedListener.onDateSelected(clickedDate, cell);
                    } else {
                        // When multipleToast is on and the selection is full, the rejected click
                        // reports null instead of the clicked date.
                        if (multipleToast && singleMultipleSelectNum > 0 && selectedCells.size() == singleMultipleSelectNum) {
                            onDateSelectedListener.onDateUnselected(null);
                        } else {
                            onDateSelectedListener.onDateUnselected(clickedDate);
                        }
                    }
                    // Fires in every mode from the clicked cell's state after applySelection: LAST
                    // or ROUND reports the second end, MIDDLE reports nothing, any other state
                    // reports the first end.
                    if ((cell.getRangeState() == CalendarMonthCellDescriptor.RangeState.LAST || cell.getRangeState() == CalendarMonthCellDescriptor.RangeState.ROUND)) {
                        onDateSelectedListener.onRangeSecondSelected();
                    } else if (cell.getRangeState() != CalendarMonthCellDescriptor.RangeState.MIDDLE) {
                        onDateSelectedListener.onRangeFirstSelected();
                    }
                }
            }
        }
    }

    /**
     * Each section is one month: the header shows the month label and the single item is that
     * month's CalendarMonthView.
     */
    private class MonthAdapter extends BaseSectionAdapter {

        List<CalendarMonthDescriptor> months = new ArrayList<CalendarMonthDescriptor>();
        private final LayoutInflater inflater = LayoutInflater.from(CalendarPickerView.this.getContext());


        private MonthAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount(int section) {
            return 1;
        }

        @Override
        protected Object getItem(int section, int position) {
            return months.get(position);
        }

        @Override
        protected View getItemView(View convertView, int section, int position) {
            // Recycled views are created once; the setters below run on every bind, so changes to
            // those values show on the next bind, while rangSelectBgColor applies only at
            // creation.
            CalendarMonthView monthView = (CalendarMonthView) convertView;

            if (monthView == null) {
                monthView = CalendarMonthView.create(selectionMode, null, this.inflater, weekdayFormat, listener, today, dividerColor,
                        cellBackgroundRes, dayTextNormalColor, textActiveColor, textActiveAltColor, selectedText, selectedSecondText);
                if (rangSelectBgColor != null) {
                    monthView.setRangSelectBgColor(rangSelectBgColor);
                }
            }
            monthView.setDisableWeeks(disableWeeks);
            monthView.setDayInfo(dayInfo);
            monthView.setDayNumberInfos(dayNumberInfo);
            monthView.setSingleSelect(singleSelect);
            monthView.setSingleTripSelect(singleTripSelectList);
            monthView.setSingleDisableSelect(singleDisableSelectList, disableBg);
            monthView.setSameDayText(sameDayText);
            monthView.setIsMultiple(isSingleMultiple);
            monthView.setIsShowToday(isShowToday);
            monthView.setOnDisableSelectDateListener(onDisableSelectDateListener);
            monthView.setRangeFirstSeclectDate(rangeFirstSelectDate);


            // Section i binds months.get(i) with monthCells.get(i).
            monthView.init(months.get(section), monthCells.get(section), displayOnly);
            return monthView;
        }

        @Override
        public View getSectionView(View convertView, int section) {
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.trip_calendar_section, null);
                TextView textView = (TextView) convertView.findViewById(R.id.title);
                textView.setText(months.get(section).getLabel());
            } else {
                TextView textView = (TextView) convertView.findViewById(R.id.title);
                textView.setText(months.get(section).getLabel());
            }
            return convertView;
        }

        @Override
        public int getSectionCount() {
            return months.size();
        }

        /**
         * The field starts as an empty list, so it is cleared and refilled from the given list,
         * leaving the adapter with its own copy.
         */
        public void setDataList(List<CalendarMonthDescriptor> months1) {
            if (null != months) {
                months.clear();
                months.addAll(months1);
            } else {
                this.months = months1;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Only the first call installs the adapter. Every call refreshes its copy of months.
     */
    public void validateAndUpdate() {
        monthAdapter.setDataList(this.months);
        if (getAdapter() == null) {
            setAdapter(monthAdapter);
        }
        monthAdapter.notifyDataSetChanged();
    }

    /**
     * validateDate throws on null or epoch; returns false when the date has no selectable cell or
     * the filter rejects it, and scrolls to its month only when the selection succeeds.
     */
    public boolean selectDate(Date date, boolean scroll) {
        validateDate(date);

        MonthCellWithMonthIndex monthCellWithMonthIndex = findMonthCell(date);
        if (monthCellWithMonthIndex == null || !isDateSelectable2(date)) {
            return false;
        }

        final boolean result = selectDateCell(date, monthCellWithMonthIndex.cell, false);
        if (result) {
            scrollToMonthIndexDelayed(monthCellWithMonthIndex.monthIndex, scroll);
        }
        return result;
    }


    /**
     * Chained from the value init returns, so every call here runs after init has rebuilt the
     * months.
     */
    public class FluentInitializer {
        /**
         * Replaces the weekday format; only month views created afterwards use it, since the
         * format is handed over at creation.
         */
        public FluentInitializer setShortWeekdays(String[] newShortWeekdays) {
            DateFormatSymbols symbols = new DateFormatSymbols(locale);
            symbols.setShortWeekdays(newShortWeekdays);
            weekdayFormat = new SimpleDateFormat("EEE", symbols);
            return this;
        }

        /**
         * Refreshes the adapter so views bound afterwards are built for the new mode.
         */
        public FluentInitializer inMode(SelectionMode mode) {
            selectionMode = mode;
            validateAndUpdate();
            return this;
        }

        public FluentInitializer withSelectedDate(Date selectedDates) {
            return withSelectedDates(Arrays.asList(selectedDates));
        }

        /**
         * Dates go through selectDate in order, so in RANGE mode the first becomes the start; then
         * the list scrolls to the first selected month.
         */
        public FluentInitializer withSelectedDates(Collection<Date> selectedDates) {
            if (selectedDates != null) {
                for (Date date : selectedDates) {
                    selectDate(date);
                }
            }
            scrollToInitialMonth();
            validateAndUpdate();
            return this;
        }

        public FluentInitializer withHighlightedDate(Date highlightedDates) {
            return withHighlightedDates(Arrays.asList(highlightedDates));
        }

        public FluentInitializer withHighlightedDates(Collection<Date> highlightedDates) {
            highlightDates(highlightedDates);
            return this;
        }

        /**
         * The flag reaches each month view through init on its next bind.
         */
        public FluentInitializer displayOnly() {
            CalendarPickerView.this.displayOnly = true;
            return this;
        }
    }

    public void setFlightInitState(boolean flightInitState) {
        this.flightInitState = flightInitState;
    }

    public void setIsSingleMultiple(boolean isSingleMultiple) {
        this.isSingleMultiple = isSingleMultiple;
    }

    /**
     * Reached in updateMultipleSelection when the selected cell count is at least this value.
     */
    public void setSingleMultipleSelectNum(int singleMultipleSelectNum) {
        this.singleMultipleSelectNum = singleMultipleSelectNum;
    }

    public void setDateSelectableFilter(DateSelectableFilter dateSelectableFilter) {
        this.dateSelectableFilter = dateSelectableFilter;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.onDateSelectedListener = listener;
    }

    /**
     * Matches by calendar day, including neighbouring-month copies of the day in other grids; the
     * break leaves only the current week row, so every match refreshes the data and scrolls.
     */
    public void setHighlightDay(Date day) {
        for (List<List<CalendarMonthCellDescriptor>> weeks : monthCells) {
            for (List<CalendarMonthCellDescriptor> days : weeks) {
                for (CalendarMonthCellDescriptor cell : days) {
                    if (isSameDate(cell.getDate(), day)) {
                        cell.setShine(true);
                        monthAdapter.setDataList(months);
                        scrollToSelectedMonth(day);
                        break;
                    }
                }
            }
        }
    }

    public void setDayInfo(List<HashMap<String, String>> dayInfo) {
        this.dayInfo = dayInfo;
    }

    public void setDisableBg(boolean disableBg) {
        this.disableBg = disableBg;
    }

    public void setDisableWeeks(int[] disableWeeks) {
        this.disableWeeks = disableWeeks;
    }

    public void setIsCellClick(boolean isCellClick) {
        this.isCellClick = isCellClick;
    }

    public void setIsShowToday(boolean isShowToday) {
        this.isShowToday = isShowToday;
    }

    public void setIsStartEndSameDay(boolean isStartEndSameDay) {
        this.isStartEndSameDay = isStartEndSameDay;
    }

    public void setLastEnableText(String lastEnableText) {
        this.lastEnableText = lastEnableText;
    }

    /**
     * Applies only to month views created after the call.
     */
    public void setRangSelectBgColor(int color) {
        this.rangSelectBgColor = color;
    }

    public void setSameDayText(String sameDayText) {
        this.sameDayText = sameDayText;
    }

    public void setSingleSelect(List<HashMap<Date, String>> singleSelect) {
        this.singleSelect = singleSelect;
    }

    public void setSingleTripSelect(List<HashMap<Date, String>> singleTripSelect) {
        this.singleTripSelectList = singleTripSelect;
    }

    public void setSingleDisableSelect(List<HashMap<Date, String>> singleDisableSelect) {
        singleDisableSelectList = singleDisableSelect;
    }

    public void setOnDisableSelectDateListener(CalendarMonthView.onDisableSelectDateListener onDisableSelectDateListener) {
        this.onDisableSelectDateListener = onDisableSelectDateListener;
    }

    /**
     * Parses yyyy-MM-dd in the default time zone; a string that fails to parse leaves the earlier
     * value in place.
     */
    public void setRangeFirstSeclectDate(String rangeFirstSeclectDate) {
        try {
            this.rangeFirstSelectDate = new SimpleDateFormat("yyyy-MM-dd").parse(rangeFirstSeclectDate);
        } catch (ParseException e) {
        }
    }

    public void setRangeFirstSelectString(String rangeFirstSelectString) {
        this.rangeFirstSelectString = rangeFirstSelectString;
    }

    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
    }

    public void setSelectedSecondText(String selectedSecondText) {
        this.selectedSecondText = selectedSecondText;
    }

    public void setMultipleToast(boolean multipleToast) {
        this.multipleToast = multipleToast;
    }

    public void setDayNumberInfo(List<HashMap<String, String>> dayNumberInfo) {
        this.dayNumberInfo = dayNumberInfo;
    }

    public void setCanSameDay(boolean canSameDay) {
        this.canSameDay = canSameDay;
    }
}

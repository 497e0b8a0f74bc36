/*
 * Renders one month of a calendar picker into a pre-inflated grid of week rows and day cells,
 * driven by per-cell descriptors and by data lists set on the view beforehand. create() inflates
 * and styles the view, and init() then walks every cell and runs a fixed chain of binders. The
 * chain is: shine animation and background, holiday marks, trip labels, range labels, price-style
 * third text, day-number overrides, and finally enable and disable rules. Each step may overwrite
 * texts and colours set by earlier ones, so their order in init() decides what the user sees.
 * Setters store lists, colours and flags in fields, which take effect on the next init() call.
 */
package com.taobao.trip.commonui.calendar;

import com.taobao.trip.commonbusiness.calendar.data.CalendarMonthDescriptor;
import com.taobao.trip.commonbusiness.utils.ColorUtils;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenvelix.rseller2.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.calendar.CalendarMonthCellDescriptor.RangeState;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * A LinearLayout whose layout must contain a CalendarGridView with id calendar_grid, holding six
 * CalendarRowView children of CalendarCellView cells; init() reads them by index.
 */
public class CalendarMonthView extends LinearLayout {
    /**
     * Static, so every instance shares it, and each call to create() replaces the value for all
     * month views.
     */
    private static CalendarPickerView.SelectionMode selectionMode;
    /**
     * Assigned in onFinishInflate; every styling setter forwards to it, so they only work once
     * inflation has finished.
     */
    CalendarGridView grid;
    private String selectedText;
    /**
     * Reset to false before each cell in init(), and set to true in applyRangeState when the cell
     * is drawn as a range end or a selected start. The today colour check at the end of that
     * method reads it.
     */
    private boolean selectedFound;
    private onCalendarClickListener clickListener;
    /**
     * Each map is keyed by a date formatted as yyyy-MM-dd, with a value of the form
     * text:textColor:backgroundColor, parsed by applyThirdTextInfo.
     */
    private List<HashMap<String, String>> dayInfos;
    /**
     * Maps keyed by yyyy-MM-dd whose non-empty values replace the day number shown in a cell.
     */
    private List<HashMap<String, String>> dayNumberInfos;
    private boolean isMultiple;
    /**
     * Maps keyed by exact Date whose values become a cell's first-line label. Lookups use Date
     * equality, so a key only matches a cell date with the same millisecond value.
     */
    private List<HashMap<Date, String>> singleSelects;
    /**
     * Dates in these maps are made unclickable in bindCell. disableSelectOnly then chooses between
     * greying them out and reporting taps to disableSelectDateListener.
     */
    private List<HashMap<Date, String>> singleDisableSelects;
    /**
     * Like singleSelects, keyed by exact Date. Labels from here are applied by
     * setSingleTirpCalendar, and in applyRangeState for range-end cells that were clicked.
     */
    private List<HashMap<Date, String>> tripSelects;
    private String selectedSecondText;
    private String sameDayText;
    /**
     * When null, a ROUND cell shows sameDayText regardless of its click flag.
     */
    private Date rangeFirstSelectDate;
    private Context context;
    private boolean showToday = true;
    /**
     * Null means the calendar_selected_range_bg resource colour is used for range middles and
     * singleSelects cells. Once set through setRangSelectBgColor it stays non-null for this view.
     */
    private Integer rangeSelectBgColor = null;
    private onDisableSelectDateListener disableSelectDateListener;
    /**
     * True greys out disabled dates; false keeps their look but routes taps to the disabled-date
     * listener.
     */
    private boolean disableSelectOnly = false;
    /**
     * Values are compared with Calendar.DAY_OF_WEEK, so 1 means Sunday and 7 means Saturday. Cells
     * on matching weekdays are disabled in bindCell.
     */
    public int[] disWeeks;

    public CalendarMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Builds a styled month view but does not bind any cells; the caller must set data lists and
     * then call init(). A dayBackgroundResId of 0 leaves the grid's default day background in
     * place. The listener is stored and handed to each week row during init().
     */
    public static CalendarMonthView create(CalendarPickerView.SelectionMode selectionMode, ViewGroup parent, LayoutInflater inflater,
                                           DateFormat weekdayNameFormat, onCalendarClickListener listener, Calendar today,
                                           int dividerColor, int dayBackgroundResId, int dayTextColorResId, int titleTextColor, int eachCalendarDayCount,
                                           String selectedText, String selectedSecondText) {

        // Writes the shared static field, so the most recent create() call decides the mode for
        // all instances.
        CalendarMonthView.selectionMode = selectionMode;
        android.util.Log.d("CalendarMonthView", "create" + CalendarMonthView.selectionMode + "," + weekdayNameFormat + "," + eachCalendarDayCount);

        // Passing false for attachToRoot keeps the view out of the parent; the caller adds it.
        // onFinishInflate has already run by the time this returns, so grid is set before the
        // setters below call into it.
        CalendarMonthView view = (CalendarMonthView) inflater.inflate(R.layout.trip_calendar_month, parent, false);
        view.setDividerColor(dividerColor);
        view.setDayTextColor(dayTextColorResId);
        view.setTitleTextColor(titleTextColor);
        view.setSelectedText(selectedText);
        view.setSelectedSecondText(selectedSecondText);
        if (dayBackgroundResId != 0) {
            view.setDayBackground(dayBackgroundResId);
        }
        // The loop sets the day-of-week field on the caller's Calendar once for each of the seven
        // weekdays starting at its first day of week. Values above 7 are passed straight to
        // Calendar.set.
        int originalDayOfWeek = today.get(Calendar.DAY_OF_WEEK);
        int firstDayOfWeek = today.getFirstDayOfWeek();
        for (int offset = 0; offset < 7; offset++) {
            today.set(Calendar.DAY_OF_WEEK, firstDayOfWeek + offset);
        }
        // Puts the day-of-week field back to the value read before the loop.
        today.set(Calendar.DAY_OF_WEEK, originalDayOfWeek);
        view.clickListener = listener;
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The grid lookup must happen here rather than in the constructor, because child views
        // exist only after inflation finishes.
        grid = (CalendarGridView) findViewById(R.id.calendar_grid);
    }

    /**
     * The day background, divider colour and day text colour setters below simply delegate to the
     * grid.
     */
    public void setDayBackground(int dayBackgroundResId) {
        grid.setDayBackground(dayBackgroundResId);
    }

    public void setDividerColor(int dividerColor) {
        grid.setDividerColor(dividerColor);
    }

    public void setDayTextColor(int dayTextColorResId) {
        grid.setDayTextColor(dayTextColorResId);
    }

    public void setTitleTextColor(int textColor) {
    }

    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
    }

    /**
     * If the cell is flagged to shine, it paints the selected background and fades the cell's
     * alpha 1 to 0 to 1 over 1000 ms. Only after that does it apply the normal background.
     * Otherwise it applies the normal background at once.
     */
    private void animateShine(final CalendarMonthCellDescriptor cell, final CalendarCellView cellView) {
        if (cell.isShine()) {
            cellView.setBackgroundResource(R.color.calendar_selected_day_bg);
            // Animates the view's alpha property by name through the nineoldandroids
            // ObjectAnimator, so it runs without the platform animation API.
            ObjectAnimator valueAnimator = ObjectAnimator.ofFloat(cellView, "alpha", 1f, 0f, 1f);
            valueAnimator.setDuration(1000);
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Clearing the flag first means a later init() will not replay the shine. The
                    // applyCellState call then lays the normal background over whatever the rest
                    // of init() painted in the meantime.
                    cell.setShine(false);
                    CalendarMonthView.this.applyCellState(cell, cellView);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            valueAnimator.start();
        } else {
            // Runs synchronously within init(), before the later binders, so they can still
            // override this background.
            applyCellState(cell, cellView);
        }
    }

    /**
     * Picks one background in priority order: unselectable cells get the disabled colour; selected
     * cells other than LASTSELECT_MID get the selected colour; all others get the active-month
     * colour. Enabled and selectable flags follow the same split.
     */
    private void applyCellState(final CalendarMonthCellDescriptor mMonthCellDescriptor, CalendarCellView cellView) {
        if (!mMonthCellDescriptor.isSelectable()) {
            cellView.setEnabled(false);
            cellView.setSelectable(false);
            cellView.setBackgroundColor(this.getResources().getColor(R.color.calendar_disable_month_bg));
        } else if (mMonthCellDescriptor.isSelected() && mMonthCellDescriptor.getRangeState() != RangeState.LASTSELECT_MID) {
            cellView.setEnabled(true);
            cellView.setSelectable(true);
            cellView.setBackgroundColor(this.getResources().getColor(R.color.calendar_selected_day_bg));
            // A selected MIDDLE cell overrides the selected colour with the custom range colour
            // when one was set, and otherwise with the range resource colour.
            if (mMonthCellDescriptor.getRangeState() == RangeState.MIDDLE) {
                if (rangeSelectBgColor != null) {
                    cellView.setBackgroundColor(rangeSelectBgColor);
                } else {
                    cellView.setBackgroundColor(this.getResources().getColor(R.color.calendar_selected_range_bg));
                }
            }
        } else {
            cellView.setEnabled(true);
            cellView.setSelectable(true);
            cellView.setBackgroundColor(this.getResources().getColor(R.color.calendar_active_month_bg));
        }
    }

    /**
     * Fills the holiday icon and the first text line from CalendarHolidays lookups for the cell's
     * date. It then colours the day number, and finally lets any singleSelects label replace the
     * first line.
     */
    private void bindHolidayText(CalendarMonthCellDescriptor mMonthCellDescriptor, Calendar cal, CalendarCellView cellView) {

        String holidayName = CalendarHolidays.getCalendarSpecial(cal);
        String holidayDesc = CalendarHolidays.getWorkDay(cal);
        String holidayRestDesc = CalendarHolidays.getNonWorkDay(cal);

        // The work-day icon wins when both lookups return text; neither clears the image.
        if (!TextUtils.isEmpty(holidayDesc)) {
            cellView.firstImage.setImageResource(R.drawable.icon_calendar_ban);
        } else if (!TextUtils.isEmpty(holidayRestDesc)) {
            cellView.firstImage.setImageResource(R.drawable.icon_calendar_xiu);
        } else {
            cellView.firstImage.setImageDrawable(null);
        }

        // Unselectable cells always get the unselectable colour. The six fixed holiday names
        // listed below get grey text when no range end has been found, and other names get the
        // today-text colour.
        if (holidayName != null) {
            cellView.firstText.setText(holidayName);
            if (mMonthCellDescriptor.isSelectable()) {
                // Uses the calendar_today colour when selectedFound is true and the cell is
                // neither LASTSELECT nor LASTSELECT_MID.
                if (selectedFound && mMonthCellDescriptor.getRangeState() != RangeState.LASTSELECT && mMonthCellDescriptor.getRangeState() != RangeState.LASTSELECT_MID) {
                    cellView.firstText.setTextColor(this.getResources().getColor(R.color.calendar_today));
                } else if ("初二".equals(holidayName) || "初三".equals(holidayName) || "初四".equals(holidayName) ||
                        "初五".equals(holidayName) || "初六".equals(holidayName) || "立春".equals(holidayName)) {
                    cellView.firstText.setTextColor(this.getResources().getColor(R.color.calendar_text_grey));
                } else {
                    cellView.firstText.setTextColor(this.getResources().getColor(R.color.calendar_today_text));
                }
            } else {
                cellView.firstText.setTextColor(this.getResources().getColor(R.color.calendar_text_unselectable_text));
            }
        } else {
            cellView.firstText.setText("");
        }

        // Replaces any holiday name with a fixed literal label, unless setIsShowToday(false) was
        // called.
        if (mMonthCellDescriptor.isToday() && showToday) {
            cellView.firstText.setTextColor(this.getResources().getColor(R.color.calendar_today_text));
            cellView.firstText.setText("今天");
        }

        // Unselectable cells keep their previous number colour here. Their unselectable look comes
        // from applyRangeState and bindCell.
        if (mMonthCellDescriptor.isSelectable()) {
            int weekDay = cal.get(Calendar.DAY_OF_WEEK);
            if (holidayName != null) {
                if ("初二".equals(holidayName) || "初三".equals(holidayName) || "初四".equals(holidayName) ||
                        "初五".equals(holidayName) || "初六".equals(holidayName) || "立春".equals(holidayName)) {
                    cellView.secondText.setTextColor(this.getResources().getColor(R.color.calendar_text_active));
                } else {
                    cellView.secondText.setTextColor(this.getResources().getColor(R.color.calendar_today_text));
                }
            } else {
                // Weekends get the highlight colour for the day number.
                if (weekDay == Calendar.SUNDAY || weekDay == Calendar.SATURDAY) {
                    cellView.secondText.setTextColor(this.getResources().getColor(R.color.calendar_today_text));
                } else {
                    cellView.secondText.setTextColor(this.getResources().getColor(R.color.calendar_text_active));
                }
            }
        }

        // Each list entry that maps this exact date overwrites the first line, so the last
        // matching map wins.
        if (singleSelects != null) {

            for (HashMap<Date, String> singleSelect : singleSelects) {
                if (singleSelect == null || singleSelect.get(mMonthCellDescriptor.getDate()) == null) {
                    continue;
                }
                // A trailing space is appended to the label.
                cellView.firstText.setText(singleSelect.get(mMonthCellDescriptor.getDate()) + " ");

                if (mMonthCellDescriptor.isSelectable()) {
                    int unselectableColor = Color.parseColor("#3d3d3d");
                    cellView.secondText.setTextColor(unselectableColor);
                    cellView.firstText.setTextColor(unselectableColor);
                    if (rangeSelectBgColor != null) {
                        cellView.setBackgroundColor(rangeSelectBgColor);
                    } else {
                        cellView.setBackgroundColor(this.getResources().getColor(R.color.calendar_selected_range_bg));
                    }

                } else {
                    cellView.secondText.setTextColor(this.getResources().getColor(R.color.calendar_text_unselectable_text));
                    cellView.firstText.setTextColor(this.getResources().getColor(R.color.calendar_text_unselectable_text));
                }

            }
        }
    }
    /**
     * Sets labels and colours from the cell's RangeState. ROUND shows a same-day or start label,
     * LAST shows an end label, a plain selected cell shows a start label, and MIDDLE only
     * recolours the number. For LAST and start cells, a singleSelects label replaces the default
     * when the cell was not clicked, and a tripSelects label when it was.
     */
    private void applyRangeState(final CalendarMonthCellDescriptor mMonthCellDescriptor, CalendarCellView cellView) {

        // With a first range date set, an unclicked ROUND cell shows selectedText and a clicked
        // one shows sameDayText.
        if (mMonthCellDescriptor.getRangeState() == RangeState.ROUND) {
            if (rangeFirstSelectDate == null) {
                cellView.firstText.setText(sameDayText);
            } else if (!mMonthCellDescriptor.isClick()) {
                cellView.firstText.setText(selectedText);
            } else {
                cellView.firstText.setText(sameDayText);
            }

            cellView.secondText.setTextColor(this.getResources().getColor(R.color.calendar_today));
            cellView.firstText.setTextColor(this.getResources().getColor(R.color.calendar_today));

        } else if (mMonthCellDescriptor.getRangeState() == RangeState.LAST) {
            // The day number is rewritten here because earlier binders may have changed its text
            // colour or content.
            cellView.secondText.setText(Integer.toString(mMonthCellDescriptor.getValue()));
            cellView.firstText.setTextColor(this.getResources().getColor(R.color.calendar_today));
            cellView.secondText.setTextColor(this.getResources().getColor(R.color.calendar_today));
            cellView.thirdText.setTextColor(this.getResources().getColor(R.color.calendar_text_third_normal));
            // Marks this cell as a found range end, which suppresses the today colour at the end
            // of this method.
            selectedFound = true;
            if (!TextUtils.isEmpty(selectedSecondText)) {
                cellView.firstText.setText(selectedSecondText);
            } else {
                cellView.firstText.setText("离开");
            }

            // singleSelects labels apply only to unclicked cells, while tripSelects labels below
            // apply only to clicked ones; the two loops never both write for the same click state.
            if (singleSelects != null) {
                for (HashMap<Date, String> singleSelect : singleSelects) {
                    if (singleSelect == null || singleSelect.get(mMonthCellDescriptor.getDate()) == null) {
                        continue;
                    }

                    if (!mMonthCellDescriptor.isClick()) {
                        cellView.firstText.setText(singleSelect.get(mMonthCellDescriptor.getDate()) + " ");
                    }
                }
            }

            if (tripSelects != null) {
                for (HashMap<Date, String> singleSelect : tripSelects) {
                    if (singleSelect == null || singleSelect.get(mMonthCellDescriptor.getDate()) == null) {
                        continue;
                    }

                    if (mMonthCellDescriptor.isClick()) {
                        cellView.firstText.setText(singleSelect.get(mMonthCellDescriptor.getDate()) + " ");
                    }
                }
            }

        } else if (mMonthCellDescriptor.isSelected() &&
                (mMonthCellDescriptor.getRangeState() != RangeState.MIDDLE) &&
                (mMonthCellDescriptor.getRangeState() != RangeState.LASTSELECT) &&
                (mMonthCellDescriptor.getRangeState() != RangeState.LASTSELECT_MID)
                ) {
            // Covers selected cells that are not MIDDLE, LASTSELECT or LASTSELECT_MID, which are
            // the start of a range or a single pick. They get selectedText, or a fixed literal
            // label when it is empty.
            cellView.secondText.setText(Integer.toString(mMonthCellDescriptor.getValue()));
            cellView.firstText.setTextColor(this.getResources().getColor(R.color.calendar_today));
            cellView.secondText.setTextColor(this.getResources().getColor(R.color.calendar_today));
            cellView.thirdText.setTextColor(this.getResources().getColor(R.color.calendar_text_third_normal));
            selectedFound = true;
            if (!TextUtils.isEmpty(selectedText)) {
                cellView.firstText.setText(selectedText);
            } else {
                cellView.firstText.setText("出发");
            }

            if (singleSelects != null) {
                for (HashMap<Date, String> singleSelect : singleSelects) {
                    if (singleSelect == null || singleSelect.get(mMonthCellDescriptor.getDate()) == null) {
                        continue;
                    }

                    if (!mMonthCellDescriptor.isClick()) {
                        cellView.firstText.setText(singleSelect.get(mMonthCellDescriptor.getDate()) + " ");
                    }
                }
            }

            if (tripSelects != null) {
                for (HashMap<Date, String> singleSelect : tripSelects) {
                    if (singleSelect == null || singleSelect.get(mMonthCellDescriptor.getDate()) == null) {
                        continue;
                    }

                    if (mMonthCellDescriptor.isClick()) {
                        cellView.firstText.setText(singleSelect.get(mMonthCellDescriptor.getDate()) + " ");
                    }
                }
            }

        } else if (mMonthCellDescriptor.getRangeState() == RangeState.MIDDLE) {
            // Range middles keep their labels and only recolour the day number.
            cellView.secondText.setTextColor(this.getResources().getColor(R.color.calendar_today));
        } else {
            // Unselected cells reset the third line to a transparent background so a reused view
            // does not keep an old highlight.
            if (mMonthCellDescriptor.isSelectable()) {
                cellView.thirdText.setTextColor(this.getResources().getColor(R.color.calendar_text_third_normal));
                cellView.thirdText.setBackgroundColor(Color.TRANSPARENT);
            } else {
                cellView.secondText.setTextColor(this.getResources().getColor(R.color.calendar_text_unselectable_text));
                cellView.thirdText.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        // Only ROUND cells have their day number rewritten here; for every other state this block
        // does nothing.
        if (mMonthCellDescriptor.getRangeState() != CalendarMonthCellDescriptor.RangeState.ROUND) {

        } else {
            cellView.secondText.setText(Integer.toString(mMonthCellDescriptor.getValue()));
        }


        // Today keeps its highlight colour only if this cell was not drawn as a start or end and
        // is not ROUND.
        if (mMonthCellDescriptor.isToday() && !selectedFound && (mMonthCellDescriptor.getRangeState() != CalendarMonthCellDescriptor.RangeState.ROUND)) {
            cellView.firstText.setTextColor(this.getResources().getColor(R.color.calendar_today_text));
        }
    }

    /**
     * Looks up the cell's yyyy-MM-dd key in each dayInfos map in order and stops at the first
     * match. For example, the value sale:#ff0000:#ffeeee splits into three parts. It shows sale in
     * red on a light background, unless the cell is selected, in which case the background stays
     * transparent.
     */
    private void applyThirdTextInfo(CalendarMonthCellDescriptor mMonthCellDescriptor, Calendar cal,
                                    CalendarCellView cellView, SimpleDateFormat simpleDateFormat) {
        // The key uses the formatter built in init() with the default locale; dayInfos keys must
        // use the same pattern to match.
        String key = simpleDateFormat.format(mMonthCellDescriptor.getDate());
        if (dayInfos != null) {
            for (int i = 0; i < dayInfos.size(); i++) {
                HashMap<String, String> hashMap = dayInfos.get(i);
                if (hashMap.get(key) != null) {
                    String value = hashMap.get(key);
                    // String.split drops trailing empty parts, so sale: yields one part and leaves
                    // the colour unchanged.
                    String[] splitList = value.split(":");
                    if (splitList.length > 0) {
                        String first = splitList[0];
                        cellView.thirdText.setText(first);
                        cellView.thirdText.setVisibility(View.VISIBLE);
                    }
                    if (splitList.length > 1) {
                        String second = splitList[1];
                        // Color.parseColor throws on an unknown colour string; the catch falls
                        // back to the normal third-text colour.
                        try {
                            int color = Color.parseColor(second);
                            cellView.thirdText.setTextColor(color);
                        } catch (Exception e) {
                            int color = this.getResources().getColor(R.color.calendar_text_third_normal);
                            cellView.thirdText.setTextColor(color);
                        }
                    }
                    // The third part is parsed by ColorUtils.parseColor and ignored for selected
                    // cells.
                    if (splitList.length > 2 && !mMonthCellDescriptor.isSelected()) {
                        String third = splitList[2];
                        cellView.thirdText.setBackgroundColor(ColorUtils.parseColor(third));
                    } else {
                        cellView.thirdText.setBackgroundColor(Color.TRANSPARENT);
                    }
                    // In multiple mode, only dates found in dayInfos stay enabled, and their
                    // number is recoloured by weekday: weekends get the highlight colour.
                    if (isMultiple) {
                        cellView.setEnabled(true);
                        cellView.setSelectable(true);
                        if (mMonthCellDescriptor.isSelectable()) {
                            int weekDay = cal.get(Calendar.DAY_OF_WEEK);
                            if (weekDay == Calendar.SUNDAY || weekDay == Calendar.SATURDAY) {
                                cellView.secondText.setTextColor(this.getResources().getColor(R.color.calendar_today_text));
                            } else {
                                cellView.secondText.setTextColor(this.getResources().getColor(R.color.calendar_text_active));
                            }
                        }
                    }
                    // Stopping here means a match in an earlier map protects the cell from the
                    // misses of later maps.
                    break;
                } else {
                    // Each map that lacks the key clears the third line, and in multiple mode
                    // disables the cell. A match in a later map re-enables it before the break.
                    if (isMultiple) {
                        cellView.setEnabled(false);
                        cellView.setSelectable(false);
                        cellView.secondText.setTextColor(this.getResources().getColor(R.color.calendar_text_unselectable_text));
                    }
                    cellView.thirdText.setText("");
                    cellView.thirdText.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    }

    /**
     * Replaces the day number with the value for this date from every dayNumberInfos map that has
     * a non-empty entry, so the last such map wins. Null maps are skipped.
     */
    private void applyDayNumberInfo(CalendarMonthCellDescriptor mMonthCellDescriptor,
                                    CalendarCellView cellView, SimpleDateFormat simpleDateFormat) {
        String key = simpleDateFormat.format(mMonthCellDescriptor.getDate());
        if (dayNumberInfos != null) {
            for (int i = 0; i < dayNumberInfos.size(); i++) {
                HashMap<String, String> hashMap = dayNumberInfos.get(i);
                if (hashMap != null) {
                    String value = hashMap.get(key);
                    // Empty strings are ignored, so they cannot blank out the day number.
                    if (value != null && value.length() > 0) {
                        cellView.secondText.setText(value);
                    }
                }
            }
        }
    }

    /**
     * Last binder in init(): sets view flags from the descriptor. It then applies the weekday and
     * date disabling rules, which override the enabled state and background set earlier.
     */
    private void bindCell(boolean isHighLighted, final CalendarMonthCellDescriptor cell, Calendar cal, CalendarCellView cellView) {
        if (cell.isCurrentMonth()) {
            cellView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the seven-column layout aligned for days outside
            // the month.
            cellView.setVisibility(View.INVISIBLE);
        }
        // Whether if cell is clickable
        cellView.setClickable(!isHighLighted);
        cellView.setSelectable(cell.isSelectable());
        // Whether if cell is selected
        cellView.setSelected(cell.isSelected());
        cellView.setCurrentMonth(cell.isCurrentMonth());
        // Today
        cellView.setToday(cell.isToday());

        cellView.setRangeState(cell.getRangeState());
        cellView.setHighlighted(cell.isHighlighted());
        // The descriptor is attached as the view's tag so click handling can recover which cell
        // was tapped.
        cellView.setTag(cell);

        // Disable the configured days of the week
        if (disWeeks != null) {
            // Each disWeeks entry equal to the cell's weekday disables it and paints it with a
            // fixed colour.
            for (int week : disWeeks) {
                if (week == cal.get(Calendar.DAY_OF_WEEK)) {
                    cellView.setEnabled(false);
                    cellView.setSelectable(false);
                    cellView.setBackgroundColor(Color.parseColor("#ff0000"));
                }
            }
        }

        //不可选时间段
        if (singleDisableSelects != null) {
            // A date present in any disable map loses its clickable and selectable state, whatever
            // the earlier binders set.
            for (HashMap<Date, String> singleSelect : singleDisableSelects) {
                if (singleSelect == null || singleSelect.get(cell.getDate()) == null) {
                    continue;
                }
                cellView.setClickable(false);
                cellView.setSelectable(false);
                // Grey-out mode also disables the view and forces unselectable colours on both
                // text lines.
                if (disableSelectOnly) {
                    cellView.setEnabled(false);
                    cellView.setBackgroundColor(this.getResources().getColor(R.color.calendar_disable_month_bg));
                    cellView.firstText.setTextColor(this.getResources().getColor(R.color.calendar_text_unselectable_text));
                    cellView.secondText.setTextColor(this.getResources().getColor(R.color.calendar_text_unselectable_text));
                } else {
                    // Otherwise the cell keeps its look, and a tap is reported with the cell's
                    // date through disableSelectDateListener, if one is set.
                    cellView.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            if (disableSelectDateListener != null) {
                                disableSelectDateListener.onDisableSelectDate(cell.getDate());
                            }
                        }
                    });
                    // The descriptor is flagged through setDefenceEanabled as well, so code that
                    // holds the descriptor can see this date was handled as disabled.
                    cell.setDefenceEanabled(true);
                }
            }
        }
    }

    /**
     * Binds one month: cells holds one list per week row and drives which of the grid's six rows
     * are shown. All data setters must be called before this so the binders see their lists. It
     * can be called again to redraw, and each call rebinds every visible cell.
     */
    @SuppressLint("ResourceAsColor")
    public void init(CalendarMonthDescriptor monthDescriptor, List<List<CalendarMonthCellDescriptor>> cells,
                     boolean isHighLighted) {
        Log.d("TAG", "" + context);
        int numRows = cells.size();
        grid.setNumRows(numRows);
        // Always walks six rows, so the grid must hold six children. Rows beyond cells.size() are
        // hidden, and any week lists past six are not drawn.
        for (int i = 0; i < 6; i++) {
            CalendarRowView weekRow = (CalendarRowView) grid.getChildAt(i);
            weekRow.setListener(clickListener);
            // Each row's column index c maps directly to the cell descriptor at the same position
            // in its week list.
            if (i < numRows) {
                weekRow.setVisibility(VISIBLE);
                List<CalendarMonthCellDescriptor> week = cells.get(i);
                for (int c = 0; c < week.size(); c++) {
                    // Reset per cell so a range end found in one cell does not change the today
                    // colour of the next.
                    selectedFound = false;
                    CalendarMonthCellDescriptor mMonthCellDescriptor = week.get(c);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(mMonthCellDescriptor.getDate());
                    CalendarCellView cellView = (CalendarCellView) weekRow.getChildAt(c);
                    // The plain day number is written first; applyRangeState and
                    // applyDayNumberInfo may replace it later.
                    cellView.secondText.setText(Integer.toString(mMonthCellDescriptor.getValue()));
                    // The background is applied here, or when the shine animation ends if the cell
                    // is flagged to shine.
                    animateShine(mMonthCellDescriptor, cellView);
                    bindHolidayText(mMonthCellDescriptor, cal, cellView);
                    // Trip labels are written before applyRangeState so range labels can override
                    // them, except for clicked range ends that reuse tripSelects labels.
                    setSingleTirpCalendar(mMonthCellDescriptor, cellView);
                    applyRangeState(mMonthCellDescriptor, cellView);
                    // Cells outside the current month are disabled here; bindCell later hides them
                    // too.
                    cellView.setEnabled(mMonthCellDescriptor.isCurrentMonth());

                    // Built per cell with the default locale; the dayInfos and dayNumberInfos keys
                    // must be yyyy-MM-dd strings.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                    // Third-line info runs before day-number overrides, and both run before
                    // bindCell so the disable rules take precedence.
                    applyThirdTextInfo(mMonthCellDescriptor, cal, cellView, simpleDateFormat);
                    applyDayNumberInfo(mMonthCellDescriptor, cellView, simpleDateFormat);
                    bindCell(isHighLighted, mMonthCellDescriptor, cal, cellView);

                    // After all binders, selected cells other than LASTSELECT and LASTSELECT_MID
                    // have every text line forced to the fixed colour #3d3d3d.
                    if (mMonthCellDescriptor.isSelected() && (mMonthCellDescriptor.getRangeState() != CalendarMonthCellDescriptor.RangeState.LASTSELECT)
                            && mMonthCellDescriptor.getRangeState() != RangeState.LASTSELECT_MID
                            ) {
                        int unselectableColor = Color.parseColor("#3d3d3d");
                        cellView.firstText.setTextColor(unselectableColor);
                        cellView.secondText.setTextColor(unselectableColor);
                        cellView.thirdText.setTextColor(unselectableColor);
                    }

                    // LASTSELECT cells show their extra marker view on a white background; every
                    // other cell hides that view, because the cell views are reused.
                    if (mMonthCellDescriptor.getRangeState() == CalendarMonthCellDescriptor.RangeState.LASTSELECT) {
                        cellView.lastSelectView.setVisibility(VISIBLE);
                        cellView.setBackgroundColor(Color.parseColor("#ffffff"));
                    } else {
                        cellView.lastSelectView.setVisibility(GONE);
                    }
                }
            } else {
                weekRow.setVisibility(GONE);
            }
        }
    }

    /**
     * The setters below store the given reference or value without copying; changes appear on the
     * next init() call.
     */
    public void setSingleSelect(List<HashMap<Date, String>> singleSelect) {
        singleSelects = singleSelect;
    }

    public void setSingleDisableSelect(List<HashMap<Date, String>> disableSelect) {
        singleDisableSelects = disableSelect;
    }

    /**
     * Sets the mode flag together with the list; the one-argument overload leaves the current flag
     * unchanged.
     */
    public void setSingleDisableSelect(List<HashMap<Date, String>> disableSelect, boolean disableSelectOnly) {
        this.disableSelectOnly = disableSelectOnly;
        singleDisableSelects = disableSelect;
    }

    public void setIsMultiple(boolean isMultiple) {
        this.isMultiple = isMultiple;
    }

    public void setSameDayText(String sameDayText) {
        this.sameDayText = sameDayText;
    }

    /**
     * Entries use Calendar.DAY_OF_WEEK numbering.
     */
    public void setDisableWeeks(int[] disWeeks) {
        this.disWeeks = disWeeks;
    }

    /**
     * Passed to every week row in init(); it receives the descriptor of the tapped cell.
     */
    public interface onCalendarClickListener {
        public void handleClick(CalendarMonthCellDescriptor cell);
    }

    public void setDayInfo(List<HashMap<String, String>> list) {
        this.dayInfos = list;
    }

    public void setDayNumberInfos(List<HashMap<String, String>> list) {
        this.dayNumberInfos = list;
    }

    /**
     * For every tripSelects map holding this exact date, shows its value plus a space on the first
     * line. Text is coloured with the fixed dark colour when the cell is selectable and with the
     * unselectable colour otherwise; the last matching map wins.
     */
    public void setSingleTirpCalendar(final CalendarMonthCellDescriptor mMonthCellDescriptor, final CalendarCellView cellView) {
        if (tripSelects != null) {
            int unselectableColor = Color.parseColor("#3d3d3d");
            int uncolor = this.getResources().getColor(R.color.calendar_text_unselectable_text);
            for (HashMap<Date, String> singleSelect : tripSelects) {
                if (singleSelect == null || singleSelect.get(mMonthCellDescriptor.getDate()) == null) {
                    continue;
                }
                cellView.firstText.setText(singleSelect.get(mMonthCellDescriptor.getDate()) + " ");

                if (mMonthCellDescriptor.isSelectable()) {
                    cellView.secondText.setTextColor(unselectableColor);
                    cellView.firstText.setTextColor(unselectableColor);
                } else {
                    cellView.secondText.setTextColor(uncolor);
                    cellView.firstText.setTextColor(uncolor);
                }
            }
        }
    }

    /**
     * Read by setSingleTirpCalendar and by applyRangeState for clicked range ends.
     */
    public void setSingleTripSelect(List<HashMap<Date, String>> trip) {
        tripSelects = trip;
    }

    public void setSelectedSecondText(String selectedSecondText) {
        this.selectedSecondText = selectedSecondText;
    }

    /**
     * A non-null date makes unclicked ROUND cells show selectedText instead of sameDayText.
     */
    public void setRangeFirstSeclectDate(Date rangFirstSeclectDate) {
        this.rangeFirstSelectDate = rangFirstSeclectDate;
    }

    public void setHeaderTextColor(int headerTextColor) {
        grid.setHeaderTextColor(headerTextColor);
    }

    public void setIsShowToday(boolean isShowToday) {
        this.showToday = isShowToday;
    }
    /**
     * The int is boxed into the field, replacing the resource default for range middles and
     * singleSelects cells.
     */
    public void setRangSelectBgColor(int color) {
        this.rangeSelectBgColor = color;
    }

    public void setOnDisableSelectDateListener(onDisableSelectDateListener listener) {
        this.disableSelectDateListener = listener;
    }

    /**
     * Called from the click listener that bindCell attaches to disabled dates when grey-out mode
     * is off.
     */
    public interface onDisableSelectDateListener {
        void onDisableSelectDate(Date date);
    }

}

package com.taobao.trip.commonui.calendar;

import java.util.Date;

/**
 * One day cell of a month page of the calendar picker: its date and day number, whether it lies
 * in the shown month, can be picked, is today or the last day that can be picked, and its
 * selection, highlight and place in a range.
 */
public class CalendarMonthCellDescriptor {

    /**
     * A cell's place in a picked range: its first, middle or last day, ROUND for a range that
     * starts and ends on one day, LASTSELECT for an end picked after the range's fixed first day
     * and LASTSELECT_MID for the days between.
     */
    public enum RangeState {
        NONE, FIRST, MIDDLE, LAST, ROUND, LASTSELECT, LASTSELECT_MID
    }

    private final Date date;
    private final int value;
    private final boolean isCurrentMonth;
    private final boolean isSelectable;
    private final boolean isToday;
    private final boolean isLaseEnable;
    private boolean isSelected;
    private boolean isHighlighted;
    private boolean isShine;
    private boolean isClick;
    private boolean isDefenceEanabled;
    private RangeState rangeState;

    public CalendarMonthCellDescriptor(Date date, boolean currentMonth, boolean selectable, boolean selected,
                                       boolean today, boolean highlighted, int value, RangeState rangeState,
                                       boolean laseEnable, boolean defenceEanabled) {
        this.date = date;
        this.isCurrentMonth = currentMonth;
        this.isSelectable = selectable;
        this.isSelected = selected;
        this.isToday = today;
        this.isHighlighted = highlighted;
        this.value = value;
        this.rangeState = rangeState;
        this.isLaseEnable = laseEnable;
        this.isDefenceEanabled = defenceEanabled;
    }

    public Date getDate() {
        return date;
    }

    public int getValue() {
        return value;
    }

    public boolean isCurrentMonth() {
        return isCurrentMonth;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public boolean isToday() {
        return isToday;
    }

    /** True for the last day that can be picked (the range's end date). */
    public boolean isLaseEnable() {
        return isLaseEnable;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isHighlighted() {
        return isHighlighted;
    }

    public void setHighlighted(boolean highlighted) {
        isHighlighted = highlighted;
    }

    /** A cell to flash once (a holiday picked in the holiday strip). */
    public boolean isShine() {
        return isShine;
    }

    public void setShine(boolean shine) {
        isShine = shine;
    }

    /** Whether the selection came from a tap rather than from the page's preset dates. */
    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    /** A day that the page disabled: a tap on it is reported, and the list is not refreshed. */
    public boolean isDefenceEanabled() {
        return isDefenceEanabled;
    }

    public void setDefenceEanabled(boolean defenceEanabled) {
        isDefenceEanabled = defenceEanabled;
    }

    public RangeState getRangeState() {
        return rangeState;
    }

    public void setRangeState(RangeState rangeState) {
        this.rangeState = rangeState;
    }
}

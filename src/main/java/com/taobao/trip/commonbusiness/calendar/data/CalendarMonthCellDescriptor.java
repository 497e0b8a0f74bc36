package com.taobao.trip.commonbusiness.calendar.data;

import java.util.Date;

/**
 * One day cell of a calendar month: its date, month index, label and state (selectable, today,
 * last enabled day, selected, place in a range, highlight).
 */
public class CalendarMonthCellDescriptor {
    public enum RangeState {
        NONE, FIRST, MIDDLE, LAST, ROUND
    }

    private final Date date;
    private final int index;
    private final boolean selectable;
    private final boolean today;
    private final String value;
    private final boolean lastEnable;
    private boolean selected;
    private boolean shine;
    private boolean click;
    private boolean defenceEnabled;
    private RangeState rangeState = RangeState.NONE;

    public CalendarMonthCellDescriptor(Date date, int index, boolean selectable, boolean today, String value, boolean lastEnable) {
        this.date = date;
        this.index = index;
        this.selectable = selectable;
        this.today = today;
        this.value = value;
        this.lastEnable = lastEnable;
    }

    public Date getDate() {
        return date;
    }

    public int getIndex() {
        return index;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isToday() {
        return today;
    }

    /** True for the last day that can be picked. */
    public boolean isLaseEnable() {
        return lastEnable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Whether the cell was picked by a tap (its selected texts then replace the preset ones). */
    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public boolean isShine() {
        return shine;
    }

    public void setShine(boolean shine) {
        this.shine = shine;
    }

    public boolean isDefenceEanabled() {
        return defenceEnabled;
    }

    public void setDefenceEanabled(boolean defenceEnabled) {
        this.defenceEnabled = defenceEnabled;
    }

    public RangeState getRangeState() {
        return rangeState;
    }

    public void setRangeState(RangeState rangeState) {
        this.rangeState = rangeState;
    }
}

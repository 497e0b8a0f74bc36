package com.taobao.trip.commonui.widget.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel adapter whose items are texts: each item is the item layout (or a plain TextView) with
 * the item's text in its text view; the item marked selected is shown bold and dark.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    private static final int COLOR_NORMAL = Color.parseColor("#999999");
    private static final int COLOR_SELECTED = Color.parseColor("#333333");

    protected final Context context;
    private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();
    private int itemResourceId;
    private int itemTextResourceId;
    private int emptyItemResourceId;
    private int selectItemIndex = -1;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract CharSequence getItemText(int index);

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public void setEmptyItemResource(int emptyItemResourceId) {
        this.emptyItemResourceId = emptyItemResourceId;
    }

    /** The item shown as the chosen one. */
    public void setSelectItemIndex(int index) {
        selectItemIndex = index;
        notifyDataChangedEvent();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = convertView != null ? convertView : inflate(itemResourceId, parent);
        TextView text = textView(view);
        if (text != null) {
            CharSequence value = getItemText(index);
            text.setText(value == null ? "" : value);
            boolean selected = index == selectItemIndex;
            text.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            text.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflate(emptyItemResourceId, parent);
        TextView text = textView(view);
        if (text != null) {
            text.setText("");
        }
        return view;
    }

    private View inflate(int resourceId, ViewGroup parent) {
        if (resourceId == 0) {
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(18);
            return text;
        }
        return LayoutInflater.from(context).inflate(resourceId, parent, false);
    }

    private TextView textView(View view) {
        if (itemTextResourceId != 0 && !(view instanceof TextView)) {
            View text = view.findViewById(itemTextResourceId);
            return text instanceof TextView ? (TextView) text : null;
        }
        return view instanceof TextView ? (TextView) view : null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    /** Tells the wheels showing this adapter that its items changed. */
    protected void notifyDataChangedEvent() {
        for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
            observer.onChanged();
        }
    }
}

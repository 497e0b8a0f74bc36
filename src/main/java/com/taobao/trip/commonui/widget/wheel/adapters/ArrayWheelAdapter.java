package com.taobao.trip.commonui.widget.wheel.adapters;

import android.content.Context;

/**
 * A wheel adapter over an array: each item shows its element's toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= items.length) {
            return null;
        }
        T item = items[index];
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    public void setItemSource(T[] items) {
        this.items = items;
        notifyDataChangedEvent();
    }
}

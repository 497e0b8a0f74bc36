/*
 * Adapts a JSONArray of banner items into views made by the owning TmsWidget, and presents several
 * items as an effectively endless loop by reporting a huge count and wrapping positions. Recycled
 * views are reused only when their type matches the item's type field.
 */
package com.taobao.trip.commonui.tms;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerAdapter extends BaseAdapter {
    private JSONArray items = null;
    private TmsWidget owner = null;

    public BannerAdapter(TmsWidget owner, JSONArray items) {
        this.owner = owner;
        this.items = items;
    }

    public int getCount() {
        if (this.items == null || this.items.length() == 0) {
            return 0;
        }
        // A single item is not looped; several items scroll endlessly
        return this.items.length() == 1 ? 1 : Integer.MAX_VALUE;
    }

    public Object getItem(int i) {
        if (this.items == null || this.items.length() == 0) {
            return null;
        }
        // Wraps the position onto the array: with 3 items, position 7 maps to index 1.
        return this.items.optJSONObject(i % this.items.length());
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        TmsWidget widget = null;
        if (this.items == null || this.items.length() == 0) {
            return null;
        }
        JSONObject item = (JSONObject) getItem(i);
        if (item == null) {
            return null;
        }
        // A missing type reads as 0, which is compared as the string "0" against the recycled
        // widget's getType.
        int optInt = item.optInt("type");
        if (view != null && (view instanceof TmsWidget)) {
            TmsWidget recycledWidget = (TmsWidget) view;
            if (TextUtils.equals(recycledWidget.getType(), String.valueOf(optInt))) {
                widget = recycledWidget;
            }
        }
        // A fresh widget from getBannerView is returned without a drawContent call here, while a
        // reused one is redrawn with the new item; a null from the owner yields an empty
        // placeholder View.
        if (widget == null) {
            widget = this.owner.getBannerView(item);
            if (widget == null) {
                return new View(this.owner.getContext());
            }
        } else {
            widget.drawContent(item);
        }
        return widget;
    }
}

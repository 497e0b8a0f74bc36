/*
 * Abstract data source for an ExpandableFilterView: subclasses report item counts, items and
 * disabled state relative to a parent ExpandableItemInfo. Callers signal data changes to
 * registered observers through one shared DataSetObservable.
 */
package com.taobao.trip.commonui.filterview;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class ExpandableFilterAdapter {

    /**
     * Holds the observer list; both notify methods reach every observer registered through
     * registerDataSetObserver.
     */
    private final DataSetObservable observable = new DataSetObservable();

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public void notifyDataSetInvalidated() {
        observable.notifyInvalidated();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public abstract int getItemCount(ExpandableFilterView.ExpandableItemInfo info);

    public abstract ExpandableFilterView.ExpandableItemInfo getItem(ExpandableFilterView.ExpandableItemInfo info, int index);

    public abstract boolean isDisableItem(ExpandableFilterView.ExpandableItemInfo info, int index);
}

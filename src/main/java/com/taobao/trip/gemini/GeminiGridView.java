/*
 * GridView that shows Gemini view models through a GeminiListAdapter and carries out the item
 * operations of IItemOperationActor by forwarding each call to that adapter. Every constructor
 * runs onCreate, which installs a new adapter, so the view has one from construction on.
 * setAdapter keeps the field pointing at the latest GeminiListAdapter passed in. Listeners,
 * message callbacks and item lists live in the adapter, and nothing is copied when the adapter is
 * swapped, so they stay behind on the old one.
 */
package com.taobao.trip.gemini;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.List;

public class GeminiGridView extends GridView implements IItemOperationActor {
    /**
     * Holds the last GeminiListAdapter given to setAdapter. If a different ListAdapter type is
     * set, the grid shows it, but this field keeps the older adapter and every item call still
     * goes there.
     */
    private GeminiListAdapter mGeminiListAdapter;

    public GeminiListAdapter getGeminiListAdapter() {
        return mGeminiListAdapter;
    }

    public GeminiGridView(Context context) {
        this(context, null);
    }

    public GeminiGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain here with a null AttributeSet and a default style of 0.
     */
    public GeminiGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onCreate();
    }

    private void onCreate() {
        mGeminiListAdapter = new GeminiListAdapter();
        // Goes through the overridden setAdapter below, which assigns the field again.
        setAdapter(mGeminiListAdapter);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // super is called first so the grid shows whatever adapter is given, even one that is not
        // a GeminiListAdapter.
        super.setAdapter(adapter);
        if (adapter instanceof GeminiListAdapter) {
            mGeminiListAdapter = (GeminiListAdapter) adapter;
        }
    }

    @Override
    public void setOnItemClickListener(GeminiRecyclerView.OnItemClickListener itemClickListener) {
        mGeminiListAdapter.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void setOnItemLongClickListener(GeminiRecyclerView.OnItemLongClickListener itemLongClickListener) {
        mGeminiListAdapter.setOnItemLongClickListener(itemLongClickListener);
    }

    public void setComponentMessageCallback(IComponentMessageCallback componentMessageCallback) {
        // The callback is stored only in the adapter current at the time of the call.
        mGeminiListAdapter.setComponentMessageCallback(componentMessageCallback);
    }

    @Override
    public void setItems(List<IGeminiViewModel> dataModels) {
        mGeminiListAdapter.setItems(dataModels);
    }

    @Override
    public void addItems(List<IGeminiViewModel> dataModels) {
        mGeminiListAdapter.addItems(dataModels);
    }

    @Override
    public void addItem(int index, final IGeminiViewModel dataModel) {
        // The single-item insert is forwarded to the adapter's addItems(index, ...) overload, not
        // to an addItem method.
        mGeminiListAdapter.addItems(index, dataModel);
    }

    @Override
    public void addItem(final IGeminiViewModel dataModel) {
        mGeminiListAdapter.addItem(dataModel);
    }

    @Override
    public void addItems(final IGeminiViewModel... dataModels) {
        mGeminiListAdapter.addItems(dataModels);
    }

    @Override
    public void addItems(int index, List<IGeminiViewModel> dataModels) {
        mGeminiListAdapter.addItems(index, dataModels);
    }

    @Override
    public void addItems(int index, final IGeminiViewModel... dataModels) {
        mGeminiListAdapter.addItems(index, dataModels);
    }

    @Override
    public void removeItem(int index) {
        mGeminiListAdapter.removeItem(index);
    }

    @Override
    public void removeItem(final IGeminiViewModel dataModel) {
        mGeminiListAdapter.removeItem(dataModel);
    }

    @Override
    public void removeItems(int index) {
        mGeminiListAdapter.removeItems(index);
    }

    @Override
    public void removeItems(int start, int end) {
        mGeminiListAdapter.removeItems(start, end);
    }

    @Override
    public void removeAllItems() {
        mGeminiListAdapter.removeAllItems();
    }

    @Override
    public IGeminiViewModel getItem(int index) {
        return mGeminiListAdapter.getItem(index);
    }

    @Override
    public List<IGeminiViewModel> getItems() {
        return mGeminiListAdapter.getItems();
    }

    @Override
    public List<IGeminiViewModel> getAllCells() {
        return mGeminiListAdapter.getAllCells();
    }

    @Override
    public List<IGeminiViewModel> getCells(int start, int end) {
        return mGeminiListAdapter.getCells(start, end);
    }
}

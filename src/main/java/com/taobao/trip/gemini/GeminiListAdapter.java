/*
 * Adapts a list of view models to a ListView, handing view-type lookup, view creation and binding
 * to a GeminiComponentEngine it owns. ListView wants view types as small indexes below
 * getViewTypeCount, so getItemViewType turns each engine type into its position in mViewTypes.
 * getView still hands the engine its own type when it creates a view. Every change to the list
 * ends with notifyDataSetChanged, and the add paths and setItems pass items through the engine's
 * getItemViewType before they are displayed.
 */
package com.taobao.trip.gemini;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GeminiListAdapter extends BaseAdapter implements IItemOperationActor {
    /**
     * May become null through setItems; ensureDataSet puts back an empty list before the add and
     * removeAllItems paths use it.
     */
    private List<IGeminiViewModel> mDataSet = new ArrayList<>();
    private GeminiComponentEngine mGeminiComponentEngine = new GeminiComponentEngine();
    // The engine's view types (hash codes) in the order first met; ListView gets a type's index here.
    private List<Integer> mViewTypes = new ArrayList<>();

    private void ensureDataSet() {
        if (mDataSet == null) {
            mDataSet = new ArrayList<>();
        }
    }

    @Override
    public void addItem(IGeminiViewModel item) {
        ensureDataSet();
        addItem(mDataSet.size(), item);
    }

    @Override
    public void addItems(IGeminiViewModel... items) {
        addItems(Arrays.asList(items));
    }

    @Override
    public List<IGeminiViewModel> getAllCells() {
        return mDataSet;
    }

    @Override
    public int getCount() {
        return mDataSet == null ? 0 : mDataSet.size();
    }

    /**
     * Returns the index of the engine's type in mViewTypes, adding a type the first time it is
     * seen. For example, engine types 7391, 220, 7391 at positions 0 to 2 give 0, 1, 0. An engine
     * result of -1 is never stored, so indexOf gives -1 for it.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = mGeminiComponentEngine.getItemViewType(mDataSet.get(position));
        if (viewType != -1 && !mViewTypes.contains(viewType)) {
            mViewTypes.add(viewType);
        }
        return mViewTypes.indexOf(viewType);
    }

    @Override
    public List<IGeminiViewModel> getItems() {
        return mDataSet;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecyclerView.ViewHolder holder = null;
        // A new row gets its holder from the engine with the engine's own view type, not the index
        // from getItemViewType. The holder is kept in the view's tag so a recycled convertView can
        // be bound again without a new holder.
        if (convertView == null) {
            holder = mGeminiComponentEngine.createViewHolder(parent, mGeminiComponentEngine.getItemViewType(mDataSet.get(position)));
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (RecyclerView.ViewHolder) convertView.getTag();
        }
        // The adapter argument is null here because this is not a RecyclerView adapter; the
        // context comes from the row view.
        mGeminiComponentEngine.bindViewHolder(holder, convertView.getContext(), null, mDataSet.get(position), position);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // At least 32, or more when more types are known already. ListView reads the count when
        // the adapter is set, and the count must cover every type getItemViewType later returns.
        int size = mGeminiComponentEngine.getmViewTypeMap().size();
        return Math.max(size, 32);
    }

    public GeminiComponentEngine getXCoreComponentEngine() {
        return mGeminiComponentEngine;
    }

    @Override
    public void removeAllItems() {
        ensureDataSet();
        mDataSet.clear();
        notifyDataSetChanged();
    }

    /**
     * indexOf matches by equals, so only the first equal item is removed.
     */
    @Override
    public void removeItem(IGeminiViewModel item) {
        int index = mDataSet.indexOf(item);
        if (index >= 0) {
            mDataSet.remove(index);
            notifyDataSetChanged();
        }
    }

    @Override
    public void removeItems(int startPosition, int endPosition) {
        // Removes the inclusive range start..end. For example, (2, 4) removes three items, each
        // taken at index 2. The range needs end >= start, so a one-item range is removed too.
        if (startPosition >= 0 && endPosition >= 0 && endPosition >= startPosition) {
            // each removal shifts the following items down to startPosition
            for (int i = startPosition; i <= endPosition; i++) {
                mDataSet.remove(startPosition);
            }
            notifyDataSetChanged();
        }
    }

    public void setComponentMessageCallback(IComponentMessageCallback callback) {
        mGeminiComponentEngine.setComponentMessageCallback(callback);
    }

    @Override
    public void setItems(List<IGeminiViewModel> dataSet) {
        // The caller's list becomes the backing list without a copy. A null or empty list is
        // stored and still sends a notification.
        mDataSet = dataSet;
        if (null != mDataSet && mDataSet.size() > 0) {
            // Each item goes through the engine's getItemViewType with the result discarded, so
            // whatever the engine records for a type happens before the list is shown.
            for (IGeminiViewModel i : dataSet) {
                mGeminiComponentEngine.getItemViewType(i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void setOnItemClickListener(GeminiRecyclerView.OnItemClickListener onItemClickListener) {
        mGeminiComponentEngine.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void setOnItemLongClickListener(GeminiRecyclerView.OnItemLongClickListener onItemLongClickListener) {
        mGeminiComponentEngine.setOnItemLongClickListener(onItemLongClickListener);
    }

    @Override
    public void addItems(List<IGeminiViewModel> items) {
        // A null or empty list leaves the data unchanged but still notifies.
        if(items == null || items.size() == 0){
            notifyDataSetChanged();
            return;
        }
        ensureDataSet();
        mDataSet.addAll(items);
        if (null != mDataSet && mDataSet.size() > 0) {
            // Walks the whole list through the engine, not only the new items.
            for (IGeminiViewModel i : mDataSet) {
                mGeminiComponentEngine.getItemViewType(i);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public List<IGeminiViewModel> getCells(int startPosition, int endPosition) {
        return null;
    }

    @Override
    public IGeminiViewModel getItem(int position) {
        // Out-of-range positions and an empty or null list give null instead of an exception.
        if(mDataSet == null || mDataSet.size() == 0 || position < 0 || position >= mDataSet.size()){
            return null;
        }
        return mDataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when items are inserted or removed above a row.
        return position;
    }

    @Override
    public void addItem(int index, IGeminiViewModel itemViewModel) {
        ensureDataSet();
        mDataSet.add(index, itemViewModel);
        mGeminiComponentEngine.getItemViewType(itemViewModel);
        notifyDataSetChanged();
    }

    @Override
    public void removeItems(int startPosition) {
        // Removes from startPosition to the last item; on an empty list the end is -1 and nothing
        // is removed.
        removeItems(startPosition, mDataSet.size() - 1);
    }

    @Override
    public void removeItem(int index) {
        if (index >= 0 && index < mDataSet.size()) {
            // Removes by the item found at index, and removeItem(item) takes the first equal item,
            // which is an earlier one when an equal item comes before index.
            removeItem(mDataSet.get(index));
        }
    }

    @Override
    public void addItems(int startPosition, List<IGeminiViewModel> viewModels) {
        // ensureDataSet runs before the empty check here, so even an empty call replaces a null
        // list.
        ensureDataSet();
        if (viewModels == null || viewModels.size() == 0) {
            notifyDataSetChanged();
            return;
        }
        // List.addAll throws IndexOutOfBoundsException when startPosition is below 0 or above the
        // size.
        mDataSet.addAll(startPosition, viewModels);
        if (null != mDataSet && mDataSet.size() > 0) {
            for (IGeminiViewModel i : mDataSet) {
                mGeminiComponentEngine.getItemViewType(i);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void addItems(int startPosition, IGeminiViewModel... viewModels) {
        addItems(startPosition, Arrays.asList(viewModels));
    }
}

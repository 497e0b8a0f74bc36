/*
 * Backs a RecyclerView with a list of view models. A GeminiComponentEngine picks view types,
 * creates holders and binds them, and each change is reported with the narrowest RecyclerView
 * notification available. A LoadMoreFeature can add its own view model as the last item.
 * isHasLoadMoreItem detects that item by reference, and the append paths addItem and
 * addItems(list) insert before it so it stays last. The insert-at-position paths and the removals
 * apply indexes as given.
 */
package com.taobao.trip.gemini;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.gemini.feature.loadmore.LoadMoreFeature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GeminiRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IItemOperationActor {
    private Context mContext;
    /**
     * The same list object is returned by getAllCells, getItems and getDataSet, and setDataSet and
     * setItems store the caller's list without a copy.
     */
    private List<IGeminiViewModel> mDataSet = new ArrayList<>();
    private GeminiComponentEngine mGeminiComponentEngine = new GeminiComponentEngine();
    private LoadMoreFeature mLoadMoreFeature = new LoadMoreFeature();

    public GeminiRecyclerAdapter() {
    }

    private void ensureDataSet() {
        if (mDataSet == null) {
            mDataSet = new ArrayList<>();
        }
    }

    /**
     * True only when load-more is on and the very last element is the feature's own view model,
     * compared by reference.
     */
    private boolean isHasLoadMoreItem() {
        if (mLoadMoreFeature.usingLoadMore) {
            if (mDataSet != null
                    && mDataSet.size() > 0
                    && mDataSet.get(mDataSet.size() - 1) == mLoadMoreFeature.getInternalLoadMoreViewModel()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void addItem(IGeminiViewModel component) {
        ensureDataSet();
        addItem(mDataSet.size(), component);
    }

    @Override
    public void addItems(IGeminiViewModel... components) {
        addItems(Arrays.asList(components));
    }

    @Override
    public List<IGeminiViewModel> getAllCells() {
        return mDataSet;
    }

    public List<IGeminiViewModel> getDataSet() {
        return mDataSet;
    }

    @Override
    public int getItemCount() {
        return mDataSet != null ? mDataSet.size() : 0;
    }

    /**
     * Passes the engine's type straight through, since RecyclerView accepts any int as a view type
     * and hands it back to onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        IGeminiViewModel component = mDataSet.get(position);
        return mGeminiComponentEngine.getItemViewType(component);
    }

    @Override
    public List<IGeminiViewModel> getItems() {
        return mDataSet;
    }

    public GeminiComponentEngine getXCoreComponentEngine() {
        return mGeminiComponentEngine;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // mContext is whatever the constructor received, and the no-argument constructor leaves it
        // null. The adapter itself goes to the engine as the third argument.
        mGeminiComponentEngine.bindViewHolder(holder, mContext, this, mDataSet.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mGeminiComponentEngine.createViewHolder(parent, viewType);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Only the engine's CommonViewHolder gets the detach callback; other holders get only the
        // default handling.
        if (holder instanceof GeminiComponentEngine.CommonViewHolder) {
            GeminiComponentEngine.CommonViewHolder commonViewHolder = (GeminiComponentEngine.CommonViewHolder) holder;
            commonViewHolder.onViewDetachedFromWindow();
        }
    }

    @Override
    public void removeAllItems() {
        mDataSet.clear();
        notifyDataSetChanged();
    }

    @Override
    public void removeItem(IGeminiViewModel item) {
        int index = mDataSet.indexOf(item);
        if (index >= 0) {
            mDataSet.remove(index);
            // notifyItemRemoved tells RecyclerView about the single removed position instead of
            // rebinding every row.
            notifyItemRemoved(index);
        }
    }

    @Override
    public void removeItems(int startPosition, int endPosition) {
        if (startPosition >= 0 && endPosition >= 0 && endPosition >= startPosition) {
            // each removal shifts the following items down to startPosition
            for (int i = startPosition; i <= endPosition; i++) {
                mDataSet.remove(startPosition);
            }
            // The count is inclusive; for example, (2, 4) reports three items starting at position
            // 2.
            notifyItemRangeRemoved(startPosition, endPosition - startPosition + 1);
        }
    }

    @Override
    public IGeminiViewModel getItem(int position) {
        return null;
    }

    @Override
    public void addItem(int index, IGeminiViewModel itemViewModel) {
        ensureDataSet();
        // An append at the end goes just before the load-more item. For example, with five
        // elements and load-more at index 4, addItem(5, x) puts x at 4, load-more moves to 5, and
        // position 4 is reported as inserted.
        if (isHasLoadMoreItem() && index == mDataSet.size()) {
            mDataSet.add(index - 1, itemViewModel);
            notifyItemInserted(index - 1);
        } else {
            mDataSet.add(index, itemViewModel);
            notifyItemInserted(index);
        }
    }

    @Override
    public void removeItems(int startPosition) {
        // The last index includes the load-more item when it is present, so that item is removed
        // as well.
        removeItems(startPosition, mDataSet.size() - 1);
    }

    @Override
    public void removeItem(int index) {
        if (index >= 0 && index < mDataSet.size()) {
            removeItem(mDataSet.get(index));
        }
    }

    public GeminiRecyclerAdapter(Context context) {
        mContext = context;
    }

    public void setComponentMessageCallback(IComponentMessageCallback callback) {
        mGeminiComponentEngine.setComponentMessageCallback(callback);
    }

    /**
     * Replaces the list reference and rebinds every row; a load-more item in the old list does not
     * carry over.
     */
    public void setDataSet(List<IGeminiViewModel> dataSet) {
        mDataSet = dataSet;
        notifyDataSetChanged();
    }

    @Override
    public void setItems(List<IGeminiViewModel> dataSet) {
        mDataSet = dataSet;
    }

    public void setLoadMoreViewProvider(GeminiRecyclerView.ILoadMoreViewProvider loadmoreview) {
        mLoadMoreFeature.setLoadMoreViewProvider(loadmoreview);
        // notifyDataSetChanged rebinds every row after the provider changes.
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

    public void setOnLoadMoreListener(GeminiRecyclerView.OnLoadMoreListener listener, GeminiRecyclerView recyclerView) {
        mLoadMoreFeature.setOnLoadMoreListener(listener, recyclerView);

        // The feature sets usingLoadMore from the listener. When it is on, its view model is
        // appended to the current list, so items added later through addItem or addItems(list)
        // land before it.
        if (mLoadMoreFeature.usingLoadMore) {
            mDataSet.add(mLoadMoreFeature.getInternalLoadMoreViewModel());
            notifyDataSetChanged();
            Log.d("", "###setOnLoadMoreListener");
        }
    }

    @Override
    public void addItems(List<IGeminiViewModel> viewModels) {
        // Null or empty input still triggers a full notification.
        if (viewModels == null || viewModels.size() == 0) {
            notifyDataSetChanged();
            return;
        }
        ensureDataSet();
        // The size is taken before the insert to find where the new range starts. For example,
        // with five elements ending in load-more, adding three inserts at 4, reports range (4, 3),
        // and load-more ends at index 7.
        int itemCount = mDataSet.size();
        if (isHasLoadMoreItem()) {
            // keep the load-more item at the end
            mDataSet.addAll(mDataSet.size() - 1, viewModels);
            notifyItemRangeInserted(itemCount - 1, viewModels.size());
        } else {
            mDataSet.addAll(viewModels);
            notifyItemRangeInserted(itemCount, viewModels.size());
        }
    }

    @Override
    public List<IGeminiViewModel> getCells(int startPosition, int endPosition) {
        return null;
    }

    @Override
    public void addItems(int startPosition, List<IGeminiViewModel> viewModels) {
        ensureDataSet();
        if (viewModels == null || viewModels.size() == 0) {
            notifyDataSetChanged();
            return;
        }
        // There is no load-more check here, so a startPosition equal to the size puts the items
        // after the load-more item.
        mDataSet.addAll(startPosition, viewModels);
        notifyItemRangeInserted(startPosition, viewModels.size());
    }

    @Override
    public void addItems(int startPosition, IGeminiViewModel... viewModels) {
        addItems(startPosition, Arrays.asList(viewModels));
    }
}

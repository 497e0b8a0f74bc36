/*
 * A RecyclerView that, outside the layout editor, makes its own linear layout manager and a
 * GeminiRecyclerAdapter during construction and forwards every item operation to that adapter.
 * setAdapter keeps the forwarding target in step when another GeminiRecyclerAdapter is set. The
 * nested interfaces are the callbacks for item clicks, long clicks, load-more requests and the
 * load-more view.
 */
package com.taobao.trip.gemini;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class GeminiRecyclerView extends RecyclerView implements IItemOperationActor {
    /**
     * initLayoutManager checks these values; any other layoutState value gives a grid.
     */
    public static final int LAYOUT_MANAGER_STATE_HORIZONTAL = 1;
    public static final int LAYOUT_MANAGER_STATE_VERTICAL = 0;

    private GeminiRecyclerAdapter mGeminiRecyclerAdapter;
    private LayoutManager mLayoutManager;

    /**
     * Field initializers run after the RecyclerView constructor and before
     * onXCoreRecyclerViewCreate, so initLayoutManager sees VERTICAL and a span count of 0 at
     * construction.
     */
    private int layoutState = LAYOUT_MANAGER_STATE_VERTICAL;
    private int mSpanCount = 0;

    public GeminiRecyclerView(Context context) {
        this(context, null);
    }

    private void initAdapter() {
        // Uses the view's context, so every bind receives it.
        mGeminiRecyclerAdapter = new GeminiRecyclerAdapter(getContext());
        setAdapter(mGeminiRecyclerAdapter);
    }

    private void initLayoutManager() {
        if (layoutState == LAYOUT_MANAGER_STATE_VERTICAL) {
            mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        } else if (layoutState == LAYOUT_MANAGER_STATE_HORIZONTAL) {
            mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        } else {
            mLayoutManager = new GridLayoutManager(getContext(), mSpanCount);
        }
        setLayoutManager(mLayoutManager);
    }

    private void onXCoreRecyclerViewCreate() {
        // In edit mode nothing is created and mGeminiRecyclerAdapter stays null, so the forwarding
        // methods must not be called there.
        if (!isInEditMode()) {
            initLayoutManager();
            initAdapter();
        }
    }

    @Override
    public void addItem(IGeminiViewModel viewModel) {
        // Goes through the varargs addItems, so the item lands before a load-more item instead of
        // after it.
        mGeminiRecyclerAdapter.addItems(viewModel);
    }

    @Override
    public void addItems(IGeminiViewModel... viewModels) {
        mGeminiRecyclerAdapter.addItems(viewModels);
    }

    @Override
    public List<IGeminiViewModel> getAllCells() {
        return mGeminiRecyclerAdapter.getAllCells();
    }

    @Override
    public List<IGeminiViewModel> getCells(int startPosition, int endPosition) {
        return mGeminiRecyclerAdapter.getCells(startPosition, endPosition);
    }

    @Override
    public IGeminiViewModel getItem(int position) {
        return mGeminiRecyclerAdapter.getItem(position);
    }

    @Override
    public List<IGeminiViewModel> getItems() {
        return mGeminiRecyclerAdapter.getItems();
    }

    @Override
    public void removeAllItems() {
        mGeminiRecyclerAdapter.removeAllItems();
    }

    @Override
    public void removeItem(IGeminiViewModel item) {
        mGeminiRecyclerAdapter.removeItem(item);
    }

    @Override
    public void removeItems(int startPosition, int endPosition) {
        mGeminiRecyclerAdapter.removeItems(startPosition, endPosition);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // RecyclerView shows an adapter of another type, but the field keeps the previous
        // GeminiRecyclerAdapter, so item calls still go to that one.
        if (adapter instanceof GeminiRecyclerAdapter) {
            mGeminiRecyclerAdapter = (GeminiRecyclerAdapter) adapter;
        }
    }

    public void setComponentMessageCallback(IComponentMessageCallback callback) {
        mGeminiRecyclerAdapter.setComponentMessageCallback(callback);
    }

    @Override
    public void setItems(List<IGeminiViewModel> viewModels) {
        // Uses setDataSet, which also notifies, instead of the adapter's setItems.
        mGeminiRecyclerAdapter.setDataSet(viewModels);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Keeps mLayoutManager matching whatever manager is set, including the one
        // initLayoutManager installs.
        mLayoutManager = layout;
    }

    public void setLoadMoreViewProvider(ILoadMoreViewProvider loadmoreview) {
        mGeminiRecyclerAdapter.setLoadMoreViewProvider(loadmoreview);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mGeminiRecyclerAdapter.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        mGeminiRecyclerAdapter.setOnItemLongClickListener(onItemLongClickListener);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        // Passes this view to the feature along with the listener; the adapter then appends the
        // load-more item if the feature turned load-more on.
        mGeminiRecyclerAdapter.setOnLoadMoreListener(listener, this);
    }

    public GeminiRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeminiRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both shorter constructors chain here, so setup runs once per instance.
        onXCoreRecyclerViewCreate();
    }

    @Override
    public void addItem(int startPosition, IGeminiViewModel viewModel) {
        // Goes through addItems(int, ...), which inserts at the given position without the
        // load-more adjustment that the adapter's addItem(int, ...) makes.
        mGeminiRecyclerAdapter.addItems(startPosition, viewModel);
    }

    @Override
    public void removeItems(int startPosition) {
        mGeminiRecyclerAdapter.removeItems(startPosition);
    }

    @Override
    public void removeItem(int index) {
        mGeminiRecyclerAdapter.removeItem(index);
    }

    @Override
    public void addItems(int startPosition, List<IGeminiViewModel> viewModels) {
        mGeminiRecyclerAdapter.addItems(startPosition, viewModels);
    }

    @Override
    public void addItems(int startPosition, IGeminiViewModel... viewModels) {
        mGeminiRecyclerAdapter.addItems(startPosition, viewModels);
    }

    public interface ILoadMoreViewProvider {
        View getLoadMoreView(Context context, ViewGroup parent, boolean isLastItem);
    }
    public interface OnLoadMoreListener {
        void onLoadMore(ILoadMoreCallBack loadMoreCallBack);
    }

    public interface ILoadMoreCallBack {
        void setHasMoreData(boolean hasMoreData);
    }

    public interface OnItemClickListener {
        void onItemClick(GeminiAbstractItemUIComponent component, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(GeminiAbstractItemUIComponent component, View view, int position);
    }
}

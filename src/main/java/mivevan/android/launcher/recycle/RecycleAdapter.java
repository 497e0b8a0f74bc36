/*
 * Generic RecyclerView adapter that binds a list of items through subclass hooks. It can add one
 * extra row after the items, backed by a shared RelativeLayout that holds a single caller-supplied
 * view. The extra row counts only while the list is non-empty and uses the HEAD_VIEW_TYPE view
 * type. isItemVisible() decides its visibility on each bind. Item changes are guarded by a private
 * lock, and the list is held by reference, so outside changes to it show up here.
 */
package mivevan.android.launcher.recycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import mivevan.android.launcher.utils.LayoutUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecycleAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Must not clash with any layoutIds index that a subclass returns as a view type.
     */
    private static final int HEAD_VIEW_TYPE = 100001;
    private LayoutInflater inflater;

    private Context context;
    private int[] layoutIds;
    private View headerView;
    private List<T> items;
    private RelativeLayout headerContainer;

    private final Object lock = new Object();

    public RecycleAdapter(Context context, int... layoutIds) {
        this(context, new ArrayList<>(), layoutIds);
    }

    public RecycleAdapter(Context context, List<T> items, int... layoutIds) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutIds = layoutIds;
        // The list is stored, not copied, and must support addAll, clear and remove.
        this.items = items;
    }

    private void addHeaderView(View headerView) {
        if (headerView == null) {
            return;
        }
        if (headerContainer == null) {
            headerContainer = new RelativeLayout(context);
        }
        // Clears any earlier view so the container never holds more than one.
        removeHeaderViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        headerContainer.addView(headerView, layoutParams);
    }

    public boolean isHeaderEnabled() {
        return true;
    }




    private void removeHeaderViews() {
        headerContainer.removeAllViews();
    }

    public void addItems(final Collection<? extends T> itemsToAdd) {
        synchronized (lock) {
            items.addAll(itemsToAdd);
            notifyDataSetChanged();
        }
    }

    public List<T> getItems() {
        return getItemList();
    }
    public T getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public int getItemCount() {
        return this.items.size() + getHeaderCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items, positions 0 to 2 take the default type 0, and position 3, the extra row,
        // returns HEAD_VIEW_TYPE.
        if (position >= this.items.size()) {
            return HEAD_VIEW_TYPE;
        }
        return super.getItemViewType(position);
    }

    public int getHeaderCount() {
        if (isHeaderEnabled()) {
            // An empty list reports no extra row, so an empty adapter shows nothing at all.
            return this.items.isEmpty() ? 0 : 1;
        } else {
            return 0;
        }
    }

    public int indexOfItem(T item) {
        return this.items.indexOf(item);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder.getItemViewType() != HEAD_VIEW_TYPE) {
            bindItemView(holder.itemView, this.items.get(position), position);
        } else {
            // The extra row is rebound from isItemVisible() each time, so a change in that result
            // takes effect on the next bind.
            holder.setItemVisible(isItemVisible());
        }

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == HEAD_VIEW_TYPE) {
            if (headerContainer == null) {
                headerContainer = new RelativeLayout(this.context);
            }
            // Every holder of this type reuses the one container, which is created lazily if no
            // view was set yet.
            view = headerContainer;
        } else {
            // Other view types index layoutIds directly; without a getItemViewType override, that
            // is always layoutIds[0].
            view = this.inflater.inflate(this.layoutIds[viewType], parent, false);
        }
        return new BaseViewHolder(view);
    }

    public void removeItem(int index) {
        synchronized (lock) {
            // Removes under the lock but sends no change notification, leaving that to the caller.
            getItemList().remove(index);
        }
    }

    public void replaceItems(final Collection<? extends T> itemsToReplace) {
        synchronized (lock) {
            clearItems();
            addAllItems(itemsToReplace);
        }
        // Notifies once after both the clear and the add, outside the lock.
        notifyDataSetChanged();
    }

    private void addAllItems(Collection<? extends T> itemsToReplace) {
        // A collection that LayoutUtils reports as empty leaves the list cleared.
        if (LayoutUtils.isCollectionEmpty(itemsToReplace)) {
            return;
        }
        List<T> items = getItemList();
        if (items != null) {
            items.addAll(itemsToReplace);
        }
    }

    public void setHeaderLayout(int layoutResId) {
        headerView = LayoutUtils.inflate(context, layoutResId);
        addHeaderView(headerView);
    }

    public void setHeaderView(View header) {
        headerView = header;
        addHeaderView(header);
    }

    protected abstract boolean isItemVisible();

    private List<T> getItemList() {
        return this.items;
    }

    private void clearItems() {
        List<T> items = getItemList();
        if (items != null) {
            items.clear();
        }
    }

    protected abstract void bindItemView(View view, T item, int position);
}

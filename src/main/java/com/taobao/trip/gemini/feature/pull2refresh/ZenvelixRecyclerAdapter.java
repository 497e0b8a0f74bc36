/*
 * Extends the base Gemini adapter by placing header views before the content cells and footer
 * views after them, all in one position range. With h headers and n cells, positions [0,h) are
 * headers, [h,h+n) are content shifted down by h, and the rest are footers. Headers and footers
 * share two fixed view types and a LinearLayout holder; the stored View is moved into that holder
 * on each bind. They span the full row under a grid or staggered-grid layout manager.
 */
package com.taobao.trip.gemini.feature.pull2refresh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.taobao.trip.gemini.GeminiRecyclerAdapter;
import com.taobao.trip.gemini.IGeminiViewModel;

import java.util.ArrayList;
import java.util.List;

public class ZenvelixRecyclerAdapter extends GeminiRecyclerAdapter {

    /* ViewType of Header&Footer View */
    public final static int ITEM_TYPE_HEADER = -0x9001;
    /**
     * Both constants must not collide with any view type the base adapter returns for content
     * cells, or those cells would be treated as headers or footers.
     */
    public final static int ITEM_TYPE_FOOTER = -0x9002;

    /**
     * Both lists are null until the first add, and the count methods treat null as zero.
     */
    private List<View> mHeaderViewList;
    private List<View> mFooterViewList;

    /**
     * 初始化带有“头部”和“底部”的Adapter
     * <p>
     * 注意：RecyclerView需要先设置LayoutManager
     */
    public ZenvelixRecyclerAdapter(RecyclerView view) {
        super(view.getContext());
        // The recycler view must already have a layout manager, or construction fails with a
        // RuntimeException. Under a grid, headers and footers take getSpanCount() spans and every
        // content cell takes 1.
        if (view.getLayoutManager() != null) {
            if (view.getLayoutManager() instanceof GridLayoutManager) {
                final GridLayoutManager manager = (GridLayoutManager) view.getLayoutManager();
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (getItemViewType(position) == ITEM_TYPE_HEADER ||
                                getItemViewType(position) == ITEM_TYPE_FOOTER) {
                            return manager.getSpanCount();
                        } else {
                            return 1;
                        }
                    }
                });
            }
        }else {
            throw new RuntimeException("需要先设置LayoutManager");
        }
    }

    public void addFooterView(View footer) {
        // An index of -1 is out of range, so the view is appended at the end.
        addFooterView(-1, footer);
    }

    public void addHeaderView(View header) {
        addHeaderView(-1, header);
    }

    public int getContentItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public int getFooterViewCount() {
        return (mFooterViewList == null) ? 0 : mFooterViewList.size();
    }

    public List<View> getFooterViewList(){
        return mFooterViewList;
    }

    public List<View> getHeadViewList(){
        return mHeaderViewList;
    }

    public int getHeaderViewCount() {
        return (mHeaderViewList == null) ? 0 : mHeaderViewList.size();
    }

    @Override
    public final int getItemCount() {
        // For example, 2 headers, 5 cells and 1 footer give 8 positions.
        return super.getItemCount() + getHeaderViewCount() + getFooterViewCount();
    }

    @Override
    public final int getItemViewType(int position) {
        // With h=2 and n=5, position 1 is a header and position 7 (which is >= 7) is a footer.
        // Position 4 asks the base adapter for the type of content index 2.
        if (position < getHeaderViewCount()) {
            return ITEM_TYPE_HEADER;
        } else if (position >= getHeaderViewCount() + super.getItemCount()) {
            return ITEM_TYPE_FOOTER;
        }

        return getContentItemViewType(position - getHeaderViewCount());
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM_TYPE_HEADER) {
            HeaderFooterViewHolder header = (HeaderFooterViewHolder) holder;
            // The header index equals the position because headers come first. The view is
            // detached from any earlier container because a View can have only one parent, and a
            // rebind may find it still inside another holder.
            View view = mHeaderViewList.get(position);
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            header.mContentViewContainer.removeAllViews();
            header.mContentViewContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (getItemViewType(position) == ITEM_TYPE_FOOTER) {
            HeaderFooterViewHolder header = (HeaderFooterViewHolder) holder;
            // With h=2 and n=5, position 7 maps to footer index 7-2-5=0.
            View view = mFooterViewList.get(position - getHeaderViewCount() - super.getItemCount());
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            header.mContentViewContainer.removeAllViews();
            header.mContentViewContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // Shifts the position so the base adapter binds the content index it expects.
            position -= getHeaderViewCount();
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER || viewType == ITEM_TYPE_FOOTER) {
            LinearLayout containerView = new LinearLayout(parent.getContext());
            HeaderFooterViewHolder holder = new HeaderFooterViewHolder(containerView);
            // Casts the parent to RecyclerView. Under a staggered grid, full span keeps headers
            // and footers across every column.
            if (((RecyclerView) parent).getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams param = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param.setFullSpan(true);
                holder.itemView.setLayoutParams(param);
            } else {
                RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.itemView.setLayoutParams(param);
            }
            return holder;
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void setDataSet(List<IGeminiViewModel> dataSet) {
        super.setDataSet(dataSet);
    }

    /**
     * Null and duplicate views are ignored. An index inside [0,size) inserts at that index, and
     * any other index appends, including index == size. Every change triggers a full rebind.
     */
    public void addFooterView(int index, View footer) {
        if (footer == null) {
            return;
        }
        if (mFooterViewList == null) {
            mFooterViewList = new ArrayList<View>();
        }
        if (mFooterViewList.contains(footer)) {
            return;
        }

        if (index > -1 && index < mFooterViewList.size()) {
            mFooterViewList.add(index, footer);
        } else {
            mFooterViewList.add(footer);
        }
        notifyDataSetChanged();
    }

    /**
     * Follows the same null, duplicate and index rules as addFooterView, applied to the header
     * list.
     */
    public void addHeaderView(int index, View header) {
        if (header == null) {
            return;
        }
        if (mHeaderViewList == null) {
            mHeaderViewList = new ArrayList<View>();
        }
        if (mHeaderViewList.contains(header)) {
            return;
        }
        if (index > -1 && index < mHeaderViewList.size()) {
            mHeaderViewList.add(index, header);
        } else {
            mHeaderViewList.add(header);
        }
        notifyDataSetChanged();
    }

    private class HeaderFooterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mContentViewContainer;

        public HeaderFooterViewHolder(View headerFooterView) {
            super(headerFooterView);
            // The cast requires the item view to be a LinearLayout, which onCreateViewHolder
            // always supplies.
            mContentViewContainer =  (LinearLayout)headerFooterView;
        }
    }

}

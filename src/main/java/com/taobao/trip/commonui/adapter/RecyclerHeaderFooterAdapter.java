package com.taobao.trip.commonui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter that shows header views before and footer views after its content
 * items. Subclasses give the content: positions handed to them count from the first content item.
 * In a grid, a header or footer spans the whole row.
 */
public abstract class RecyclerHeaderFooterAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1024;

    private final List<View> headers = new ArrayList<View>();
    private final List<View> footers = new ArrayList<View>();

    public RecyclerHeaderFooterAdapter(RecyclerView recyclerView) {
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            spanFullRows((GridLayoutManager) recyclerView.getLayoutManager());
        }
    }

    public abstract int getContentItemCount();

    public int getContentItemViewType(int position) {
        return 0;
    }

    public abstract void onBindContentViewHolder(VH viewHolder, int position);

    public abstract VH onCreateContentViewHolder(ViewGroup parent, int viewType);

    public void addHeaderView(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footers.add(view);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return headers.size() + getContentItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER + position;
        }
        int content = position - headers.size();
        if (content < getContentItemCount()) {
            return getContentItemViewType(content);
        }
        return TYPE_FOOTER + content - getContentItemCount();
    }

    private boolean isHeaderOrFooter(int viewType) {
        return viewType >= TYPE_HEADER && viewType < TYPE_FOOTER + footers.size()
                && (viewType < TYPE_HEADER + headers.size() || viewType >= TYPE_FOOTER);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isHeaderOrFooter(viewType)) {
            View view = viewType >= TYPE_FOOTER ? footers.get(viewType - TYPE_FOOTER) : headers.get(viewType - TYPE_HEADER);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return onCreateContentViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int content = position - headers.size();
        if (content >= 0 && content < getContentItemCount()) {
            onBindContentViewHolder((VH) holder, content);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            spanFullRows((GridLayoutManager) recyclerView.getLayoutManager());
        }
    }

    private void spanFullRows(final GridLayoutManager manager) {
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isHeaderOrFooter(getItemViewType(position)) ? manager.getSpanCount() : 1;
            }
        });
    }
}

/*
 * Feeds search results into a RecyclerView through RecyclerHeaderFooterAdapter, which calls back
 * here for content rows. onCreateContentViewHolder inflates a row, and onBindContentViewHolder
 * fills it from getData and wires clicks to the ItemClickListener. Results arrive either as a
 * replacement list through setDataList or as extra entries through appendDataList. Both copy the
 * entries into the adapter's own list and refresh the whole view.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonmap.model.SearchResultData;
import com.taobao.trip.commonui.adapter.RecyclerHeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerHeaderFooterAdapter<SearchResultAdapter.Holder> {

    private static final String TAG = "SearchResultAdapter";

    /**
     * Null until the first set or append, and getContentItemCount reports 0 in that state.
     */
    private List<SearchResultData> dataList = null;
    private ItemClickListener listener = null;

    public SearchResultAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    /**
     * 追加数据
     * @param list 追加的数据
     */
    public void appendDataList(List<SearchResultData> list) {
        // The list is created on first use, so appending a null list still leaves an empty,
        // non-null list. For example, appending 10 results and then 5 gives a content count of 15.
        if (this.dataList == null) {
            dataList = new ArrayList<SearchResultData>();
        }
        if (list != null) {
            this.dataList.addAll(list);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getContentItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public SearchResultData getData(int position) {
        if (position >= 0 && position < getItemCount()) {
            return dataList.get(position);
        }
        return null;
    }

    /**
     * Replaces the contents with a copy, so later changes to the caller's list do not reach the
     * rows. A null argument becomes an empty list.
     */
    public void setDataList(List<SearchResultData> list) {
        if (list == null) {
            this.dataList = new ArrayList<>();
        } else {
            this.dataList = new ArrayList<>(list);
        }
        notifyDataSetChanged();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindContentViewHolder(Holder holder, final int position) {
        // getData returns null outside its checked range, and such a row is hidden with GONE
        // instead of being bound.
        final SearchResultData data = getData(position);
        if (data != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, data, position);
                    }
                }
            });
            // Visibility is restored here because a recycled holder may have been hidden by an
            // earlier null bind.
            holder.itemView.setVisibility(View.VISIBLE);
            holder.title.setText(data.title);
            holder.subtitle.setText(data.subTitle);
            // typeIconRes is used directly as a drawable resource id.
            holder.icon.setImageResource(data.typeIconRes);
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public Holder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.destination_poi_map_suggest_search_result_item, parent, false);
        return new Holder(view);
    }

    public interface ItemClickListener {
        void onItemClick(View v, SearchResultData item, int position);
    }

    static class Holder extends RecyclerView.ViewHolder{

        private ImageView icon;
        private TextView title;
        private TextView subtitle;

        public Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.destination_poi_map_suggest_search_result_item_icon);
            title = itemView.findViewById(R.id.destination_poi_map_suggest_search_result_item_title);
            subtitle = itemView.findViewById(R.id.destination_poi_map_suggest_search_result_item_subtitle);
        }
    }
}

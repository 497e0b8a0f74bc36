/*
 * Renders one city-list section as a title above a grid of index labels, and scrolls the enclosing
 * list when a label is tapped. onViewCreated builds the grid once per view. onBindData hides the
 * whole row unless the section's localTag holds a non-empty List; otherwise it hands that list to
 * the inner IndexAdapter. A tap on a grid cell reports a click event with the cell's position,
 * then smooth-scrolls the parent recycler to that entry's scrollIndex, using the scroller made in
 * onCreateViewHolder.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.component;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.CSAlphabetIndexData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.ui.CityListFragment;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;

import java.util.List;

public class CSFlightAlphabetIndexComponent extends CSBaseComponent<CityListResponseData.CitySectionData> {
    private TextView mTitleView;
    private RecyclerView mRecyclerView;
    private IndexAdapter mAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_component_alphabet_index_type;
    }

    @Override
    public void onViewCreated(@NonNull View itemView) {
        mTitleView = itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_component_title);
        mTitleView.setPadding(UIUtils.dip2px(12), mTitleView.getPaddingTop(), UIUtils.dip2px(12), mTitleView.getPaddingBottom());
        mRecyclerView = itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_alphabet_index_recycler_view);

        // The grid has five columns when isMultiList() is true and seven otherwise. The same
        // spanCount feeds the item decoration below, so the two must stay in step.
        final int spanCount = isMultiList() ? 5 : 7;
        GridLayoutManager layoutmanager = new GridLayoutManager(itemView.getContext(), spanCount, GridLayoutManager.VERTICAL, false);
        final int itemMargin = UIUtils.dip2px(6);

        // Splits itemMargin across each row so every cell gives up the same total width: left =
        // col*m/span and right = m - (col+1)*m/span. With m = 14 px and seven columns, column 0
        // gets left 0 and right 12, column 1 gets left 2, and column 6 gets left 12 and right 0.
        // That leaves a 12 + 2 = 14 px gap between columns 0 and 1.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int childPosition = parent.getChildAdapterPosition(view);
                // Only cells after the first row (position >= spanCount) get a top gap, so the
                // grid starts flush under the title.
                if (childPosition >= spanCount) {
                    outRect.left = childPosition % spanCount * itemMargin / spanCount;
                    outRect.right = itemMargin - (childPosition % spanCount + 1) * itemMargin / spanCount;
                    outRect.top = itemMargin;
                } else {
                    outRect.left = childPosition % spanCount * itemMargin / spanCount;
                    outRect.right = itemMargin - (childPosition % spanCount + 1) * itemMargin / spanCount;
                    outRect.top = 0;
                }
            }
        });
        mRecyclerView.setLayoutManager(layoutmanager);
        mAdapter = new IndexAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData data, int position) {
        // The section must carry a non-empty List in localTag. A null section, a non-list value or
        // an empty list collapses the title, the grid and the item itself to GONE, and the adapter
        // keeps its previous list.
        if (data == null || !(data.localTag instanceof List) || ((List) data.localTag).size() <= 0) {
            mTitleView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerView.getLayoutParams();
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(data.title);
        if (data.localTag instanceof List) {
            // The adapter reads the elements as CSAlphabetIndexData, so a list of another type
            // fails only when a cell is bound. notifyDataSetChanged rebinds every cell, because
            // the whole list reference is swapped.
            mAdapter.setDataList((List<CSAlphabetIndexData>) data.localTag);
            mAdapter.notifyDataSetChanged();
        }
    }

    class IndexAdapter extends RecyclerView.Adapter<IndexViewHolder> {
        private List<CSAlphabetIndexData> dataList;

        /**
         * Returns null for any position outside 0..getItemCount()-1, including when no list has
         * been set. This lets onBindViewHolder treat missing entries and out-of-range positions
         * the same way.
         */
        private CSAlphabetIndexData getDataAt(int position) {
            if (position < 0 || position >= getItemCount()) {
                return null;
            }
            return dataList.get(position);
        }

        private void setDataList(List<CSAlphabetIndexData> dataList) {
            this.dataList = dataList;
        }

        private LayoutInflater mInflater;
        /**
         * Every cell's click handler shares this field. It is replaced on each onCreateViewHolder,
         * so clicks use the scroller made for the most recently created holder, and it stays null
         * until the first holder is created.
         */
        private CityListFragment.TopSmoothScroller mSmoothScroller = null;

        @Override
        public int getItemCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public void onBindViewHolder(IndexViewHolder holder, final int position) {
            final CSAlphabetIndexData data = getDataAt(position);
            // Entries without index text are hidden rather than removed, so their grid slot and
            // spacing still count.
            if (data == null || TextUtils.isEmpty(data.indexText)) {
                holder.itemView.setVisibility(View.GONE);
                return;
            }
            holder.itemView.setVisibility(View.VISIBLE);
            holder.mTextView.setText(data.indexText);
            holder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The click does nothing when getParentRecycler() returns null. Otherwise the
                    // event is reported before scrolling, tagged with the position captured when
                    // this cell was bound.
                    if (getParentRecycler() != null) {
                        CSUtils.uploadClickProps(v, CSFlightAlphabetIndexComponent.this.getSpmC(), "alphabetIndexGrid_" + position,mCSProxy);
                        mSmoothScroller.startScrollToPosition(getParentRecycler().getLayoutManager(), data.scrollIndex);
                    }
                }
            });
        }

        @Override
        public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflater is created lazily from the first parent's context and reused for every
            // later holder.
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            mSmoothScroller = new CityListFragment.TopSmoothScroller(parent.getContext());
            return new IndexViewHolder(mInflater.inflate(R.layout.commbiz_zenvelix_city_select_city_list_component_flight_alphabet_index_type_item, parent, false));
        }
    }

    class IndexViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextView;

        public IndexViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_alphabet_index_type_item_text);
        }
    }
}

/*
 * Shows a titled section of letter buttons in a grid; tapping a letter smooth-scrolls the parent
 * list to that letter's scrollIndex and reports the click. onViewCreated styles the title and sets
 * up the grid: 5 or 7 columns, even spacing and the inner adapter. onBindData then takes the
 * letter list carried in the section's localTag and hands it to that adapter. The adapter creates
 * one shared smooth scroller and wires each cell's click to it.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.component;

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

import mivevan.android.context.StaticContext;

import java.util.List;

public class CSAlphabetIndexComponent extends CSBaseComponent<CityListResponseData.CitySectionData> {

    private RecyclerView mRecyclerView;

    private IndexAdapter mAdapter;

    private TextView mTitleView;

    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_component_alphabet_index_type;
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        mTitleView = (TextView) view.findViewById(R.id.commbiz_zenvelix_city_select_city_component_title);
        mTitleView.setPadding(UIUtils.dip2px(12), mTitleView.getPaddingTop(), UIUtils.dip2px(12), mTitleView.getPaddingBottom());
        // The "bus" business type gets a 15sp title, and all others get 14sp.
        if (mCSProxy.getBizType().equals("bus")) {
            mTitleView.setTextSize(15);
        } else {
            mTitleView.setTextSize(14);
        }
        mRecyclerView = (RecyclerView) view.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_alphabet_index_recycler_view);
        int spanCount;
        // Multi-list layouts use 5 columns and single lists use 7.
        if (isMultiList()) {
            spanCount = 5;
        } else {
            spanCount = 7;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), spanCount, RecyclerView.VERTICAL, false);
        final int itemMargin = UIUtils.dip2px(6);
        // spanCount is reassigned above, so a final copy is needed for the anonymous decoration to
        // capture it.
        final int spanCount1 = spanCount;
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                // Splits the gap so every cell's left plus right equals the same share and the
                // outer edges stay flush. Example with 7 columns and itemMargin 18px: column 0
                // gets left 0 and right 16, column 1 gets left 2 and right 13, and column 6 gets
                // left 15 and right 0, so adjacent cells sit 18px apart.
                outRect.left = (pos % spanCount1) * itemMargin / spanCount1;
                outRect.right = itemMargin - (pos % spanCount1 + 1) * itemMargin / spanCount1;
                // only rows after the first get a top spacing
                if (pos >= spanCount1) {
                    outRect.top = itemMargin;
                } else {
                    outRect.top = 0;
                }
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new IndexAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData data, int position) {
        mTitleView.setText(data.title);
        // The letter list travels in localTag. If it is not a List, the adapter keeps its previous
        // data and is not refreshed. The cast is unchecked, so the elements are assumed to be
        // CSAlphabetIndexData.
        Object tag = data.localTag;
        if (tag instanceof List) {
            List<CSAlphabetIndexData> dataList = (List<CSAlphabetIndexData>) tag;
            mAdapter.setDataList(dataList);
            mAdapter.notifyDataSetChanged();
        }
    }

    class IndexAdapter extends RecyclerView.Adapter<IndexViewHolder> {

        private List<CSAlphabetIndexData> dataList;

        private LayoutInflater mInflater;

        /**
         * Replaced on every onCreateViewHolder and shared by all cells, so clicks always use the
         * most recently created scroller.
         */
        private CityListFragment.TopSmoothScroller mSmoothScroller = null;

        private CSAlphabetIndexData getItem(int pos) {
            // Out-of-range positions return null, which onBindViewHolder treats as a hidden cell.
            if (pos < 0 || pos >= getItemCount()) {
                return null;
            } else {
                return dataList.get(pos);
            }
        }

        private void setDataList(List<CSAlphabetIndexData> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getItemCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull IndexViewHolder holder, final int position) {
            final CSAlphabetIndexData data = getItem(position);
            // A missing entry or empty indexText collapses the cell with GONE instead of showing a
            // blank button.
            if (data == null || TextUtils.isEmpty(data.indexText)) {
                holder.itemView.setVisibility(View.GONE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
                holder.mTextView.setText(data.indexText);
                // position is captured at bind time for the tracking name. For example, the third
                // letter reports "alphabetIndexGrid_2".
                holder.itemView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        RecyclerView recyclerView = getParentRecycler();
                        // Reporting and scrolling happen only while the component can reach its
                        // parent RecyclerView, because the scroll targets that list's layout
                        // manager.
                        if (recyclerView != null) {
                            CSUtils.uploadClickProps(v, getSpmC(), "alphabetIndexGrid_" + position, mCSProxy);
                            mSmoothScroller.startScrollToPosition(getParentRecycler().getLayoutManager(), data.scrollIndex);
                        }
                    }
                });
                // The background is set on each bind because it depends on the business type.
                // TextUtils.equals also tolerates a null type here.
                if (TextUtils.equals(mCSProxy.getBizType(), "bus")) {
                    holder.itemView.setBackground(StaticContext.getContext().getDrawable(R.drawable.commbiz_selector_cs_bus_grid_item_bg));
                } else {
                    holder.itemView.setBackground(StaticContext.getContext().getDrawable(R.drawable.commbiz_selector_cs_grid_item_bg));
                }
            }
        }

        @NonNull
        @Override
        public IndexViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The inflater is created once and reused for later cells.
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            mSmoothScroller = new CityListFragment.TopSmoothScroller(parent.getContext());
            return new IndexViewHolder(mInflater.inflate(R.layout.commbiz_zenvelix_city_select_city_list_component_alphabet_index_type_item, parent, false));
        }
    }

    class IndexViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextView;

        public IndexViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_alphabet_index_type_item_text);
        }
    }
}

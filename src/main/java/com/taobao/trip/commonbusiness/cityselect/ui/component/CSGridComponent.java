/*
 * Renders one city-list section as an optional title above a grid of city cells in a RecyclerView.
 * onViewCreated sets up the views and picks 3 or 4 columns from isMultiList(); that column count
 * goes to the layout manager, the spacing decoration and the inner GridAdapter. onBindData hides
 * the section once its realLine reaches maxLine; otherwise it sets the title and margins and hands
 * the section to the adapter. The adapter caps its cells at maxLine rows and can turn the last
 * capped cell into a "more" cell whose click clears maxLine. Every other cell click is logged and
 * sent to mCSProxy. mGroupTitle is written on bind and read by the adapter's styling and click
 * code.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.component;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityTipsData;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.viewholder.GridViewHolder;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.context.StaticContext;

import java.util.List;

public class CSGridComponent extends CSBaseComponent<CityListResponseData.CitySectionData> {

    protected TextView mTitleView;
    protected RecyclerView mRecyclerView;
    protected GridAdapter mGridAdapter;
    /**
     * Section's sticky title, replaced on each bind; the adapter compares it with a fixed group
     * title for the hotel style and uses it as the base of the click tracking label.
     */
    protected String mGroupTitle;


    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_component_common_type;
    }

    @Override
    public void onViewCreated(@NonNull View componentView) {
        mTitleView = (TextView) findViewById(R.id.commbiz_zenvelix_city_select_city_component_title);
        // Bus sections get a 15sp title and every other business type 14sp, because
        // setTextSize(float) works in sp.
        if (mCSProxy.getBizType().equals("bus")) {
            mTitleView.setTextSize(15);
        } else {
            mTitleView.setTextSize(14);
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_recycler_view);
        // The same column count goes to the layout manager, the decoration and the adapter, so the
        // offset math and the cap of maxLine times columns agree.
        final int spanCount = isMultiList() ? 3 : 4;
        final GridLayoutManager manager = new GridLayoutManager(componentView.getContext(), spanCount, RecyclerView.VERTICAL, false);
        manager.setSpanSizeLookup(getSpanSizeLookup(spanCount));
        // This is the total horizontal gap between neighbouring cells; getItemDecoration splits it
        // across each cell's left and right offsets.
        int itemMargin = UIUtils.dip2px(6);
        mRecyclerView.addItemDecoration(getItemDecoration(spanCount, itemMargin));
        mRecyclerView.setLayoutManager(manager);
        mGridAdapter = new GridAdapter();
        // With expansion on, a section limited by maxLine shows a "more" cell in its last capped
        // slot instead of a city.
        mGridAdapter.setNeedExpand(true);
        mGridAdapter.setSpanCount(spanCount);
        mRecyclerView.setAdapter(mGridAdapter);
    }

    /**
     * Each cell gets left = column*m/s and right = m-(column+1)*m/s, so outer edges stay flush and
     * every inner gap equals m. Every cell loses the same total width. Example: s=4, m=12 gives
     * column offsets (0,9), (3,6), (6,3), (9,0), so each inner gap is 9+3 = 12. Integer division
     * rounds down when m is not a multiple of s.
     */
    protected RecyclerView.ItemDecoration getItemDecoration(final int spanCount, final int itemMargin) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int column = position % spanCount;
                outRect.left = column * itemMargin / spanCount;
                outRect.right = itemMargin - (column + 1) * itemMargin / spanCount;
            }
        };
    }

    /**
     * The default lookup gives every cell one column; subclasses may return wider spans for chosen
     * positions.
     */
    protected GridLayoutManager.SpanSizeLookup getSpanSizeLookup(final int spanCount) {
        return new GridLayoutManager.DefaultSpanSizeLookup();
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData data, int position) {
        if (data == null) {
            return;
        }

        // A maxLine of -1 means unlimited; realLine is compared against it to decide whether this
        // section still gets shown.
        int max = data.maxLine;
        int real = data.realLine;

        // Once realLine reaches the limit, both the title and the grid are hidden and nothing else
        // is bound. Example: maxLine 2 with realLine 2 hides the section, and realLine 1 shows it.
        if (max != -1 && real >= max) {
            mTitleView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            return;
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        mGroupTitle = data.showStickTitle;
        mTitleView.setText(data.title);
        // Fresh parameters on each bind, so margins from an earlier section never carry over: 12dp
        // above when there is a title, none when it is empty.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (TextUtils.isEmpty(data.title)) {
            mTitleView.setVisibility(View.GONE);
            layoutParams.topMargin = UIUtils.dip2px(0);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            layoutParams.topMargin = UIUtils.dip2px(12);
        }
        // A 24dp bottom gap follows the last line, or the row just before the limit. For example,
        // maxLine 3 with realLine 2 is the last row shown.
        if (data.isLastLine || real == max - 1) {
            layoutParams.bottomMargin = UIUtils.dip2px(24);
        } else {
            layoutParams.bottomMargin = UIUtils.dip2px(0);
        }
        mRecyclerView.setLayoutParams(layoutParams);
        // The adapter reads the section object directly rather than a copy, so every cell is
        // rebound from the new data.
        mGridAdapter.setData(data);
        mGridAdapter.notifyDataSetChanged();
    }

    /**
     * Number of cells taken off the maxLine*spanCount cap; subclasses can reserve slots this way.
     */
    protected int getMaxNumOffset() {
        return 0;
    }

    /**
     * Reads its cells straight from the current section's data list. Its item count and "more"
     * cell depend on that section's maxLine and on spanCount.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridViewHolder> {
        private LayoutInflater mInflater;

        private CityListResponseData.CitySectionData mCitySectionData;
        /**
         * Placeholder only; onViewCreated overwrites it with the real column count before any
         * binding.
         */
        private int spanCount = 4;
        private boolean needExpand = false;

        protected GridAdapter() {
        }


        private List<CityEntryData> getEntries() {
            return mCitySectionData != null ? mCitySectionData.data : null;
        }

        /**
         * With no section the result is -1, which isLimited treats as unlimited.
         */
        private int getMaxLine() {
            return mCitySectionData != null ? mCitySectionData.maxLine : -1;
        }

        /**
         * Example: maxLine 2, 4 columns and offset 0 give a cap of 8 cells, so index 7 becomes the
         * "more" cell.
         */
        private int getMaxItemCount() {
            return getMaxLine() * spanCount - getMaxNumOffset();
        }

        /**
         * Only a positive maxLine caps the adapter; 0 and -1 both leave it uncapped.
         */
        private boolean isLimited() {
            return getMaxLine() > 0;
        }

        public CityEntryData getData(int position) {
            // getItemCount is 0 when there is no list, so the get below only runs on a non-null
            // list and inside the capped range.
            if (position < 0 || position >= getItemCount()) return null;
            return getEntries().get(position);
        }

        @Override
        public int getItemCount() {
            final List<CityEntryData> list = getEntries();
            int listCount = list == null ? 0 : list.size();
            if (isLimited()) {
                // The section may hold more entries than the cap; extra entries stay in the list
                // but are never bound.
                listCount = Math.min(listCount, getMaxItemCount());
            }
            return listCount;
        }

        public void setData(CityListResponseData.CitySectionData data) {
            mCitySectionData = data;
        }

        public void setNeedExpand(boolean needExpand) {
            this.needExpand = needExpand;
        }

        public void setSpanCount(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public void onBindViewHolder(GridViewHolder holder, final int position) {
            final CityEntryData data = getData(position);
            if (data == null) {
                return;
            }

            // For the hotel business, region-1 entries under the fixed hot-city group title become
            // taller cells: 48dp high, with a 6dp top margin and a 12dp subtitle.
            if (TextUtils.equals(mCSProxy.getBizType(), "hotel") && TextUtils.equals(mGroupTitle, "热门城市") && data.getRegion() == 1) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.height = UIUtils.dip2px(48);
                layoutParams.topMargin = UIUtils.dip2px(6);
                holder.mItemView.setLayoutParams(layoutParams);
                holder.mSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                holder.mItemView.setBackground(StaticContext.getContext().getDrawable(R.drawable.commbiz_selector_cs_grid_item_bg));
            } else if (TextUtils.equals(mCSProxy.getBizType(), "bus")) {
                // Bus cells only swap the background; they keep whatever height, margin and
                // subtitle size the holder already has.
                holder.mItemView.setBackground(StaticContext.getContext().getDrawable(R.drawable.commbiz_selector_cs_bus_grid_item_bg));
            } else {
                // A holder recycled from such a cell gets the layout's 40dp height, no top margin
                // and the 10sp subtitle back.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.mItemView.getLayoutParams();
                layoutParams.height = UIUtils.dip2px(40);
                layoutParams.topMargin = 0;
                holder.mItemView.setLayoutParams(layoutParams);
                holder.mSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                holder.mItemView.setBackground(StaticContext.getContext().getDrawable(R.drawable.commbiz_selector_cs_grid_item_bg));
            }

            // The last capped slot becomes the "more" cell. This happens when its adapter position
            // or the entry's realPosition equals cap-1. The early return skips title, tags and the
            // city click handler for that cell.
            if (needExpand && isLimited() && (position == getMaxItemCount() - 1 || data.realPosition == getMaxItemCount() - 1)) {
                holder.itemView.setSelected(false);
                holder.mNormalLayout.setVisibility(View.GONE);
                holder.mMoreLayout.setVisibility(View.VISIBLE);
                holder.mRightTagView.setVisibility(View.GONE);
                holder.mLeftTagView.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        // Without the outer list, only this section's limit is lifted and only
                        // this grid refreshes.
                        if (mParentAdapter == null || mParentAdapter.getDataList() == null) {
                            mCitySectionData.maxLine = -1;
                            GridAdapter.this.notifyDataSetChanged();
                            return;
                        }

                        // Every outer section with the same realPosition loses its limit.
                        // Refreshing the outer adapter then rebinds them; onBindData no longer
                        // hides them and the adapter no longer caps them.
                        for (Object o : mParentAdapter.getDataList()) {
                            if (o instanceof CityListResponseData.CitySectionData) {
                                CityListResponseData.CitySectionData data = (CityListResponseData.CitySectionData) o;
                                if (data.realPosition == mCitySectionData.realPosition) {
                                    data.maxLine = -1;
                                }
                            }
                        }

                        if (mParentAdapter.getRealAdapter() != null) {
                            mParentAdapter.getRealAdapter().notifyDataSetChanged();
                        }
                    }
                });
                return;
            } else {
                // The proxy sets the selected state, which the line below reads back to decide on
                // the checkmark.
                mCSProxy.setSelectState(holder.itemView, data);
                /**
                 * 机票多选要显示下✔️
                 */
                if (mCSProxy.getBizType().equals("flight") && !mCSProxy.isSingleSeclectCity() && holder.itemView.isSelected()) {
                    holder.mMultipleCitySelectView.setVisibility(View.VISIBLE);
                } else {
                    holder.mMultipleCitySelectView.setVisibility(View.GONE);
                }
            }
            // A holder recycled from a "more" cell must get its normal layout back, so these are
            // reset on every city bind.
            holder.mNormalLayout.setVisibility(View.VISIBLE);
            holder.mMoreLayout.setVisibility(View.GONE);
            // Without a subtitle the title may wrap to two lines. With one, only bus titles keep
            // two lines and the rest are cut to one.
            if (TextUtils.isEmpty(data.getSubTitle())) {
                holder.mTitleView.setMaxLines(2);
                holder.mSubTitleView.setVisibility(View.GONE);
            } else {
                if (TextUtils.equals(mCSProxy.getBizType(), "bus")) {
                    holder.mTitleView.setMaxLines(2);
                } else {
                    holder.mTitleView.setMaxLines(1);
                }
                holder.mSubTitleView.setVisibility(View.VISIBLE);
                holder.mSubTitleView.setText(data.getSubTitle());
            }

            String title = data.getTitle();

            // When the section asks for it, every occurrence of the fixed country word is removed
            // from the title before it is sized and shown. Bus titles pass extra size bounds to
            // the helper.
            if (mCitySectionData != null && mCitySectionData.deleteDomesticWordZg && !TextUtils.isEmpty(title) && title.contains("中国")) {
                if (TextUtils.equals(mCSProxy.getBizType(), "bus")) {
                    CSUtils.setAutoTextSize(holder.mTitleView, title.replace("中国", ""), 13, 14);
                } else {
                    CSUtils.setAutoTextSize(holder.mTitleView, title.replace("中国", ""));
                }
            } else if (TextUtils.equals(mCSProxy.getBizType(), "bus")) {
                CSUtils.setAutoTextSize(holder.mTitleView, title, 13, 14);
            } else {
                CSUtils.setAutoTextSize(holder.mTitleView, title);
            }

            final CityTipsData benefit = data.getBenefits();
            // The right tag shows only with non-empty text. Each style field is applied only when
            // present, so a recycled holder keeps earlier colours or size for missing fields.
            if (benefit != null && !TextUtils.isEmpty(benefit.text)) {
                holder.mRightTagView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(benefit.backGroundColor))
                    ((GradientDrawable) (holder.mRightTagView.getBackground().mutate())).setColor(Color.parseColor(benefit.backGroundColor));
                if (!TextUtils.isEmpty(benefit.textColor))
                    holder.mRightTagView.setTextColor(Color.parseColor(benefit.textColor));
                if (!TextUtils.isEmpty(benefit.textSize))
                    try {
                        holder.mRightTagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(benefit.textSize));
                    } catch (Exception e) {
                        Log.e("CSGridComponent", e.getMessage());
                    }

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.mRightTagView.getLayoutParams();
                // Types 2, 3 and 4 set right, centre or left alignment. Any other type leaves the
                // gravity the holder already had.
                switch (benefit.getType()) {
                    case 2:
                        params.gravity = Gravity.RIGHT;
                        break;
                    case 3:
                        params.gravity = Gravity.CENTER_HORIZONTAL;
                        break;
                    case 4:
                        params.gravity = Gravity.LEFT;
                        break;
                }
                holder.mRightTagView.setLayoutParams(params);

                holder.mRightTagView.setText(benefit.text);
            } else {
                holder.mRightTagView.setVisibility(View.GONE);
            }

            final CityTipsData propertys = data.getPropertys();
            // The left tag follows the same rules as the right one, but has no alignment setting.
            if (propertys != null && !TextUtils.isEmpty(propertys.text)) {
                holder.mLeftTagView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(propertys.backGroundColor))
                    ((GradientDrawable) (holder.mLeftTagView.getBackground().mutate())).setColor(Color.parseColor(propertys.backGroundColor));
                if (!TextUtils.isEmpty(propertys.textColor))
                    holder.mLeftTagView.setTextColor(Color.parseColor(propertys.textColor));
                if (!TextUtils.isEmpty(propertys.textSize))
                    try {
                        holder.mLeftTagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(propertys.textSize));
                    } catch (Exception e) {
                        Log.e("CSGridComponent", e.getMessage());
                    }
                holder.mLeftTagView.setText(propertys.text);
            } else {
                holder.mLeftTagView.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new OnSingleClickListener() {

                @Override
                public void onSingleClick(View view) {
                    if (mCSProxy != null && data != null) {
                        // The tracking label is the group title, plus "_" and the benefit text
                        // when a right tag was shown. The position captured at bind time is logged
                        // with it.
                        String SpmD = mGroupTitle;
                        if (benefit != null && !TextUtils.isEmpty(benefit.text)) {
                            SpmD = SpmD + "_" + benefit.text;
                        }
                        CSUtils.uploadClickCityItemProps(view, getSpmC(), position, mCSProxy, data, SpmD);

                        // The entry is marked as coming from page 1 before the proxy handles the
                        // selection.
                        data.setFromPage(1);
                        mCSProxy.onCityClick(data);
                    }
                }
            });
        }

        @Override
        public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflater is created once from the first parent's context and reused for later
            // cells.
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            View view = mInflater.inflate(R.layout.commbiz_zenvelix_city_select_city_list_component_grid_type_item, parent, false);
            return new GridViewHolder(view);
        }
    }

}

/*
 * Renders one section of the city list as a grid of city cells under an optional title, using 4
 * columns, or 3 when isMultiList() is true. onViewCreated builds the grid once: the layout
 * manager, the column spacing and the adapter. onBindData then hides or shows the section based on
 * its line limit, sets the title and margins, and hands the section to GridAdapter. The adapter
 * caps the cell count at maxLine rows and may turn the last allowed cell into a "more" cell that
 * clears maxLine when clicked. Every other cell is a city cell whose click reports the tap and
 * passes the entry to mCSProxy.onCityClick.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.component;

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

import java.util.List;

/**
 * 机票网格类型城市列表组件
 */
public class CSFlightGridComponent extends CSBaseComponent<CityListResponseData.CitySectionData> {

    /**
     * Looked up in onViewCreated, so onBindData can only work after that call has run.
     */
    protected RecyclerView mRecyclerView;

    protected GridAdapter mGridAdapter;

    protected TextView mTitleView;

    /**
     * Label for click reports, taken from the section's showStickTitle on each bind and read when
     * a cell is clicked.
     */
    protected String mGroupTitle;

    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_component_common_type;
    }

    /**
     * 设置RecyclerView的间距
     *
     * @param spanCount  列数
     * @param itemMargin 间距
     */
    protected RecyclerView.ItemDecoration getItemDecoration(final int spanCount, final int itemMargin) {
        // Spreads the gap so that neighbouring columns are always itemMargin apart and the outer
        // edges get no inset. For example, with 4 columns and a 6 px margin, columns 0 to 3 get
        // left/right insets of 0/5, 1/3, 3/2 and 4/0, so each inner gap is 5+1, 3+3 or 2+4, which
        // is 6. Integer division is why the two sides are uneven.
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect,
                                       @NonNull View view,
                                       @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                //item column
                int column = parent.getChildAdapterPosition(view) % spanCount;
                // The column comes from the adapter position modulo spanCount, which matches the
                // real layout only while every cell spans one column, as the default span lookup
                // gives.
                outRect.left = column * itemMargin / spanCount;
                outRect.right = itemMargin - (column + 1) * itemMargin / spanCount;
            }
        };
    }

    /**
     * Hook for column spans; the default gives each cell one column, which the column arithmetic
     * in getItemDecoration relies on.
     */
    protected GridLayoutManager.SpanSizeLookup getSpanSizeLookup(int spanCount) {
        return new GridLayoutManager.DefaultSpanSizeLookup();
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        mTitleView = (TextView) findViewById(R.id.commbiz_zenvelix_city_select_city_component_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_recycler_view);

        // The same column count goes to the layout manager, the decoration and the adapter, whose
        // visible limit is maxLine × spanCount.
        int itemCount = 4;
        if (isMultiList()) {
            itemCount = 3;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(view.getContext(), itemCount, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(getSpanSizeLookup(itemCount));
        // A 6 dp gap converted to pixels is used only between columns; this decoration adds no
        // vertical gap.
        int decWidth = UIUtils.dip2px(6);
        RecyclerView.ItemDecoration itemDecoration = getItemDecoration(itemCount, decWidth);
        mRecyclerView.addItemDecoration(itemDecoration);//分割线
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mGridAdapter = new GridAdapter();
        // With needExpand on, the last allowed cell can become the "more" cell; the history
        // subclass turns it off.
        mGridAdapter.setNeedExpand(true);
        mGridAdapter.setSpanCount(itemCount);
        mRecyclerView.setAdapter(mGridAdapter);
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData data, int position) {
        if(data == null){
            return;
        }
        //是否设置了最大行
        if (data.maxLine != -1 && data.realLine >= data.maxLine) {
            mTitleView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            return;
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        // Only showStickTitle is used as the click label; the displayed text comes from title.
        mGroupTitle = data.showStickTitle;

        mTitleView.setText(data.title);
        //没有name,隐藏标题
        LinearLayout.LayoutParams groupLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // An empty title hides the title view and drops the grid's top margin from 12 dp to 0, so
        // no blank gap remains.
        if (TextUtils.isEmpty(data.title)) {
            mTitleView.setVisibility(View.GONE);
            groupLayoutParams.topMargin = UIUtils.dip2px(0);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            groupLayoutParams.topMargin = UIUtils.dip2px(12);
        }
        //判断是否是最后一行
        if (data.isLastLine || data.realLine == data.maxLine - 1) {
            // The bottom margin is 24 dp for the section's last line, or for the last line that
            // maxLine allows (for example realLine 2 when maxLine is 3); every other line gets 0.
            groupLayoutParams.bottomMargin = UIUtils.dip2px(24);
        } else {
            groupLayoutParams.bottomMargin = UIUtils.dip2px(0);
        }

        // Fresh LayoutParams are built on each bind, so margins from an earlier bind never carry
        // over.
        mRecyclerView.setLayoutParams(groupLayoutParams);

        // The adapter keeps this same section object, so a maxLine change made by the "more" cell
        // is seen on the next rebind.
        mGridAdapter.setData(data);
        mGridAdapter.notifyDataSetChanged();
    }

    /**
     * Number of cells taken off the visible limit; at 0 the limit is exactly maxLine × spanCount.
     */
    protected int getMaxNumOffset(){
        return 0;
    }

    /**
     * Adapter over one section's entries; spanCount and needExpand are set once in onViewCreated,
     * and the section is set on every bind.
     */
    protected class GridAdapter extends RecyclerView.Adapter<GridViewHolder> {
        private LayoutInflater mInflater;

        /**
         * The object passed to setData itself; the "more" click writes maxLine back into it.
         */
        private CityListResponseData.CitySectionData mCitySectionData;

        /**
         * Stays at 4 until setSpanCount is called.
         */
        private int spanCount = 4;

        private boolean needExpand = false;

        private List<CityEntryData> getEntries(){
            if (mCitySectionData != null) {
                return mCitySectionData.data;
            }
            return null;
        }

        /**
         * Returns -1 when no section is bound, the same value that means "no limit".
         */
        private int getMaxLine(){
            if (mCitySectionData != null) {
                return mCitySectionData.maxLine;
            }

            return -1;
        }

        private int getVisibleLimit(){
            int reduceNum = getMaxNumOffset();
            // For example, maxLine 2 with 4 columns and an offset of 0 allows 8 cells.
            return getMaxLine() * spanCount - reduceNum;
        }

        private boolean hasMaxLine(){
            // Only a positive maxLine limits the grid; -1 and 0 both mean every entry is shown.
            return getMaxLine() > 0;
        }

        public CityEntryData getData(int position) {
            // The bounds check uses getItemCount, which is 0 for a null list, so get() is only
            // reached on a non-null list with an index inside the capped count.
            if (position >= 0 && position < getItemCount()) {
                return getEntries().get(position);
            }
            return null;
        }

        @Override
        public int getItemCount() {
            List<CityEntryData> list = getEntries();
            int count = list == null ? 0 : list.size();
            // With a limit the count is capped; for example, 11 entries with a limit of 8 give 8
            // cells, while fewer entries than the limit are shown as they are.
            if(hasMaxLine()){
                int maxCount = getVisibleLimit();
                return Math.min(count, maxCount);
            }
            return count;
        }

        public void setData(CityListResponseData.CitySectionData citySectionData) {
            mCitySectionData = citySectionData;
        }

        public void setNeedExpand(boolean needExpand) {
            this.needExpand = needExpand;
        }

        public void setSpanCount(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            View view = mInflater.inflate(R.layout.commbiz_zenvelix_city_select_city_list_component_flight_grid_type_item, parent, false);
            return new GridViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull GridViewHolder holder, final int position) {
            final CityEntryData data = getData(position);
            if (data == null) {
                return;
            }
            // The "more" cell takes the last allowed slot (for example position 7 when the limit
            // is 8), or an entry whose realPosition equals that slot. It never appears when
            // needExpand is off or maxLine is not positive.
            if (needExpand && hasMaxLine() && (position == getVisibleLimit() - 1 || data.realPosition == getVisibleLimit() - 1)) {
                // Selection and both tags are cleared because the holder may previously have been
                // bound as a normal city cell.
                holder.itemView.setSelected(false);
                holder.mNormalLayout.setVisibility(View.GONE);
                holder.mMoreLayout.setVisibility(View.VISIBLE);
                holder.mRightTagView.setVisibility(View.GONE);
                holder.mLeftTagView.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // With a parent adapter, every CitySectionData in its list that shares
                        // this section's realPosition gets maxLine -1, and then the outer adapter
                        // rebinds. onBindData then stops hiding those lines, and this grid lists
                        // every entry. Without a parent adapter, only this section is cleared and
                        // this grid rebinds.
                        if (mParentAdapter != null && mParentAdapter.getDataList() != null) {
                            for (Object item : mParentAdapter.getDataList()) {
                                if (item instanceof CityListResponseData.CitySectionData) {
                                    CityListResponseData.CitySectionData sectionData = (CityListResponseData.CitySectionData) item;
                                    if (sectionData.realPosition == mCitySectionData.realPosition) {
                                        sectionData.maxLine = -1;
                                    }
                                }
                            }
                            if(mParentAdapter.getRealAdapter()!=null){
                                mParentAdapter.getRealAdapter().notifyDataSetChanged();
                            }
                        }else{
                            mCitySectionData.maxLine = -1;
                            notifyDataSetChanged();
                        }
                    }
                });
            } else {
                // setSelectState has to run first, because the check below reads the selection it
                // sets on itemView.
                mCSProxy.setSelectState(holder.itemView, data);
                // The multi-select mark shows only when the bizType is "flight", single-select is
                // off and the cell is selected; otherwise it is hidden, so a reused holder doesn't
                // keep it.
                if (mCSProxy.getBizType().equals("flight")
                        && !mCSProxy.isSingleSeclectCity() && holder.itemView.isSelected()) {
                    holder.mMultipleCitySelectView.setVisibility(View.VISIBLE);
                } else {
                    holder.mMultipleCitySelectView.setVisibility(View.GONE);
                }

                holder.mNormalLayout.setVisibility(View.VISIBLE);
                holder.mMoreLayout.setVisibility(View.GONE);
                // Without a subtitle the title may wrap to 2 lines; with one, the title is limited
                // to 1 line and the subtitle is shown.
                if (TextUtils.isEmpty(data.getSubTitle())) {
                    holder.mTitleView.setMaxLines(2);
                    holder.mSubTitleView.setVisibility(View.GONE);
                } else {
                    holder.mTitleView.setMaxLines(1);
                    holder.mSubTitleView.setVisibility(View.VISIBLE);
                    holder.mSubTitleView.setText(data.getSubTitle());
                }

                String title = data.getTitle();
                // When the section sets deleteDomesticWordZg, every occurrence of "中国" is removed
                // from the displayed title; the entry's own title is left unchanged.
                if (mCitySectionData != null && mCitySectionData.deleteDomesticWordZg && !TextUtils.isEmpty(title) && title.contains("中国")) {
                    holder.mTitleView.setText(title.replace("中国", ""));
                } else {
                    holder.mTitleView.setText(title);
                }

                final CityTipsData benefit = data.getBenefits();
                // The benefit tag shows only when its text is non-empty, and its background
                // colour, text colour and size are applied only when each is given.
                if (benefit != null && !TextUtils.isEmpty(benefit.text)) {
                    holder.mRightTagView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(benefit.backGroundColor)) {
                        ((GradientDrawable) holder.mRightTagView.getBackground().mutate()).setColor(Color.parseColor(benefit.backGroundColor));
                    }
                    if (!TextUtils.isEmpty(benefit.textColor)) {
                        holder.mRightTagView.setTextColor(Color.parseColor(benefit.textColor));
                    }
                    if (!TextUtils.isEmpty(benefit.textSize)) {
                        // A textSize that is not an integer is logged, and the tag keeps whatever
                        // size it already had.
                        try {
                            holder.mRightTagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(benefit.textSize));
                        } catch (Exception e) {
                            Log.e("CSGridComponent", e.getMessage());
                        }
                    }

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.mRightTagView.getLayoutParams();
                    // Type 2 places the tag right, 3 centred and 4 left; any other type leaves the
                    // gravity the tag already has, which may come from an earlier binding of this
                    // holder.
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

                CityTipsData propertys = data.getPropertys();
                if (propertys != null && !TextUtils.isEmpty(propertys.text)) {
                    holder.mLeftTagView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(propertys.textSize)) {
                        try {
                            holder.mLeftTagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(propertys.textSize));
                        } catch (Exception e) {
                            Log.e("CSGridComponent", e.getMessage());
                        }
                    }
                    holder.mLeftTagView.setText(propertys.text);
                } else {
                    holder.mLeftTagView.setVisibility(View.GONE);
                }

                holder.itemView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (mCSProxy == null || data == null) {
                            return;
                        }
                        // The report label is the group title, with "_" and the benefit text
                        // appended when there is one; for example, "T" and "B" give "T_B".
                        String label = mGroupTitle;
                        if(benefit!=null&&!TextUtils.isEmpty(benefit.text)) {
                            label = mGroupTitle+"_"+benefit.text;
                        }
                        CSUtils.uploadClickCityItemProps(v, getSpmC(), position, mCSProxy, data, label);
                        // The entry is marked with from-page value 1 before the proxy receives it.
                        data.setFromPage(1);
                        mCSProxy.onCityClick(data);
                    }
                });
            }
        }
    }

}

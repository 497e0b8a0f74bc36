/*
 * Renders one city section as an optional title above a three-column grid of image tiles, each
 * showing a city's picture and title. onViewCreated builds the grid, its spacing decoration and
 * one adapter a single time. onBindData then pushes each new section into that adapter and adjusts
 * margins, so it relies on onViewCreated having run first. Tapping a tile reports the click
 * through CSUtils with the section's sticky title, sets the entry's from-page value to 1 and hands
 * it to mCSProxy.onCityClick.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.component;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.uikit.feature.features.ImageShapeFeature;

import java.util.List;

public class CSImageGridComponent extends CSBaseComponent<CityListResponseData.CitySectionData> {

    protected TextView mTitleView;
    protected RecyclerView mRecyclerView;
    protected CSImageGridComponent.ImageGridAdapter mGridAdapter;

    /**
     * Sticky title of the section bound most recently. onBindData sets it, and every tile's click
     * listener reads it when reporting a click.
     */
    protected String mGroupTitle;

    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_component_common_type;
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        mTitleView = (TextView) findViewById(R.id.commbiz_zenvelix_city_select_city_component_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_recycler_view);
        // The span count of 3 must stay equal to gridColumnNum below, because the decoration
        // derives each item's column as position modulo that number.
        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), 3, LinearLayout.VERTICAL, false);
        final int gridSpace = UIUtils.dip2px(6);
        int gridColumnNum = 3;
        mRecyclerView.addItemDecoration(getItemDecoration(gridColumnNum, gridSpace));

        mRecyclerView.setLayoutManager(layoutManager);

        mGridAdapter = new CSImageGridComponent.ImageGridAdapter();
        mRecyclerView.setAdapter(mGridAdapter);
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData data, int position) {

        mGroupTitle = data.showStickTitle;
        mTitleView.setText(data.title);
        // Fresh params on every bind, so margins left by a previously bound section cannot carry
        // over; they replace the grid's layout params.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if(TextUtils.isEmpty(data.title)){
            mTitleView.setVisibility(View.GONE);
            lp.topMargin = UIUtils.dip2px(0);
        }else {
            mTitleView.setVisibility(View.VISIBLE);
            lp.topMargin = UIUtils.dip2px(12);
        }
        // Only the last section gets a 24dp bottom margin, which leaves space under the final grid
        // of the list.
        if(data.isLastLine){
            lp.bottomMargin = UIUtils.dip2px(24);
        }else {
            lp.bottomMargin = UIUtils.dip2px(0);
        }
        mRecyclerView.setLayoutParams(lp);

        // setData only stores the section reference, so notifyDataSetChanged is required for the
        // grid to rebind its tiles.
        mGridAdapter.setData(data);
        mGridAdapter.notifyDataSetChanged();
    }

    /**
     * Splits axisSize across columns so every column gives up the same total horizontal space and
     * tiles keep equal widths. Example with 3 columns and axisSize 18px: column 0 gets left 0,
     * right 12; column 1 gets left 6, right 6; column 2 gets left 12, right 0. Every column
     * therefore loses 12px, and each adjacent pair is 18px apart.
     */
    protected RecyclerView.ItemDecoration getItemDecoration(final int gridColumnNum, final int axisSize) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view); // item position
                int column = position % gridColumnNum; // item column
                outRect.left = column * axisSize / gridColumnNum; // column * ((1f / spanCount) * spacing)
                outRect.right = axisSize - (column + 1) * axisSize / gridColumnNum; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Every row gets the full gap below it, including the last row.
                outRect.bottom = axisSize;
            }
        };
    }

    class ImageGridAdapter extends RecyclerView.Adapter<CSImageGridComponent.ImageGridAdapter.ImageGridViewHolder>{

        private LayoutInflater mInflater;
        private CityListResponseData.CitySectionData mCitySectionData;

        /**
         * Returns null while no section is bound, and getItemCount turns that into an empty grid.
         */
        private List<CityEntryData> getEntryList(){
            if(mCitySectionData == null){
                return null;
            }
            return mCitySectionData.data;
        }

        /**
         * Out-of-range positions yield null instead of throwing, and onBindViewHolder skips
         * binding for them.
         */
        public CityEntryData getData(int position){
            if(position < 0 || position >= getItemCount()){
                return null;
            }

            return getEntryList().get(position);
        }

        @Override
        public int getItemCount() {
            return getEntryList() == null ? 0: getEntryList().size();
        }

        public void setData(CityListResponseData.CitySectionData cityEntryDataList){
            mCitySectionData = cityEntryDataList;
        }

        @Override
        public void onBindViewHolder(CSImageGridComponent.ImageGridAdapter.ImageGridViewHolder holder, final int position) {
            final CityEntryData data = getData(position);
            if (data == null){
                return;
            }

            holder.mTitleView.setText(data.getTitle());
            holder.mImageView.setImageUrl(data.getImageUrl());

            // The listener is set again on each bind because holders are recycled, and the
            // captured data and position must belong to the current bind.
            holder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if(mCSProxy != null){
                        if(data != null){
                            CSUtils.uploadClickCityItemProps(v, getSpmC(), position, mCSProxy, data, mGroupTitle);
                            // The from-page value is set before onCityClick so the receiver sees
                            // it on the entry it gets.
                            data.setFromPage(1);
                            mCSProxy.onCityClick(data);
                        }
                    }
                }
            });
        }

        @Override
        public CSImageGridComponent.ImageGridAdapter.ImageGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflater is created from the first parent's context and reused for every later
            // holder.
            if(mInflater == null){
                mInflater = LayoutInflater.from(parent.getContext());
            }
            return new CSImageGridComponent.ImageGridAdapter.ImageGridViewHolder(mInflater.inflate(R.layout.commbiz_zenvelix_city_select_city_list_component_image_grid_type_item, parent, false));
        }

        class ImageGridViewHolder extends RecyclerView.ViewHolder{
            private TextView mTitleView;
            private ZenvelixImageView mImageView;
            ImageGridViewHolder(View itemView) {
                super(itemView);
                mTitleView = (TextView) itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_image_grid_type_item_title);
                mImageView = (ZenvelixImageView) itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_image_grid_type_item_pic);
                // 设置占位图和圆角
                mImageView.setPlaceHoldImageResId(R.drawable.commbiz_def_color);
                // The 3dp rounded-corner shape is attached once per holder at creation, not per
                // bind, so recycled tiles keep it.
                ImageShapeFeature shapeFeature = new ImageShapeFeature();
                shapeFeature.constructor(itemView.getContext(), null, -1);
                shapeFeature.setShape(ImageShapeFeature.ROUND_RECT);
                float round = UIUtils.dip2px(3);
                shapeFeature.setCornerRadius(round, round, round, round);
                mImageView.addFeature(shapeFeature);
            }
        }
    }
}

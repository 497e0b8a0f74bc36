/*
 * Renders one section as a 3-column grid of image cells, each showing a picture and a title, under
 * an optional section title. onViewCreated builds the grid with column spacing and a gap below
 * each cell. onBindData sets the title and margins and hands the section to ImageGridAdapter,
 * which shows every entry with no line limit. Clicking a cell reports the tap with the section's
 * showStickTitle as its label, marks the entry with from-page value 1 and passes it to
 * mCSProxy.onCityClick.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.component;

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

/**
 * Unlike the flight grid, this one has no multi-list column switch, no maxLine cap and no expand
 * cell.
 */
public class CSFlightImageGridComponent extends CSBaseComponent<CityListResponseData.CitySectionData> {

    protected RecyclerView mRecyclerView;

    protected ImageGridAdapter mGridAdapter;

    protected TextView mTitleView;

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
        // Uses the same column split as the flight grid; for example, 3 columns and 6 px give
        // left/right insets of 0/4, 2/2 and 4/0, so inner gaps are 6. Each cell also gets
        // itemMargin below it, which spaces the rows.
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect,
                                       @NonNull View view,
                                       @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                //item column
                int column = parent.getChildAdapterPosition(view) % spanCount;
                outRect.left = column * itemMargin / spanCount;
                outRect.right = itemMargin - (column + 1) * itemMargin / spanCount;
                outRect.bottom = itemMargin;
            }
        };
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        mTitleView = (TextView) findViewById(R.id.commbiz_zenvelix_city_select_city_component_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_recycler_view);

        // Always 3 columns; the same count drives both the layout manager and the decoration.
        int itemCount = 3;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(view.getContext(), itemCount, GridLayoutManager.VERTICAL, false);
        int decWidth = UIUtils.dip2px(6);
        RecyclerView.ItemDecoration itemDecoration = getItemDecoration(itemCount, decWidth);
        mRecyclerView.addItemDecoration(itemDecoration);//分割线
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mGridAdapter = new ImageGridAdapter();
        mRecyclerView.setAdapter(mGridAdapter);
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData data, int position) {
        // showStickTitle becomes the click label; the displayed text comes from title.
        mGroupTitle = data.showStickTitle;

        mTitleView.setText(data.title);
        //没有name,隐藏标题
        LinearLayout.LayoutParams groupLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // An empty title hides the title view and drops the grid's top margin from 12 dp to 0.
        if (TextUtils.isEmpty(data.title)) {
            mTitleView.setVisibility(View.GONE);
            groupLayoutParams.topMargin = UIUtils.dip2px(0);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            groupLayoutParams.topMargin = UIUtils.dip2px(12);
        }
        // Only the section's last line gets a 24 dp bottom margin; maxLine plays no part here.
        if (data.isLastLine) {
            groupLayoutParams.bottomMargin = UIUtils.dip2px(24);
        } else {
            groupLayoutParams.bottomMargin = UIUtils.dip2px(0);
        }
        // New LayoutParams on each bind, so margins from an earlier bind don't carry over.
        mRecyclerView.setLayoutParams(groupLayoutParams);

        mGridAdapter.setData(data);
        mGridAdapter.notifyDataSetChanged();
    }

    class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageGridViewHolder> {
        private LayoutInflater mInflater;

        private CityListResponseData.CitySectionData mCitySectionData;

        class ImageGridViewHolder extends RecyclerView.ViewHolder {

            private TextView mTitleView;

            private ZenvelixImageView mImageView;

            public ImageGridViewHolder(View itemView) {
                super(itemView);
                mTitleView = itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_image_grid_type_item_title);
                mImageView = itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_image_grid_type_item_pic);
                mImageView.setPlaceHoldImageResId(R.drawable.commbiz_def_color);
                // Each holder gets its own rounded-rectangle shape with a 6 dp radius on all
                // corners, built once when the holder is created and kept across rebinds.
                ImageShapeFeature feature = new ImageShapeFeature();
                feature.constructor(itemView.getContext(), null, -1);
                feature.setShape(ImageShapeFeature.ROUND_RECT);
                float radius = UIUtils.dip2px(6);
                feature.setCornerRadius(radius, radius, radius, radius);
                mImageView.addFeature(feature);
            }
        }

        private List<CityEntryData> getEntries() {
            if (mCitySectionData != null) {
                return mCitySectionData.data;
            }
            return null;
        }

        public CityEntryData getData(int position) {
            // The bounds check uses getItemCount, which is 0 for a null list, so get() only runs
            // on a non-null list.
            if (position >= 0 && position < getItemCount()) {
                return getEntries().get(position);
            }
            return null;
        }

        @Override
        public int getItemCount() {
            // No cap: every entry in the section becomes a cell.
            return getEntries() == null ? 0 : getEntries().size();
        }

        public void setData(CityListResponseData.CitySectionData citySectionData) {
            mCitySectionData = citySectionData;
        }

        @Override
        public ImageGridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            View view = mInflater.inflate(R.layout.commbiz_zenvelix_city_select_city_list_component_flight_image_grid_type_item, parent, false);
            return new ImageGridViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ImageGridViewHolder holder, final int position) {
            final CityEntryData data = getData(position);
            if (data == null) {
                return;
            }
            holder.mTitleView.setText(data.getTitle());
            holder.mImageView.setImageUrl(data.getImageUrl());

            holder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (mCSProxy == null || data == null) {
                        return;
                    }
                    // The label is the section's showStickTitle alone; no tag text is appended
                    // here.
                    CSUtils.uploadClickCityItemProps(v, getSpmC(), position, mCSProxy, data, mGroupTitle);
                    data.setFromPage(1);
                    mCSProxy.onCityClick(data);
                }
            });
        }
    }

}

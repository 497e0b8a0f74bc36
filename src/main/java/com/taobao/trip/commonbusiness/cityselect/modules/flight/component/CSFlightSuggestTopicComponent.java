/*
 * Renders one city-list section as a grid of image-and-title topic cards, using the section's
 * title as a header. onViewCreated builds the grid once, with 3 or 4 columns. Each onBindData
 * hands the whole section to the adapter, changes the header and spacing, and refreshes the grid.
 * A card shows the proxy's selection state and a multi-select tag. A tap forwards the entry to the
 * proxy. A title whose last line is cut off is shrunk after layout.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.component;

import android.graphics.Rect;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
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

public class CSFlightSuggestTopicComponent extends CSBaseComponent<CityListResponseData.CitySectionData> {
    protected TextView mTitleView;
    protected TextView mSubTitleView;
    protected RecyclerView mRecyclerView;
    protected SuggestTopicAdapter mGridAdapter;

    protected String mGroupTitle;

    /**
     * Splits the horizontal gap so every column loses the same width. With 4 columns and a 12px
     * margin, columns 0 to 3 get left 0, 3, 6, 9 and right 9, 6, 3, 0, so each item loses 9px.
     * Integer division can leave a 1px difference for other values. Every item also gets the full
     * margin below.
     */
    protected RecyclerView.ItemDecoration getItemDecoration(final int spanCount, final int itemMargin) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int column = position % spanCount;

                outRect.left = column * itemMargin / spanCount;
                outRect.right = itemMargin - (column + 1) * itemMargin / spanCount;
                outRect.bottom = itemMargin;
            }
        };
    }

    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_component_suggest_topic_type;
    }

    @Override
    public void onViewCreated(@NonNull View rootView) {

        mTitleView = (TextView)findViewById(R.id.commbiz_zenvelix_city_select_city_component_title);
        mSubTitleView = (TextView)findViewById(R.id.commbiz_zenvelix_city_select_city_component_subtitle);
        mRecyclerView = (RecyclerView)findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_recycler_view);
        final int spanCount = isMultiList() ? 3 : 4;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(rootView.getContext(), spanCount, RecyclerView.VERTICAL, false);
        final int itemMargin = UIUtils.dip2px(6);
        mRecyclerView.addItemDecoration(getItemDecoration(spanCount, itemMargin));
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mGridAdapter = new SuggestTopicAdapter();
        mRecyclerView.setAdapter(mGridAdapter);
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData citySectionData, int position) {
        // The sticky-header title, not the visible title, is used as the group name in click
        // tracking.
        mGroupTitle = citySectionData.showStickTitle;
        mTitleView.setText(citySectionData.title);

        // New layout params are built on every bind, so the margin set here replaces any earlier
        // one.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // With no title or no entries, the header is hidden and the grid sits flush at the top;
        // otherwise the header shows and the grid is pushed down by 12dp.
        if (TextUtils.isEmpty(citySectionData.title) || citySectionData.data == null || citySectionData.data.size() == 0) {
            mTitleView.setVisibility(View.GONE);
            mSubTitleView.setVisibility(View.GONE);
            layoutParams.topMargin = UIUtils.dip2px(0);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            layoutParams.topMargin = UIUtils.dip2px(12);
        }
        mRecyclerView.setLayoutParams(layoutParams);

        // setData only stores the section, so notifyDataSetChanged here is what makes the grid
        // redraw.
        mGridAdapter.setData(citySectionData);
        mGridAdapter.notifyDataSetChanged();
    }

    class SuggestTopicAdapter extends RecyclerView.Adapter<SuggestTopicAdapter.SuggestTopicViewHolder> {

        /**
         * Holds the caller's section object, and the item count is read from its data list on
         * every call.
         */
        private CityListResponseData.CitySectionData mCitySectionData;
        private LayoutInflater mInflater;

        private List<CityEntryData> getSectionDataList() {
            return mCitySectionData != null ? mCitySectionData.data : null;
        }

        /**
         * Returns null for positions outside the current count, and onBindViewHolder then skips
         * binding.
         */
        public CityEntryData getData(int position) {
            if (position < 0 || position >= getItemCount()) {
                return null;
            }
            return getSectionDataList().get(position);
        }

        @Override
        public int getItemCount() {
            return getSectionDataList() == null ? 0 : getSectionDataList().size();
        }

        public void setData(CityListResponseData.CitySectionData citySectionData) {
            mCitySectionData = citySectionData;
        }

        @Override
        public void onBindViewHolder(@NonNull SuggestTopicViewHolder holder, int position) {
            final CityEntryData data = getData(position);
            if (data == null) {
                return;
            }
            // Selection state must be applied first, because the tag decision below reads
            // itemView.isSelected().
            mCSProxy.setSelectState(holder.itemView, data);
            // 多城市机票样式特殊处理
            boolean hideSelectTag = !(mCSProxy.getBizType().equals("flight") && !mCSProxy.isSingleSeclectCity()
                    && holder.itemView.isSelected());
            holder.mSelectView.setVisibility(hideSelectTag ? View.GONE : View.VISIBLE);

            holder.mTitleView.setText(data.getTitle());
            holder.mImageView.setImageUrl(data.getImageUrl());
            holder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (mCSProxy != null && data != null) {
                        CSUtils.uploadClickCityItemProps(v, getSpmC(), position, mCSProxy, data, mGroupTitle);
                        // Topic cards tag clicked entries with source page 1, while the location
                        // component uses 2.
                        data.setFromPage(1);
                        mCSProxy.onCityClick(data);
                    }
                }
            });
            // Posted so that the check runs after the title has been laid out, when getLayout()
            // and the ellipsis counts exist; a null layout skips the check.
            holder.mTitleView.post(new Runnable() {
                @Override
                public void run() {
                    Layout layout = holder.mTitleView.getLayout();
                    if (layout == null) {
                        return;
                    }
                    int lineCnt = layout.getLineCount();// 获得行数
                    // 最后一行被省略时缩小字号
                    if (lineCnt > 0 && layout.getEllipsisCount(lineCnt-1) > 0) {
                        // Once a card has been shrunk to 11dp, nothing in this adapter restores
                        // its original text size.
                        holder.mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    }
                }
            });
        }

        @NonNull
        @Override
        public SuggestTopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            return new SuggestTopicViewHolder(mInflater.inflate(
                    R.layout.commbiz_zenvelix_city_select_city_list_component_suggest_topic_type_item, parent, false));
        }

        class SuggestTopicViewHolder extends RecyclerView.ViewHolder {

            private TextView mTitleView;
            private ZenvelixImageView mImageView;
            private View mSelectView;

            SuggestTopicViewHolder(View itemView) {
                super(itemView);
                mTitleView = itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_suggest_topic_type_item_title);
                mImageView = itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_suggest_topic_type_item_pic);
                // A placeholder color resource is shown until the image URL loads.
                mImageView.setPlaceHoldImageResId(R.drawable.commbiz_def_color);

                mSelectView = itemView.findViewById(R.id.commbiz_zenvelix_city_multiple_select_city_list_suggest_topic_type_item_right_tag);

                // Rounds all four image corners with a 3dp radius through the UI kit's shape
                // feature.
                ImageShapeFeature imageShapeFeature = new ImageShapeFeature();
                imageShapeFeature.constructor(itemView.getContext(), null, -1);
                imageShapeFeature.setShape(ImageShapeFeature.ROUND_RECT);
                float rad = UIUtils.dip2px(3);
                imageShapeFeature.setCornerRadius(rad, rad, rad, rad);
                mImageView.addFeature(imageShapeFeature);
            }
        }
    }

}

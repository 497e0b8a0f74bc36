/*
 * Grid adapter for the options of one filter group. Each option is shown as a chip, and at most
 * one chip is selected at a time. While collapsed the grid shows 9 cells and the last one is a
 * "more" button. Expansion is read from the group bean in the constructor and written back to it
 * on tap, so the state survives when FilterPanelListAdapter rebuilds this adapter on every bind.
 * Selection lives in the item beans themselves. Tapping a chip clears the others, toggles the
 * chip, restyles it and logs a click. Each time a chip is bound it logs an exposure.
 */
package com.taobao.trip.commonbusiness.commonrate.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;
import com.taobao.trip.commonbusiness.commonrate.utils.RateUserTrackUtil;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.multimedia.oss.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterItemGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<PictureRateListReview.FilterBean.FiltersBean.ItemsBean> mDataList = new ArrayList<>();
    /**
     * Starts from the group bean's stored expand flag, so a rebuilt adapter keeps the expansion
     * the user chose.
     */
    private boolean showAll;
    private PictureRateListReview.FilterBean.FiltersBean mData;
    /**
     * Example: with 12 items and the grid collapsed, getCount returns 9. Cells 0 to 7 are chips
     * and cell 8 is the "more" button, so items 8 to 11 stay hidden until the grid is expanded.
     */
    private static final int MAX_SHOW_ITEM_NUM = 9;
    private String spmB;
    private String pageName;

    /**
     * data must be non-null, because isExpand is called on it right away.
     */
    public FilterItemGridAdapter(Context context, PictureRateListReview.FilterBean.FiltersBean data) {
        this.mContext = context;
        mData = data;
        showAll = mData.isExpand();
    }

    /**
     * Clears every item except the one at position and leaves that item's own state alone, so the
     * caller can then toggle it. The refresh rebinds the grid so the cleared chips lose their
     * highlight.
     */
    private void selectOnlyItem(List<PictureRateListReview.FilterBean.FiltersBean.ItemsBean> list, int position) {

        for (int i = 0; i < list.size(); i++) {
            PictureRateListReview.FilterBean.FiltersBean.ItemsBean itemsBean = list.get(i);
            if (position != i) {
                itemsBean.setSelected(false);
            }
        }

        notifyDataSetChanged();
    }

    private void updateItemStyle(FilterItemViewHolder viewHolder, boolean selected) {
        if (selected) {
            viewHolder.mFivSelectedIcon.setVisibility(View.VISIBLE);
            viewHolder.mTvItemName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            viewHolder.mTvItemName.setBackgroundDrawable(AppUtils.getResources().getDrawable(R.drawable.commonbiz_little_round_corner_yellow));
        } else {
            viewHolder.mFivSelectedIcon.setVisibility(View.INVISIBLE);
            viewHolder.mTvItemName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            viewHolder.mTvItemName.setBackgroundDrawable(AppUtils.getResources().getDrawable(R.drawable.commonbiz_little_round_corner_grey));
        }
    }

    @Override
    public int getCount() {
        // Collapsing applies only when there are more than 9 items. Otherwise the full size is
        // returned, or 0 for an empty list.
        if (CollectionUtils.isNotEmpty(mDataList) && mDataList.size() > MAX_SHOW_ITEM_NUM && !showAll) {
            return MAX_SHOW_ITEM_NUM;
        }

        return CollectionUtils.isEmpty(mDataList) ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return CollectionUtils.isEmpty(mDataList) ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The "more" cell is inflated fresh on every call and never gets a FilterItemViewHolder
        // tag. That is why the tag check below re-inflates when this view is recycled into an
        // ordinary slot.
        if (!showAll && position == MAX_SHOW_ITEM_NUM - 1) {
            MoreItemViewHolder moreItemViewHolder = new MoreItemViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.commonbiz_rate_filter_more_item, null);
            moreItemViewHolder.mLlMoreView = convertView.findViewById(R.id.ll_more_container);

            moreItemViewHolder.mLlMoreView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Setting the flag here and in the bean, then refreshing, makes getCount
                    // return the full size, so every item is shown as a chip.
                    showAll = true;
                    if(null != mData) {
                        mData.setExpand(true);
                    }
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        // Ordinary cell: bind the bean, style it, attach the tap handler and log an exposure. The
        // exposure call runs on every bind, so a chip is reported again whenever
        // notifyDataSetChanged rebinds the grid.
        final PictureRateListReview.FilterBean.FiltersBean.ItemsBean bean = mDataList.get(position);

        final FilterItemViewHolder viewHolder;
        // The tag check stops a recycled "more" view from being cast to this holder.
        if (convertView == null || !(convertView.getTag() instanceof FilterItemViewHolder)) {
            viewHolder = new FilterItemViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.commonbiz_rate_filter_single_item, null);
            viewHolder.mTvItemName = convertView.findViewById(R.id.tv_item_name);
            viewHolder.mFivSelectedIcon = convertView.findViewById(R.id.fiv_selected_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FilterItemViewHolder) convertView.getTag();
        }

        viewHolder.mTvItemName.setText(bean.getName());
        updateItemStyle(viewHolder, bean.isSelected());
        // Because selectOnlyItem skips this position, the toggle works both ways. Tapping an
        // unselected chip leaves only it selected, and tapping a selected chip leaves nothing
        // selected.
        viewHolder.mTvItemName.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                selectOnlyItem(mDataList, position);
                bean.setSelected(!bean.isSelected());
                updateItemStyle(viewHolder, bean.isSelected());

                Map<String, String> map = new HashMap<>(1);
                map.put("selected", String.valueOf(bean.isSelected()));
                // The tracking id joins spmB with the bean's code and type. With spmB "x", code
                // "a" and type "b" it reads "181.x.rate_filter.filter_item_a_b". If the spm values
                // were never set, the text "null" appears in their place.
                RateUserTrackUtil.uploadClick(v, "filter_item", "181." + spmB + ".rate_filter.filter_item_" + bean.getCode() + "_" + bean.getType(), map);
            }
        });

        //执行物料曝光埋点
        RateUserTrackUtil.exposureLoggingManual("181." + spmB + ".rate_filter.filter_item_" + bean.getCode() + "_" + bean.getType(), "filter_item", pageName);

        return convertView;
    }

    /**
     * Keeps the caller's list itself, not a copy, so selection changes are written into the
     * caller's beans.
     */
    public void setData(List<PictureRateListReview.FilterBean.FiltersBean.ItemsBean> data) {
        mDataList = data;
        this.notifyDataSetChanged();
    }

    /**
     * Must be set before cells are bound, because both the click ids and the exposure ids are
     * built from these values.
     */
    public void setSpmbAndPageName(String spmB, String pageName) {
        this.spmB = spmB;
        this.pageName = pageName;
    }

    class FilterItemViewHolder {
        TextView mTvItemName;
        ZenvelixImageView mFivSelectedIcon;
    }

    class MoreItemViewHolder {
        LinearLayout mLlMoreView;
    }
}

/*
 * Holds the subviews of one grid cell in the city-selection list. They are looked up once by
 * resource id in the constructor, so binding code can set titles, corner tags, the "more" view and
 * the multi-select marker without searching the view tree again. The fields are public and are
 * assigned only here. Any id missing from the inflated layout leaves its field null, so callers
 * must inflate a layout that contains every one of these ids.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.adapter.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.rseller2.R;

public class GridViewHolder extends RecyclerView.ViewHolder {

    public FrameLayout mItemView;

    public LinearLayout mNormalLayout; // 正常的内容展示view

    public View mMoreLayout; // 显示更多的view

    public TextView mLeftTagView; // 左上角的文本标签

    public TextView mRightTagView; // 右上角的文本标签

    public AppCompatTextView mTitleView; // 标题

    public TextView mSubTitleView; // 副标题

    public TextView mMultipleCitySelectView; // 多选列表

    /**
     * Each lookup runs against the passed row view, including the outer FrameLayout, so mItemView
     * is a child found by id rather than the row root itself.
     */
    public GridViewHolder(View itemView) {
        super(itemView);
        mLeftTagView = (TextView) itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_grid_type_item_left_tag);
        mNormalLayout = (LinearLayout) itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_grid_type_item_normal_layout);
        mTitleView = (AppCompatTextView) itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_grid_type_item_title);
        mSubTitleView = (TextView) itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_grid_type_item_subtitle);
        mMoreLayout = itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_grid_type_item_more_layout);
        mRightTagView = (TextView) itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_grid_type_item_right_tag);
        mItemView = (FrameLayout) itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_grid_type_item);
        mMultipleCitySelectView = (TextView) itemView.findViewById(R.id.commbiz_zenvelix_city_multiple_select_city_list_component_grid_type_item_right_tag);
    }
}

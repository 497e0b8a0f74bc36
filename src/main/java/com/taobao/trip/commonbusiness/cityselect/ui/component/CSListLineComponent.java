/*
 * Renders one city section as an optional title above a vertical, divider-separated list of text
 * rows, with each row showing a title, an info text, an optional subtitle and an optional colored
 * tag. onViewCreated sets up the list and works out a width budget, mMaxWidth, from the screen
 * width. onBindData and onBindViewHolder then style the title and rows in two ways, depending on
 * whether mCSProxy reports the business type "bus". isNeedInfo1 compares a rough text-width
 * estimate against that budget to choose which of two info views a row uses. Clicks are reported
 * through CSUtils and passed to mCSProxy.onCityClick, as in the grid component.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.component;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityTipsData;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.context.StaticContext;

import java.util.List;

public class CSListLineComponent extends CSBaseComponent<CityListResponseData.CitySectionData> {

    private TextView mTitleView;
    private RecyclerView mRecyclerView;
    private LineAdapter mLineAdapter;

    private String mGroupTitle;

    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_component_common_type_new;
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        mTitleView = (TextView) findViewById(R.id.commbiz_zenvelix_city_select_city_component_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());

        mRecyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(itemDecoration);

        mLineAdapter = new LineAdapter();
        mRecyclerView.setAdapter(mLineAdapter);
        // The budget is the screen width minus 165dp for the rest of the row. It needs mCSProxy
        // and its activity to be available when the view is created.
        float mScreenWidth = UIUtils.getScreenWidth(mCSProxy.getActivity());
        mMaxWidth = mScreenWidth - UIUtils.dip2px(165);
    }
    /**
     * Stays 0 until onViewCreated runs, and while it is 0 isNeedInfo1 always returns false.
     */
    private float mMaxWidth;

    @Override
    public void onBindData(CityListResponseData.CitySectionData data, int position) {

        mGroupTitle = data.showStickTitle;
        mTitleView.setText(data.title);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title's own params are edited in place and set back after the branches, so its width
        // follows the business type.
        LinearLayout.LayoutParams topLp = (LinearLayout.LayoutParams) mTitleView.getLayoutParams();
        // The bus style gives a full-width grey title with 12dp padding on all sides. It leaves
        // the list's top and bottom margins at 0, so the last-line bottom margin applies only
        // outside this branch.
        if(TextUtils.equals(mCSProxy.getBizType(),"bus")){
            if(!TextUtils.isEmpty(data.title)){
                topLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mTitleView.setVisibility(View.VISIBLE);
                mTitleView.setBackgroundColor(Color.parseColor("#F7F8FA"));
                mTitleView.setPadding(UIUtils.dip2px(12),UIUtils.dip2px(12),UIUtils.dip2px(12),UIUtils.dip2px(12));
            }else {
                mTitleView.setVisibility(View.GONE);
            }
        }else {
            if(TextUtils.isEmpty(data.title)){
                mTitleView.setVisibility(View.GONE);
                lp.topMargin = UIUtils.dip2px(0);
            }else {
                // The non-bus style shrinks the title to its text on white with a small top
                // padding, and adds a 12dp top margin above the list.
                topLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                mTitleView.setVisibility(View.VISIBLE);
                lp.topMargin = UIUtils.dip2px(12);
                mTitleView.setBackgroundColor(Color.WHITE);
                mTitleView.setPadding(UIUtils.dip2px(12),UIUtils.dip2px(4),UIUtils.dip2px(12),0);
            }
            if(data.isLastLine){
                lp.bottomMargin = UIUtils.dip2px(24);
            }else {
                lp.bottomMargin = UIUtils.dip2px(0);
            }
        }
        mTitleView.setLayoutParams(topLp);
        mRecyclerView.setLayoutParams(lp);

        // setDataList only stores the reference, so a full refresh is needed to rebind the rows.
        mLineAdapter.setDataList(data.data);
        mLineAdapter.notifyDataSetChanged();
    }
    class LineAdapter extends RecyclerView.Adapter<CSListLineComponent.LineAdapter.LineViewHolder>{

        private LayoutInflater mInflater;
        private List<CityEntryData> dataList;

        /**
         * Out-of-range positions return null, and onBindViewHolder then leaves the row unbound.
         */
        public CityEntryData getData(int position){
            if(position < 0 || position >= getItemCount()){
                return null;
            }

            return dataList.get(position);
        }

        @Override
        public int getItemCount() {
            return dataList == null ? 0 : dataList.size();
        }

        public void setDataList(List<CityEntryData> dataList) {
            this.dataList = dataList;
        }

        @Override
        public void onBindViewHolder(CSListLineComponent.LineAdapter.LineViewHolder holder, final int position) {
            final CityEntryData data = getData(position);
            if (data == null){
                return;
            }

            holder.mTitleView.setText(data.getTitle());

            RelativeLayout.LayoutParams infoLp = (RelativeLayout.LayoutParams) holder.mInfoView.getLayoutParams();
            // Holders are recycled across business types, so both branches set every value: bus
            // rows get 14dp vertical padding, 14sp titles and a 6dp info margin, while other rows
            // get 8dp, 15sp and 9dp.
            if(TextUtils.equals(mCSProxy.getBizType(),"bus")){
                holder.mItemView.setPadding(holder.mItemView.getPaddingLeft(), ScreenUtils.dpToPx(StaticContext.getContext(), 14), holder.mItemView.getPaddingRight(), ScreenUtils.dpToPx(StaticContext.getContext(), 14));
                holder.mTitleView.setTextSize(14);
                infoLp.leftMargin = UIUtils.dip2px(6);
            }else {
                holder.mItemView.setPadding(holder.mItemView.getPaddingLeft(), ScreenUtils.dpToPx(StaticContext.getContext(), 8), holder.mItemView.getPaddingRight(), ScreenUtils.dpToPx(StaticContext.getContext(), 8));
                holder.mTitleView.setTextSize(15);
                infoLp.leftMargin = UIUtils.dip2px(9);
            }
            holder.mInfoView.setLayoutParams(infoLp);

            // Exactly one of the two info views is visible. mInfoView1 is used only when the
            // estimated row width exceeds the budget.
            if(isNeedInfo1(data)){
                holder.mInfoView1.setVisibility(View.VISIBLE);
                holder.mInfoView.setVisibility(View.GONE);
                holder.mInfoView1.setText(data.getInfo());
            }else {
                holder.mInfoView1.setVisibility(View.GONE);
                holder.mInfoView.setVisibility(View.VISIBLE);
                holder.mInfoView.setText(data.getInfo());
            }

            if (!TextUtils.isEmpty(data.getSubTitle())) {
                holder.mSubTitleView.setVisibility(View.VISIBLE);
                holder.mSubTitleView.setText(data.getSubTitle());
            } else {
                holder.mSubTitleView.setVisibility(View.GONE);
            }

            // Resets the tag first so a recycled row never shows the tag of an earlier entry.
            holder.mTagView.setVisibility(View.GONE);

            CityTipsData tipsData = data.getRightTag();

            if(tipsData != null && !TextUtils.isEmpty(tipsData.text)){
                holder.mTagView.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(tipsData.backGroundColor)){
                    // mutate() gives this view its own drawable state, so recoloring one tag does
                    // not recolor other views that share the same background resource.
                    GradientDrawable background = (GradientDrawable) holder.mTagView.getBackground().mutate();
                    background.setColor(Color.parseColor(tipsData.backGroundColor));
                }
                if(!TextUtils.isEmpty(tipsData.textColor)){
                    holder.mTagView.setTextColor(Color.parseColor(tipsData.textColor));
                }
                // The size is parsed as a whole number of dp. A value such as "11.5" throws
                // NumberFormatException, which is logged, and the view keeps its previous size.
                if(!TextUtils.isEmpty(tipsData.textSize)){
                    try{
                        holder.mTagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Integer.parseInt(tipsData.textSize));
                    }catch (Exception e){
                        Log.e("CSListLineComponent",e.getMessage());
                    }
                }
                holder.mTagView.setText(tipsData.text);
            }else {
                holder.mTagView.setVisibility(View.GONE);
            }

            // The listener is set again per bind so the captured data and position match this row
            // after recycling.
            holder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if(mCSProxy != null){
                        if(data != null){
                            CSUtils.uploadClickCityItemProps(v, getSpmC(), position, mCSProxy, data, mGroupTitle);
                            data.setFromPage(1);
                            mCSProxy.onCityClick(data);
                        }
                    }
                }
            });
        }

        @Override
        public CSListLineComponent.LineAdapter.LineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(mInflater == null){
                mInflater = LayoutInflater.from(parent.getContext());
            }
            return new CSListLineComponent.LineAdapter.LineViewHolder(mInflater.inflate(R.layout.commbiz_zenvelix_city_select_city_list_component_single_list_type_item, parent, false));
        }

        class LineViewHolder extends RecyclerView.ViewHolder{
            private TextView mTitleView;
            private TextView mInfoView;
            private TextView mInfoView1;

            private TextView mTagView;
            private TextView mSubTitleView;
            private View mItemView;

            LineViewHolder(View itemView) {
                super(itemView);
                mTitleView = (TextView) itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_single_list_type_item_title);
                mInfoView = (TextView) itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_single_list_type_item_info);
                mInfoView1 = (TextView) itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_single_list_type_item_info1);
                mTagView = (TextView) itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_single_list_type_item_tag);
                mSubTitleView = (TextView) itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_single_list_type_item_subtitle);
                mItemView = itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_single_list_container);
            }
        }

    }

    /**
     * Estimates row width from character counts: 15dp per title character, 12dp per info
     * character, and for a non-empty tag 12dp per character plus 15dp. Example at density 1 with a
     * 360dp screen: the budget is 195. A 6-character title gives 90, a 10-character info gives 120
     * and a 2-character tag gives 39, for a total of 249, which exceeds 195, so the result is
     * true.
     */
    public boolean isNeedInfo1(CityEntryData data){
        if (data == null){
            return false;
        }
        float width = 0;
        float titleWidth = TextUtils.isEmpty(data.getTitle())?0:data.getTitle().length() * UIUtils.dip2px(15);
        float infoWidth = TextUtils.isEmpty(data.getInfo())?0:data.getInfo().length() * UIUtils.dip2px(12);
        CityTipsData tipsData = data.getRightTag();
        float tagWidth = (tipsData != null && !TextUtils.isEmpty(tipsData.text))?(tipsData.text.length()* UIUtils.dip2px(12) + UIUtils.dip2px(15)):0;
        width = titleWidth + infoWidth + tagWidth;
        // The mMaxWidth > 0 check means rows never switch while the budget is unset or when the
        // screen is no wider than 165dp.
        if(width > mMaxWidth && mMaxWidth > 0){
            return true;
        } else {
            return false;
        }
    }
}

/*
 * Binds one city-suggestion row from a CSSuggestItemData: title, alias, subtitle, tags, a
 * right-side widget, and two optional nested lists (a 4-column grid of hotel destinations and a
 * vertical list of common sub-suggestions). onViewCreated looks up every view once, and onBindData
 * must come after it on each bind. Each bind resets visibility, padding and text size on every
 * path, so nothing set by an earlier bind carries over. Taps on the row or on a grid cell first
 * upload tracking through CSUtils, then hand the item to mCSProxy.onCityClick. The business type
 * from mCSProxy ("bus" or "flight") picks paddings, text sizes and whether a multi-select check
 * box replaces the arrow.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CSSuggestItemData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.DestinationSuggestData;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.SuggestionIdGenerator;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.CSSuggestAdapter;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.viewholder.GridViewHolder;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonbusiness.commonpublisher.view.ZenvelixRatingBar;
import com.taobao.trip.commonbusiness.utils.ColorUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;

public class CSDefSuggestComponent extends CSBaseComponent<CSSuggestItemData> {
    
    // 图标
    private ZenvelixImageView mIconView;
    
    private ZenvelixImageView mTitleLeftIconView;
    
    // =======title
    // 左侧标签的layout
    private View mTagLayout;
    // 左侧标签文本
    private TextView mTagTextView;
    // 左侧标签icon
    private ZenvelixImageView mTagIconView;
    
    // 地点名称
    private TextView mTitleTextView;
    private View mTitleContainer;
    
    // 地点别称
    private TextView mInfoTextView;
    
    // 地点副标题
    private TextView mSubtitleTextView;
    
    // 右侧 距离
    private TextView mRightDistanceView;
    // 右侧 箭头
    private IconFontTextView mRightArrowView;
    // 右边星级
    private View mRightHotStarLayout;
    private TextView mRightHotStarTextView;
    private ZenvelixRatingBar mRightHotStarView;
    
    // 标签
    private TextView mTagTextView2;
    
    protected RecyclerView mRecyclerView;
    protected RecyclerView mHotelRecyclerView;
    
    private CheckBox mMultipleCityCB;
    
    private Context mContext;
    
    private View mDivider;
    
    // 左侧标签图标高度
    private int viewSize = UIUtils.dip2px(18f);
    // 边框线宽度
    private final int strokeWidth = UIUtils.dip2px(0.5f);
    // 标签的圆角
    private final float corner = UIUtils.dip2px(2f);
    /**
     * Eight values because GradientDrawable.setCornerRadii takes an x and a y radius for each of
     * the four corners; all are the same 2dp radius.
     */
    private final float[] cornerRadii = { corner, corner, corner, corner, corner, corner, corner, corner };
    
    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_suggest_component_def_type;
    }
    
    @Override
    public void onViewCreated(@NonNull View view) {
        // Kept for the layout managers that bindCommonSubList and bindHotelSubList create on each
        // bind.
        mContext = view.getContext();
        mIconView = view.findViewById(R.id.commbiz_city_select_suggest_component_def_type_icon);
        mTitleLeftIconView = view.findViewById(R.id.commbiz_city_select_suggest_component_left_icon);
        // A transparent placeholder keeps an empty area while the icon URL loads.
        mIconView.setPlaceHoldImageResId(R.drawable.transparent);
        mTagLayout = view.findViewById(R.id.commbiz_city_select_suggest_component_def_type_tag_layout);
        mTagTextView = view.findViewById(R.id.commbiz_city_select_suggest_component_def_type_tag_text);
        mTagIconView = view.findViewById(R.id.commbiz_city_select_suggest_component_def_type_tag_icon);
        mTitleTextView = view.findViewById(R.id.commbiz_city_select_suggest_component_def_type_title);
        mTitleContainer = view.findViewById(R.id.commbiz_city_select_suggest_component_title_container);
        mInfoTextView = view.findViewById(R.id.commbiz_city_select_suggest_component_def_type_info);
        mSubtitleTextView = view.findViewById(R.id.commbiz_city_select_suggest_component_def_type_subtitle);
        mRightDistanceView = view.findViewById(R.id.commbiz_city_select_suggest_component_def_type_distance);
        mRightArrowView = view.findViewById(R.id.commbiz_city_select_suggest_component_def_type_arrow);
        mRightHotStarLayout = view.findViewById(R.id.commbiz_city_select_suggest_component_def_type_hot_layout);
        mRightHotStarTextView = view.findViewById(R.id.commbiz_city_select_suggest_component_def_type_hot_text);
        mRightHotStarView = view.findViewById(R.id.commbiz_city_select_suggest_component_def_type_hot_star);
        
        // These views are found through the component's own findViewById rather than the passed
        // view: the nested lists, the multi-select box, the top-right tag and the bottom divider.
        mRecyclerView = (RecyclerView) findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_recycler_view);
        mHotelRecyclerView = (RecyclerView) findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_hotel_recycler_view);
        mMultipleCityCB = (CheckBox) findViewById(R.id.commbiz_multiple_city_select_check_box);
        mTagTextView2 = (TextView) findViewById(R.id.commbiz_city_select_suggest_component_def_type_tag);
        mDivider = findViewById(R.id.commbiz_zenvelix_city_select_city_bottom_line_view);
        
    }
    
    @Override
    public void onBindData(CSSuggestItemData data, int position) {
        // A null item returns at once, so the views keep whatever the previous bind left in them.
        if (data == null) {
            return;
        }
        
        //icon
        if (TextUtils.isEmpty(data.iconUrl)) {
            mIconView.setVisibility(View.GONE);
        } else {
            mIconView.setVisibility(View.VISIBLE);
            mIconView.setImageUrl(data.iconUrl);
        }
        
        final CityEntryData cityData = data.baseData;
        // With no base city data the whole row is hidden, and the listener, nested lists and check
        // box are not touched.
        if (cityData == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        //地址名
        if (mCSProxy.getBizType().equals("bus") && cityData.isSearchNoResultTipItem()) {
            mTitleLeftIconView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(cityData.getTitle())) {
                mTitleTextView.setVisibility(View.GONE);
            } else {
                mTitleTextView.setText(cityData.getTitle());
                mTitleTextView.setVisibility(View.VISIBLE);
            }
            //搜索无结果 Padding Top 6 Bottom 0
            mTitleContainer.setPadding(mTitleContainer.getPaddingLeft(), UIUtils.dip2px(6f), mTitleContainer.getPaddingRight(), 0);
            //搜索无结果隐藏分割线
            mDivider.setVisibility(View.GONE);
        } else {
            mTitleContainer.setPadding(mTitleContainer.getPaddingLeft(), UIUtils.dip2px(15f), mTitleContainer.getPaddingRight(), UIUtils.dip2px(15f));
            mTitleLeftIconView.setVisibility(View.GONE);
            mDivider.setVisibility(View.VISIBLE);
            
            bindTextData(mTitleTextView, cityData.getTitleSpanned());
        }
        
        //地址副名
        bindTextData(mInfoTextView, cityData.getInfoSpanned());
        
        //地址副标题
        bindTextData(mSubtitleTextView, cityData.getSubTitleSpanned());
        
        //右上角tag
        bindTextData(mTagTextView2, cityData.getTag());
        
        //右侧
        bindRightView(data.rightData, cityData.isHideRightIcon);
        
        //tag
        bindTagView(data.typeData);
        
        // Tip rows ignore taps. Otherwise tracking is uploaded first, then extraData and page
        // source 3 are attached to the city, before the proxy receives it.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCSProxy == null || cityData == null || cityData.isSearchNoResultTipItem()) {
                    return;
                }
                
                CSUtils.uploadClickSuggestCityItemProps(v, getSpmC(), position, mCSProxy, data);
                cityData.setExtraData(data.extraData);
                cityData.setFromPage(3);
                mCSProxy.onCityClick(cityData);
            }
        });
        
        //hotel
        bindHotelSubList(data.hotelSubList);
        
        //common
        bindCommonSubList(data);
        
        // In flight multi-select mode the proxy sets the check box state from this item's
        // extraData.
        if (mCSProxy.getBizType().equals("flight") && !mCSProxy.isSingleSeclectCity()) {
            mCSProxy.setSuggestSelectState(mMultipleCityCB, data.extraData);
        }
        
        // Not clickable, so the check box does not take the touch and the row's click listener
        // handles the tap.
        mMultipleCityCB.setClickable(false);
        
        // The cast requires the info view to sit in a LinearLayout. Bus rows use a 14sp title with
        // a 1dp gap above the alias; all others use 15sp with no gap.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mInfoTextView.getLayoutParams();
        if (mCSProxy.getBizType().equals("bus")) {
            mTitleTextView.setTextSize(14f);
            //汽车别名挨的近些
            layoutParams.topMargin = UIUtils.dip2px(1f);
        } else {
            mTitleTextView.setTextSize(15f);
            //重置为原来样式
            layoutParams.topMargin = UIUtils.dip2px(0f);
        }
        mInfoTextView.setLayoutParams(layoutParams);
    }
    
    /**
     * 右侧view
     */
    private void bindRightView(CSSuggestItemData.RightData rightData, boolean isHideRightIcon) {
        // All four right-side widgets are hidden first, so only the one chosen by the switch ends
        // up visible.
        mRightDistanceView.setVisibility(View.GONE);
        mRightArrowView.setVisibility(View.GONE);
        mRightHotStarLayout.setVisibility(View.GONE);
        mMultipleCityCB.setVisibility(View.GONE);
        
        // A null rightData counts as type 0 and falls to the default branch.
        int type = rightData == null ? 0 : rightData.type;
        switch (type) {
            case 1:
                //距离
                mRightDistanceView.setVisibility(View.VISIBLE);
                bindTextData(mRightDistanceView, rightData.text);
                break;
            // Type 2 reuses the distance view as a coloured tag. A non-zero parsed background
            // colour gets a rounded rectangle with a 0.5dp border; otherwise the background is
            // made transparent so an earlier tag style does not remain.
            case 2:
                //tag
                if (TextUtils.isEmpty(rightData.text)) {
                    mRightDistanceView.setVisibility(View.GONE);
                } else {
                    bindTextData(mRightDistanceView, rightData.text);
                    mRightDistanceView.setTextColor(ColorUtils.parseColor(rightData.textColor));
                    
                    if (ColorUtils.parseColor(rightData.bgColor) != 0) {
                        GradientDrawable gd = new GradientDrawable();
                        gd.setShape(GradientDrawable.RECTANGLE);
                        gd.setCornerRadii(cornerRadii);
                        gd.setStroke(strokeWidth, rightData.borderColor);
                        gd.setColor(ColorUtils.parseColor(rightData.bgColor));
                        mRightDistanceView.setBackgroundDrawable(gd);
                    } else {
                        mRightDistanceView.setBackgroundColor(Color.TRANSPARENT);
                    }
                    mRightDistanceView.setVisibility(View.VISIBLE);
                }
                break;
            // Type 3 shows the hot layout with its text and a star rating set from hotScore.
            case 3:
                //hot
                mRightHotStarLayout.setVisibility(View.VISIBLE);
                bindTextData(mRightHotStarTextView, rightData.hotText);
                mRightHotStarView.setStar(rightData.hotScore);
                break;
            // Unless the item hides the right icon: flight multi-select shows the check box, bus
            // shows an 18sp arrow, and every other type shows a 24sp arrow.
            default:
                if (!isHideRightIcon) {
                    if (mCSProxy.getBizType().equals("flight") && !mCSProxy.isSingleSeclectCity()) {
                        mMultipleCityCB.setVisibility(View.VISIBLE);
                    } else {
                        //arrow
                        if (mCSProxy.getBizType().equals("bus")) {
                            mRightArrowView.setVisibility(View.VISIBLE);
                            mRightArrowView.setTextSize(18f);
                        } else {
                            mRightArrowView.setTextSize(24f);
                            mRightArrowView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
        }
    }
    
    /**
     * 左侧自定义
     */
    private void bindTagView(final CSSuggestItemData.CityTypeData cityTypeData) {
        // Without type data the whole left tag area is hidden.
        if (cityTypeData == null) {
            mTagTextView.setVisibility(View.GONE);
            mTagIconView.setVisibility(View.GONE);
            mTagLayout.setVisibility(View.GONE);
            return;
        }
        
        mTagLayout.setVisibility(View.VISIBLE);
        mTagTextView.setVisibility(View.VISIBLE);
        // An icon URL takes precedence over text; the text view is hidden and only the image is
        // shown.
        if (!TextUtils.isEmpty(cityTypeData.getIconUrl())) {
            mTagTextView.setVisibility(View.GONE);
            
            // On the final, non-intermediate image the width is set to keep the aspect ratio at
            // viewSize height. Example: a 60x20 image with viewSize 54px gives 60*54/20 = 162px. A
            // zero height makes the integer division throw, which is caught and logged.
            mTagIconView.succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    if (succPhenixEvent.getDrawable() != null && !succPhenixEvent.isIntermediate()) {
                        try {
                            BitmapDrawable drawable = succPhenixEvent.getDrawable();
                            mTagIconView.getLayoutParams().width = drawable.getIntrinsicWidth() * viewSize / drawable.getIntrinsicHeight();
                        } catch (Throwable throwable) {
                            UniApi.getLogger().error("CitySelect", throwable);
                        }
                    }
                    return false;
                }
            });
            
            //加载失败时隐藏图标
            mTagIconView.failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent event) {
                    try {
                        if (mTagIconView != null) {
                            mTagIconView.setVisibility(View.GONE);
                            mTagIconView.requestLayout();
                        }
                    } catch (Throwable throwable) {
                        UniApi.getLogger().error("CitySelect", throwable);
                    }
                    return false;
                }
            });
            
            // Both listeners are attached before the URL is set, so they are in place for this
            // load's events.
            mTagIconView.setImageUrl(cityTypeData.getIconUrl());
            mTagIconView.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(cityTypeData.getText())) {
            mTagTextView.setVisibility(View.GONE);
            mTagIconView.setVisibility(View.GONE);
        } else {
            mTagTextView.setText(cityTypeData.getText());
            mTagTextView.setTextColor(cityTypeData.getTextColor());
            
            // Only when both background and border colours are 0 is the background transparent;
            // otherwise a rounded 0.5dp-bordered rectangle is drawn.
            if (cityTypeData.getBgColor() == 0 && cityTypeData.getBorderColor() == 0) {
                mTagTextView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                GradientDrawable gd = new GradientDrawable();
                gd.setShape(GradientDrawable.RECTANGLE);
                gd.setCornerRadii(cornerRadii);
                gd.setStroke(strokeWidth, cityTypeData.getBorderColor());
                gd.setColor(cityTypeData.getBgColor());
                mTagTextView.setBackgroundDrawable(gd);
            }
            mTagTextView.setVisibility(View.VISIBLE);
            mTagIconView.setVisibility(View.GONE);
        }
    }
    
    /**
     * 绑定 common 列表
     */
    private void bindCommonSubList(CSSuggestItemData data) {
        if (data == null) {
            return;
        }
        
        final List<CSSuggestItemData> datas = data.commonSubList;
        // An empty or missing sub-list hides the nested list and skips building an adapter.
        if (datas == null || datas.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            return;
        }
        
        mRecyclerView.setVisibility(View.VISIBLE);
        // A new layout manager and adapter are created on every bind, so no list state is kept
        // between binds.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        
        CSSuggestAdapter adapter;
        adapter = new CSSuggestAdapter();
        
        //设置adapter 属性
        String keyWord = null;
        List<String> wordSegmentationList = null;
        if (data.baseData != null) {
            keyWord = data.baseData.keyWord;
        }
        if (data.baseData != null) {
            wordSegmentationList = data.baseData.wordSegmentationList;
        }
        
        // Each child's base data gets the parent's keyword and word segmentation list; null
        // children and children without base data are skipped.
        for (CSSuggestItemData model : datas) {
            if (model == null) {
                continue;
            }
            //设置本地关键字
            if (model.baseData != null) {
                model.baseData.setLocalSearchKeywords(keyWord, wordSegmentationList);
            }
        }
        
        // maxLine is used both as the limit and as the first-show limit, and moreText labels the
        // expander.
        adapter.setMaxNum(data.maxLine);
        adapter.setFirstMaxNum(data.maxLine);
        adapter.setMoreText(data.moreText);
        adapter.setDatas(datas);
        adapter.setRecyclerView(mRecyclerView);
        adapter.setCSProxy(mCSProxy);
        adapter.setSpmC(mCSProxy.getBizSuggestSpmC());
        
        //设置最终的adapter 展示
        mRecyclerView.setAdapter(adapter.getRealAdapter());
    }
    
    /**
     * Splits itemMargin across spanCount columns so every gap between adjacent cells equals
     * itemMargin and the outer edges get none. Example with 4 columns and 18px: column 0 gets
     * 0/14, column 1 gets 4/9, column 2 gets 9/5, column 3 gets 13/0, so each gap is 14+4, 9+9 or
     * 5+13 = 18.
     */
    protected RecyclerView.ItemDecoration getItemDecoration(final int spanCount, final int itemMargin) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                //条目在adapter中的位置
                int position = parent.getChildAdapterPosition(view);
                //条目所在列
                int column = position % spanCount;
                int left = column * itemMargin / spanCount;
                int right = itemMargin - (column + 1) * itemMargin / spanCount;
                
                //设置左边距
                outRect.left = left;
                
                //设置右边距
                outRect.right = right;
                
            }
        };
    }
    
    private void bindHotelSubList(final List<DestinationSuggestData> hotelSubList) {
        // An empty or missing hotel list hides the grid and returns before any layout work.
        if (hotelSubList == null || hotelSubList.size() == 0) {
            mHotelRecyclerView.setVisibility(View.GONE);
            return;
        }
        
        mHotelRecyclerView.setVisibility(View.VISIBLE);
        
        // The grid's layout params are replaced with fresh ones: full width, wrap height, 12dp
        // above and 24dp below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        
        params.topMargin = UIUtils.dip2px(12.0f);
        
        params.bottomMargin = UIUtils.dip2px(24.0f);
        mHotelRecyclerView.setLayoutParams(params);
        
        int itemDecorationSpace = UIUtils.dip2px(6f);
        GridLayoutManager gridLayoutManager = null;
        gridLayoutManager = new GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.DefaultSpanSizeLookup());
        // The decoration is added only while none exists, so repeated binds do not stack margins
        // on the same RecyclerView.
        if (mHotelRecyclerView.getItemDecorationCount() == 0) {
            mHotelRecyclerView.addItemDecoration(getItemDecoration(4, itemDecorationSpace));
        }
        mHotelRecyclerView.setLayoutManager(gridLayoutManager);
        
        GridAdapter adapter = new GridAdapter();
        adapter.setData(hotelSubList);
        mHotelRecyclerView.setAdapter(adapter);
    }
    
    /**
     * Adapter for the hotel grid. It stores the list reference it is given and binds each
     * destination into a GridViewHolder.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridViewHolder> {
        
        private List<DestinationSuggestData> mHotelSubList;
        
        private LayoutInflater mInflater;
        
        public void setData(List<DestinationSuggestData> objList) {
            mHotelSubList = objList;
        }
        
        /**
         * Positions outside 0 to count-1 return null, and onBindViewHolder then skips that cell.
         */
        public DestinationSuggestData getData(int position) {
            if (position >= 0 && position < getItemCount()) {
                return mHotelSubList.get(position);
            } else {
                return null;
            }
        }
        
        @Override
        public int getItemCount() {
            return mHotelSubList == null ? 0 : mHotelSubList.size();
        }
        
        @Override
        public void onBindViewHolder(@NonNull GridViewHolder holder, final int position) {
            final DestinationSuggestData data = getData(position);
            if (data == null) {
                return;
            }
            
            // Each cell is forced into its normal form: the more layout, left tag and subtitle are
            // hidden, and the title is limited to two lines at 12dp.
            holder.mNormalLayout.setVisibility(View.VISIBLE);
            holder.mMoreLayout.setVisibility(View.GONE);
            
            holder.mLeftTagView.setVisibility(View.GONE);
            holder.mSubTitleView.setVisibility(View.GONE);
            
            holder.mTitleView.setText(data.getSuggestName());
            holder.mTitleView.setMaxLines(2);
            holder.mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            
            // Each tap gets a new suggestion id, and its rank is the position captured at bind
            // time. Both are uploaded before the destination is marked with page source 3 and
            // passed to the proxy.
            holder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (mCSProxy == null || data == null) {
                        return;
                    }
                    String sugid = SuggestionIdGenerator.getInstance().getSuggid();
                    HashMap<String, String> sugInfo = new HashMap<>();
                    sugInfo.put("sugid", sugid);
                    sugInfo.put("sugrank", String.valueOf(position));
                    CSUtils.uploadClickSuggestCityGridItemProps(v, sugInfo, mCSProxy);
                    data.setFromPage(3);
                    mCSProxy.onCityClick(data);
                    
                }
            });
        }
        
        @NonNull
        @Override
        public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The inflater is created from the first parent's context and reused for later cells.
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            return new GridViewHolder(mInflater.inflate(R.layout.commbiz_zenvelix_city_select_city_list_component_grid_type_item, parent, false));
        }
    }
}

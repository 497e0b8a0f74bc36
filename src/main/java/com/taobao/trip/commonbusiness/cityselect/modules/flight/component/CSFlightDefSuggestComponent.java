/*
 * Binds one search-suggestion row for the flight city picker: an optional icon, title, info and
 * subtitle text, a tag shown as an image or as styled text, a right-side widget chosen by
 * rightData.type, and an optional nested list of child suggestions. onViewCreated looks up the
 * views once, and onBindData fills them on every bind. onBindData returns early on null data and
 * hides the row when baseData is null. Tapping the row reports the click, stamps the city entry
 * with its extra data and a from-page of 3, and passes it to mCSProxy.onCityClick. In flight
 * multi-select mode, the checkbox state is pushed in through mCSProxy rather than toggled by the
 * user.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.CSSuggestAdapter;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonbusiness.commonpublisher.view.ZenvelixRatingBar;
import com.taobao.trip.commonbusiness.utils.ColorUtils;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.uniapi.UniApi;

import java.util.List;

public class CSFlightDefSuggestComponent extends CSBaseComponent<CSSuggestItemData> {
    private ZenvelixImageView mIconView;
    private View mTagLayout;
    private ZenvelixImageView mTagIconView;
    private TextView mTagTextView;

    private TextView mTitleTextView;
    private TextView mInfoTextView;

    private TextView mSubtitleTextView;

    private TextView mRightDistanceView;
    private View mRightArrowView;
    private View mRightHotStarLayout;
    private TextView mRightHotStarTextView;
    private ZenvelixRatingBar mRightHotStarView;

    protected RecyclerView mRecyclerView;

    private Context mContext;

    /**
     * This is the target tag-icon height in pixels. The success listener scales the icon's width
     * from it to keep the image's aspect ratio.
     */
    private int viewSize = UIUtils.dip2px(18);
    private final int strokeWidth = UIUtils.dip2px(0.5f);
    private final float corner = UIUtils.dip2px(2);
    /**
     * GradientDrawable.setCornerRadii takes eight values, an x and a y radius for each of the four
     * corners, so every corner gets the same 2 dp rounding.
     */
    private final float[] cornerRadii = new float[]{corner, corner, corner, corner, corner, corner, corner, corner};

    private void bindTagData(CSSuggestItemData.CityTypeData data) {
        // A null tag hides the layout and both of its children. Otherwise an icon URL wins over
        // text, and with neither the tag layout stays visible but empty.
        if (data == null) {
            mTagTextView.setVisibility(View.GONE);
            mTagIconView.setVisibility(View.GONE);
            mTagLayout.setVisibility(View.GONE);

        } else {
            mTagLayout.setVisibility(View.VISIBLE);
            mTagTextView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(data.getIconUrl())) {
                mTagTextView.setVisibility(View.GONE);
                mTagIconView.succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        // The width is changed only when getDrawable() is non-null and isIntermediate() is false.
                        if (event.getDrawable() != null && !event.isIntermediate()) {
                            try {
                                BitmapDrawable drawable = event.getDrawable();
                                // The width is viewSize * w / h in integer pixels; a 40x20 image
                                // with viewSize 54 gives 108. A zero intrinsic height throws
                                // ArithmeticException, which the catch logs instead of letting it
                                // escape the listener.
                                mTagIconView.getLayoutParams().width = viewSize * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                            } catch (Throwable e) {
                                UniApi.getLogger().warn("CitySelect", e);
                            }
                        }
                        return false;
                    }
                });
                mTagIconView.failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent event) {
                        try{
                            if (mTagIconView != null) {
                                // A failed load hides only the icon and leaves the tag layout
                                // visible; requestLayout lets the row remeasure without it.
                                mTagIconView.setVisibility(View.GONE);
                                mTagIconView.requestLayout();
                            }
                        } catch (Throwable e) {
                            UniApi.getLogger().warn("CitySelect", e);
                        }
                        return false;
                    }
                });
                mTagIconView.setImageUrl(data.getIconUrl());
                // The text view was hidden above, so an icon tag never shows its text.
                mTagIconView.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(data.getText())) {
                mTagTextView.setVisibility(View.GONE);
                mTagIconView.setVisibility(View.GONE);
            } else {
                mTagTextView.setText(data.getText());
                mTagTextView.setTextColor(data.getTextColor());
                // A background drawable is built only when the fill or border colour is non-zero.
                // Otherwise the background is reset to transparent, so a recycled view does not
                // keep the previous tag's box.
                if (data.getBgColor() != 0 || data.getBorderColor() != 0) {
                    GradientDrawable gd = new GradientDrawable();
                    gd.setShape(GradientDrawable.RECTANGLE);
                    gd.setCornerRadii(cornerRadii);
                    gd.setStroke(strokeWidth, data.getBorderColor());
                    gd.setColor(data.getBgColor());
                    mTagTextView.setBackgroundDrawable(gd);
                } else {
                    mTagTextView.setBackgroundColor(Color.TRANSPARENT);
                }
                mTagTextView.setVisibility(View.VISIBLE);
                mTagIconView.setVisibility(View.GONE);
            }
        }
    }

    private void bindRightData(CSSuggestItemData.RightData rightData, boolean isHideRightIcon) {
        // All right-side widgets start hidden on each bind, so the chosen case only has to show
        // its own view. Nothing from a recycled row's previous type lingers.
        mRightDistanceView.setVisibility(View.GONE);
        mRightArrowView.setVisibility(View.GONE);
        mRightHotStarLayout.setVisibility(View.GONE);
        mMultipleCityCB.setVisibility(View.GONE);

        // 右侧展示多选框样式（机票多选城市）
        // 右侧展示文本（距离等）、热度星级
        // 右侧展示箭头
        switch (rightData == null ? 0 : rightData.type) {
            case 1:
                mRightDistanceView.setVisibility(View.VISIBLE);
                bindTextData(mRightDistanceView, rightData.text);
                break;
            case 2:
                // Type 2 is styled text. Empty text leaves it hidden; otherwise the text and
                // background colours are parsed from rightData, and a parsed background of 0 means
                // no box is drawn.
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
            case 3:
                mRightHotStarLayout.setVisibility(View.VISIBLE);
                bindTextData(mRightHotStarTextView, rightData.hotText);
                mRightHotStarView.setStar(rightData.hotScore);
                break;
            default:
                // isHideRightIcon suppresses both the default arrow and the checkbox, which leaves
                // the right side empty.
                if (!isHideRightIcon) {
                    if (mCSProxy.getBizType().equals("flight") && !mCSProxy.isSingleSeclectCity()) {
                        // 机票多选城市：展示多选框
                        mMultipleCityCB.setVisibility(View.VISIBLE);
                    } else {
                        mRightArrowView.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    private void bindCommonSubList(CSSuggestItemData data) {
        // A null item returns before touching the recycler, so the recycler keeps its previous
        // visibility.
        if (data == null) return;

        List<CSSuggestItemData> subList = data.commonSubList;
        if (subList == null || subList.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            return;
        }
        mRecyclerView.setVisibility(View.VISIBLE);

        // A new layout manager and a new adapter are created on every bind that has a non-empty
        // sub-list.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        CSSuggestAdapter adapter = new CSSuggestAdapter();
        CityEntryData baseData = data.baseData;
        String keyword = baseData != null ? baseData.keyWord : null;
        // Each child inherits the parent's search keyword, which is null when the parent has no
        // baseData. Children without baseData are skipped here but still passed to the adapter.
        for (CSSuggestItemData subData : subList) {
            if (subData == null || subData.baseData == null) continue;
            subData.baseData.setLocalSearchKeyword(keyword);
        }
        // maxLine is passed as both the max count and the first max count.
        adapter.setMaxNum(data.maxLine);
        adapter.setFirstMaxNum(data.maxLine);
        adapter.setMoreText(data.moreText);
        adapter.setDatas(subList);
        adapter.setRecyclerView(mRecyclerView);
        adapter.setCSProxy(mCSProxy);
        adapter.setSpmC(mCSProxy.getBizSuggestSpmC());
        // After all the setters have run, the recycler is given the adapter's getRealAdapter()
        // result rather than the CSSuggestAdapter itself.
        mRecyclerView.setAdapter(adapter.getRealAdapter());
    }

    protected RecyclerView.ItemDecoration getItemDecoration(final int spanCount, final int itemMargin) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int childPosition = parent.getChildAdapterPosition(view);
                outRect.left = childPosition % spanCount * itemMargin / spanCount;
                outRect.right = itemMargin - (childPosition % spanCount + 1) * itemMargin / spanCount;
            }
        };
    }

    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_suggest_component_flight_def_type;
    }

    @Override
    public void onViewCreated(@NonNull View itemView) {
        // Kept for bindCommonSubList, which builds its LinearLayoutManager from this context.
        mContext = itemView.getContext();
        mIconView = itemView.findViewById(R.id.commbiz_city_select_suggest_component_def_type_icon);
        // A transparent placeholder keeps the icon slot blank while the image loads.
        mIconView.setPlaceHoldImageResId(R.drawable.transparent);

        mTagLayout = itemView.findViewById(R.id.commbiz_city_select_suggest_component_def_type_tag_layout);
        mTagTextView = itemView.findViewById(R.id.commbiz_city_select_suggest_component_def_type_tag_text);
        mTagIconView = itemView.findViewById(R.id.commbiz_city_select_suggest_component_def_type_tag_icon);

        mTitleTextView = itemView.findViewById(R.id.commbiz_city_select_suggest_component_def_type_title);
        mInfoTextView = itemView.findViewById(R.id.commbiz_city_select_suggest_component_def_type_info);

        mSubtitleTextView = itemView.findViewById(R.id.commbiz_city_select_suggest_component_def_type_subtitle);

        mRightDistanceView = itemView.findViewById(R.id.commbiz_city_select_suggest_component_def_type_distance);
        mRightArrowView = itemView.findViewById(R.id.commbiz_city_select_suggest_component_def_type_arrow);

        mRightHotStarLayout = itemView.findViewById(R.id.commbiz_city_select_suggest_component_def_type_hot_layout);
        mRightHotStarTextView = itemView.findViewById(R.id.commbiz_city_select_suggest_component_def_type_hot_text);
        mRightHotStarView = itemView.findViewById(R.id.commbiz_city_select_suggest_component_def_type_hot_star);


        // These two views are looked up through the component's own findViewById rather than
        // through itemView.
        mRecyclerView = (RecyclerView) findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_recycler_view);
        mMultipleCityCB = (CheckBox) findViewById(R.id.commbiz_multiple_city_select_check_box);

    }

    private CheckBox mMultipleCityCB;

    @Override
    public void onBindData(final CSSuggestItemData data, final int position) {
        // A null item returns without changing any view, so the row keeps whatever it last showed.
        if (data == null) return;
        // The icon is bound before the baseData check, so it is set even on rows that are then
        // hidden.
        if (TextUtils.isEmpty(data.iconUrl)) {
            mIconView.setVisibility(View.GONE);
        } else {
            mIconView.setVisibility(View.VISIBLE);
            mIconView.setImageUrl(data.iconUrl);
        }

        final CityEntryData cityData = data.baseData;
        if (cityData == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);

        bindTextData(mTitleTextView, cityData.getTitleSpanned());
        bindTextData(mInfoTextView, cityData.getInfoSpanned());
        bindTextData(mSubtitleTextView, cityData.getSubTitleSpanned());

        // isHideRightIcon comes from the city entry, while the right-side type comes from the
        // suggestion item itself.
        bindRightData(data.rightData, cityData.isHideRightIcon);
        bindTagData(data.typeData);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is ignored when mCSProxy is null. Otherwise the event is reported first,
                // then extraData and a from-page of 3 are written onto the entry before
                // onCityClick receives it.
                if (mCSProxy != null && cityData != null) {
                    CSUtils.uploadClickSuggestCityItemProps(v, CSFlightDefSuggestComponent.this.getSpmC(), position, mCSProxy, data);
                    cityData.setExtraData(data.extraData);
                    cityData.setFromPage(3);
                    mCSProxy.onCityClick(cityData);
                }
            }
        });

        bindCommonSubList(data);
        //机票模块 搜索结果(右侧样式)部分  添加对多选城市的处理
        if (mCSProxy.getBizType().equals("flight") && !mCSProxy.isSingleSeclectCity()) {
            mCSProxy.setSuggestSelectState(mMultipleCityCB, data.extraData);
        }
        // A non-clickable checkbox does not take touches itself, so a tap on it reaches the row's
        // click listener. The box then shows only the state that mCSProxy sets.
        mMultipleCityCB.setClickable(false);
    }
}

/*
 * Shows the user's recent city picks as a titled block of tappable tags in the bus city-select
 * list. It also has a button that clears the history after a confirm dialog. onViewCreated wires
 * the views and the tag adapter, and onBindData sets the section title. Binding and history-change
 * callbacks both go through updateHistoryVisibility, which reads the history manager's list and
 * either hides the block or fills the tag view. The component receives history callbacks only
 * while attached to the window, and each tag click logs tracking props before handing the city
 * entry to the proxy.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.bus.component;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenvelix.commonui.tagview.BaseTagAdapter;
import com.zenvelix.commonui.tagview.FilggyAutoTagView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityTipsData;
import com.taobao.trip.commonbusiness.cityselect.manager.CSHistoryManager;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.viewholder.GridViewHolder;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.context.StaticContext;

import java.util.List;

/**
 * 历史城市
 */
public class CSBusHistoryComponent extends CSBaseComponent<CityListResponseData.CitySectionData> implements CSHistoryManager.HistoryChangeListener {
    protected TextView mTitleView;
    /**
     * mCleanView opens the clear-history dialog; mTitleLayout is the title row, which is hidden
     * together with the tag view when there is no history.
     */
    protected View mCleanView, mTitleLayout;
    protected FilggyAutoTagView mFilggyAutoTagView;
    private BusHistoryAdapter mBusHistoryAdapter;
    /**
     * Horizontal padding in pixels, converted from 10dp in onViewCreated and applied to both sides
     * of every tag.
     */
    private int mDefaultPdding;
    /**
     * Section title from the most recent bind; click tracking uses it as the prefix of each tag's
     * tracking title.
     */
    protected String mGroupTitle;



    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_component_bus_history_type;
    }

    @Override
    public void onViewCreated(@NonNull View v) {
        mTitleView = (TextView) findViewById(R.id.commbiz_zenvelix_city_select_city_component_title);
        // The single-argument setTextSize is in sp.
        mTitleView.setTextSize(15);
        mCleanView = findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_bus_history_layout);
        mTitleLayout = findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_bus_history_title_layout);
        mFilggyAutoTagView = (FilggyAutoTagView) findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_bus_recycler_view);
        mCleanView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(final View view) {
                if (mCSProxy != null) {
                    // Both dialog buttons log a click under a distinct name, cleanHistoryYes or
                    // cleanHistoryNo, but only the confirm button calls cleanHistory on the
                    // history manager.
                    mCSProxy.getUiHelper().showAlertDialog("确认清空全部历史记录？", null, "确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            CSUtils.uploadClickProps(view, getSpmC(), "cleanHistoryYes", mCSProxy);
                            mCSProxy.getHistoryManager().cleanHistory();
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            CSUtils.uploadClickProps(view, getSpmC(), "cleanHistoryNo", mCSProxy);
                        }
                    });
                }

            }
        });

        // The adapter is built from the proxy's activity, so mCSProxy must already be set when
        // onViewCreated runs.
        mBusHistoryAdapter = new BusHistoryAdapter(mCSProxy.getActivity());
        mFilggyAutoTagView.setAdapter(mBusHistoryAdapter);
        mDefaultPdding = UIUtils.dip2px(mCSProxy.getActivity(), 10);


    }

    @Override
    public void onHistoryChange(List<CityEntryData> historyList) {
        // Refreshes from the manager's current list rather than from the historyList argument.
        updateHistoryVisibility();
    }

    /**
     * 当前组建attachWindow 感知
     */
    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        // Registering here and unregistering on detach means history callbacks reach this
        // component only while it is attached; the two calls must stay paired.
        mCSProxy.getHistoryManager().registerListener(this);
    }

    /**
     * 当前组建detachWindow 感知
     */
    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        mCSProxy.getHistoryManager().unregisterListener(this);
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData citySectionData, int position) {
        mGroupTitle = citySectionData.title;
        mTitleView.setText(citySectionData.title);
        updateHistoryVisibility();

    }

    /**
     * Hides the tags and the title row when the history list is null or empty; otherwise it shows
     * them and pushes the list into the adapter. It returns true only when itemView's own
     * visibility differs before and after, and this method itself changes only child views.
     */
    private boolean updateHistoryVisibility() {
        boolean innerChanged = false;
        int oldVisibility = itemView.getVisibility();
        List<CityEntryData> list = mCSProxy.getHistoryManager().getHistoryList();
        if (list == null || list.size() == 0) {
            mFilggyAutoTagView.setVisibility(View.GONE);
            mTitleLayout.setVisibility(View.GONE);
        } else {
            mFilggyAutoTagView.setVisibility(View.VISIBLE);
            mTitleLayout.setVisibility(View.VISIBLE);
            mBusHistoryAdapter.setDatas(list);
        }
        if (oldVisibility != itemView.getVisibility()) {
            innerChanged = true;
        }
        return innerChanged;
    }

    public class BusHistoryAdapter extends BaseTagAdapter<CityEntryData> {

        public BusHistoryAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(View convertView, final int position, View parent) {
            final CityTipsData benefit;
            final CityTipsData propertys;
            // View-holder reuse: a new row stores its GridViewHolder as the view tag and a
            // recycled convertView returns it. Every visual property below must therefore be set
            // on every path, or an earlier row's state shows through.
            final CityEntryData data = getItem(position);
            GridViewHolder cityHolderView = null;
            if (convertView == null ) {
                convertView = mInflater.inflate(R.layout.commbiz_zenvelix_city_select_city_list_component_grid_type_item, null);
                cityHolderView = new GridViewHolder(convertView);
                convertView.setTag(cityHolderView);
            } else {
                cityHolderView = (GridViewHolder)convertView.getTag();
            }
            mCSProxy.setSelectState(cityHolderView.itemView, data);
            cityHolderView.mNormalLayout.setVisibility(View.VISIBLE);
            // The grid item layout also has a "more" state; history tags always use the normal
            // layout.
            cityHolderView.mMoreLayout.setVisibility(View.GONE);
            if (TextUtils.isEmpty(data.getSubTitle())) {
                cityHolderView.mTitleView.setMaxLines(2);
                cityHolderView.mSubTitleView.setVisibility(View.GONE);
            } else {
                cityHolderView.mTitleView.setMaxLines(2);
                cityHolderView.mSubTitleView.setVisibility(View.VISIBLE);
                cityHolderView.mSubTitleView.setText(data.getSubTitle());
            }
            cityHolderView.mItemView.setBackground(StaticContext.getContext().getDrawable(R.drawable.commbiz_selector_cs_bus_grid_item_bg));
            // CSUtils picks the title's text size for this title using the bounds 13 and 14.
            CSUtils.setAutoTextSize(cityHolderView.mTitleView, data.getTitle(), 13, 14);
            benefit = data.getBenefits();
            // The benefit tag appears only when it has text; each of its style fields is optional
            // and is applied only when non-empty.
            if (benefit != null && !TextUtils.isEmpty(benefit.text)) {
                cityHolderView.mRightTagView.setVisibility(View.VISIBLE);
                // mutate() gives this view its own drawable state, so recoloring one tag's
                // background does not recolor other views that share the same drawable.
                if (!TextUtils.isEmpty(benefit.backGroundColor)) {
                    ((GradientDrawable) cityHolderView.mRightTagView.getBackground().mutate()).setColor(Color.parseColor(benefit.backGroundColor));
                }
                if (!TextUtils.isEmpty(benefit.textColor)) {
                    cityHolderView.mRightTagView.setTextColor(Color.parseColor(benefit.textColor));
                }
                if (!TextUtils.isEmpty(benefit.textSize)) {
                    // textSize is an integer string taken as dip, so "10" gives 10dip. A
                    // non-numeric value is caught and logged, and the size stays as it was.
                    try {
                        cityHolderView.mRightTagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(benefit.textSize));
                    } catch (Exception e) {
                        Log.e("CSGridComponent", e.getMessage());
                    }
                }
                // 这里特别处理，tag位置是居中对齐，左对齐还是右对齐
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cityHolderView.mRightTagView.getLayoutParams();
                // Type 4 aligns the tag left, 2 right and 3 centered. Any other type keeps
                // whatever gravity the layout params already hold, which on a recycled row is the
                // previous binding's.
                switch (benefit.getType()) {
                    case 4:
                        layoutParams.gravity = Gravity.LEFT;
                        break;
                    case 2:
                        layoutParams.gravity = Gravity.RIGHT;
                        break;
                    case 3:
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                        break;
                }
                cityHolderView.mRightTagView.setLayoutParams(layoutParams);

                cityHolderView.mRightTagView.setText(benefit.text);
            } else {
                cityHolderView.mRightTagView.setVisibility(View.GONE);
            }
            propertys = data.getPropertys();
            // The left tag follows the same optional-styling rules as the benefit tag but has no
            // alignment handling.
            if (propertys != null && !TextUtils.isEmpty(propertys.text)) {
                cityHolderView.mLeftTagView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(propertys.backGroundColor)) {
                    ((GradientDrawable) cityHolderView.mLeftTagView.getBackground().mutate()).setColor(Color.parseColor(propertys.backGroundColor));
                }
                if (!TextUtils.isEmpty(propertys.textColor)) {
                    cityHolderView.mLeftTagView.setTextColor(Color.parseColor(propertys.textColor));
                }
                if (!TextUtils.isEmpty(propertys.textSize)) {
                    try {
                        cityHolderView.mLeftTagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(propertys.textSize));
                    } catch (Exception e) {
                        Log.e("CSGridComponent", e.getMessage());
                    }

                }
                cityHolderView.mLeftTagView.setText(propertys.text);
            } else {
                cityHolderView.mLeftTagView.setVisibility(View.GONE);
            }

            cityHolderView.mItemView.setPadding(mDefaultPdding, 0, mDefaultPdding, 0);
            // A new listener is set on every bind so that it captures this position's data and
            // benefit.
            cityHolderView.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (mCSProxy != null && data != null) {
                        // The tracking title is the group title, plus "_" and the benefit text
                        // when present; group "A" with benefit "B" gives "A_B".
                        String title = mGroupTitle;
                        if (null != benefit && !TextUtils.isEmpty(benefit.text)) {
                            title += "_" + benefit.text;
                        }
                        CSUtils.uploadClickCityItemProps(view, getSpmC(), position, mCSProxy, data, title);
                        // Marks the entry with source page 1 before handing it to the proxy's city
                        // click handler.
                        data.setFromPage(1);
                        mCSProxy.onCityClick(data);
                    }

                }
            });

            return convertView;
        }
    }


}

/*
 * Draws a row of filter tabs for the rate list and opens a filter-and-rank popup when a tab is
 * tapped. initView inflates the row layout and creates a PopupFilterAndRankWindowHelper only when
 * the context is an Activity. bindData rebuilds one tab view per entry in the model's filterTabs.
 * Each tab logs an exposure, and on click it logs a click, flips the tab's selected flag in the
 * shared model and asks the helper to show the popup at the tab's screen height.
 */
package com.taobao.trip.commonbusiness.commonrate.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;
import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.FilterAndRankWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.ui.BaseCommonRateFragment;
import com.taobao.trip.commonbusiness.commonrate.utils.PopupFilterAndRankWindowHelper;
import com.taobao.trip.commonbusiness.commonrate.utils.RateUserTrackUtil;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.uniapi.UniApi;

public class FilterAndRankWidget extends BaseRateWidget {

    /**
     * Set only by the two-argument constructor; with any other constructor it is null when the
     * popup helper is built.
     */
    private BaseCommonRateFragment mFragment;
    private Context mContext;
    /**
     * Null when the context is not an Activity; tab clicks then only log an error.
     */
    private PopupFilterAndRankWindowHelper mHepler;
    private LinearLayout mContainer;

    public FilterAndRankWidget(Context context) {
        super(context);
        initView(context);
    }

    public FilterAndRankWidget(Context context, BaseCommonRateFragment fragment) {
        super(context);
        // The fragment is assigned before initView runs, because initView hands mFragment to the
        // popup helper it creates.
        this.mFragment = fragment;
        initView(context);
    }

    public FilterAndRankWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FilterAndRankWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Returns 1 when the filter bean has a non-empty filters list and 2 otherwise, including when
     * that list is null.
     */
    private int resolveFilterType(PictureRateListReview.FilterBean filterBean) {
        if (CollectionUtils.isNotEmpty(filterBean.getFilters())) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void bindData(int pos, BaseRateWidgetModel model) {
        if (model instanceof FilterAndRankWidgetModel) {
            final FilterAndRankWidgetModel data = (FilterAndRankWidgetModel) model;
            // If filterTabs is null or empty, the container is left unchanged and keeps the tabs
            // from any earlier bind.
            if (CollectionUtils.isNotEmpty(data.filterTabs)) {
                //clear all views before adding the tabs again.
                mContainer.removeAllViews();
                for (int i = 0; i < data.filterTabs.size(); i++) {
                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.commonbiz_rate_filter_tab_item, mContainer, false);
                    TextView tvFilterText = itemView.findViewById(R.id.tv_filter_text);
                    IconFontTextView iftv_arrow_expand = itemView.findViewById(R.id.iftv_arrow_expand);
                    final FilterAndRankWidgetModel.TabBean tabData = data.filterTabs.get(i);
                    // Copied into a final local so the click listener captures this tab's index
                    // rather than the loop variable.
                    final int index = i;
                    // filterData is read at the same index as filterTabs, so it must hold at least
                    // as many entries as filterTabs, or get throws.
                    PictureRateListReview.FilterBean filterInfo = data.filterData.get(i);
                    resolveFilterType(filterInfo);
                    //Text
                    tvFilterText.setText(tabData.title);
                    // The exposure id is built from the model's spmB and the tab index; for
                    // example, spmB "xyz" and index 2 give "181.xyz.rate_filter.bar_2", the same
                    // id the click below uploads.
                    RateUserTrackUtil.exposureLogging(itemView, "181." + data.spmB + ".rate_filter.bar_" + index);
                    itemView.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            RateUserTrackUtil.uploadClick(v, "filter_bar_item", "181." + data.spmB + ".rate_filter.bar_" + index);

                            // Returning here, before the selection toggle, leaves the tab's
                            // selected state unchanged when no helper exists.
                            if (mHepler == null) {
                                UniApi.getLogger().e("FilterAndRankWidget", "PopupFilterAndRankWindowHelper is null ,Maybe mContext is not an Activity!");
                                return;
                            }

                            // getLocationOnScreen fills x at index 0 and y at index 1, and only
                            // the y value is passed so the popup can be placed relative to the
                            // tab's vertical position.
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);
                            //toggle selected status.
                            tabData.isSelected = !tabData.isSelected;
                            if (mHepler != null) {
                                mHepler.popupFilterAndRankWindow(index, data, location[1]);
                            }
                        }
                    });
                    mContainer.addView(itemView);
                }


            }

        }
    }

    @Override
    public void initView(final Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout to the widget and returns the widget
        // itself, so rootView and this are the same view.
        View rootView = inflater.inflate(R.layout.commonbiz_rate_filter_rank, this);
        mContainer = rootView.findViewById(R.id.container_filter_and_rank);

        // The helper is created only for an Activity context; any other context leaves mHepler
        // null and logs an error.
        if (mContext instanceof Activity) {
            mHepler = new PopupFilterAndRankWindowHelper(mFragment);
        } else {
            UniApi.getLogger().e("FilterAndRankWidget", "mContext is not an Activity!");
        }
    }


}

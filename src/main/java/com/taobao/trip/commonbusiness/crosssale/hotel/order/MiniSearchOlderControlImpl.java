/*
 * Adapts the mini search control to the order-page layout. initView looks up the layout's extra
 * widgets (city location icon, date arrow, split line, check-in and check-out tips), then lets the
 * base class do its shared binding, and then makes a tap on the content area start date selection.
 * resizeUI replaces the base sizing with fixed values converted by ap2px. These values cover
 * heights, margins, paddings and text sizes for both inherited and local views.
 */
package com.taobao.trip.commonbusiness.crosssale.hotel.order;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.crosssale.hotel.MiniSearchControlImpl;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.IconFontTextView;

public class MiniSearchOlderControlImpl extends MiniSearchControlImpl {

    private View mSplitLineView;
    private IconFontTextView mCityLocationView;
    private IconFontTextView mDateArrowView;

    private TextView mCheckInTipsView;
    private TextView mCheckOutTipsView;

    @Override
    public void initView(View v) {
        // The extra views are looked up before super.initView runs, so they are already set if the
        // base initialisation reaches the overridden resizeUI, which uses them.
        mCityLocationView = v.findViewById(R.id.commbiz_cross_hotel_mini_search_city_location);
        mDateArrowView = v.findViewById(R.id.commbiz_cross_hotel_mini_search_date_arrow);
        mSplitLineView = v.findViewById(R.id.commbiz_cross_hotel_mini_search_split_line);
        mCheckInTipsView = v.findViewById(R.id.commbiz_cross_hotel_mini_search_check_in_tips);
        mCheckOutTipsView = v.findViewById(R.id.commbiz_cross_hotel_mini_search_check_out_tips);


        super.initView(v);

        // OnSingleClickListener delivers taps to onSingleClick, and each tap anywhere on the
        // content area opens date selection through the inherited selectDate.
        mContentLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MiniSearchOlderControlImpl.this.selectDate(v);
            }
        });

    }

    @Override
    protected void resizeUI() {

        // The existing LayoutParams objects are changed in place rather than replaced. Every cast
        // to MarginLayoutParams in this method assumes the parent layout supplies margin params;
        // if it does not, a ClassCastException is thrown.
        mSplitLineView.getLayoutParams().height = ap2px(0.5f);
        ViewGroup.MarginLayoutParams splitLineMarginLP = (ViewGroup.MarginLayoutParams) mSplitLineView.getLayoutParams();
        splitLineMarginLP.bottomMargin = ap2px(13);
        splitLineMarginLP.topMargin = ap2px(11);

        // Fixed height with horizontal padding only; top and bottom padding are set to zero.
        mCityLayout.getLayoutParams().height = ap2px(24);
        mCityLayout.setPadding(ap2px(10), 0, ap2px(10), 0);

        // COMPLEX_UNIT_PX makes the TextView use the ap2px result as raw pixels, with no further
        // density or font scaling.
        mCityTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(13));

        mCityLocationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(10));

        ViewGroup.MarginLayoutParams cityMarginLP = (ViewGroup.MarginLayoutParams) mCityTextView.getLayoutParams();
        cityMarginLP.leftMargin = ap2px(4);
        cityMarginLP.rightMargin = ap2px(4);

        mArrowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(10));

        mRightBottomLayout.getLayoutParams().height = ap2px(30);

        ViewGroup.MarginLayoutParams rightBottomLayoutMarginLP = (ViewGroup.MarginLayoutParams) mRightBottomLayout.getLayoutParams();
        rightBottomLayoutMarginLP.rightMargin = ap2px(24);

        ViewGroup.MarginLayoutParams checkInLP = (ViewGroup.MarginLayoutParams) mCheckInLayout.getLayoutParams();
        checkInLP.topMargin = ap2px(2);

        mCheckInTipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(12));
        mCheckInTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(15));


        mTagTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(10));

        // All four margins are set here, so any margins on the day-count container from the layout
        // file are overwritten.
        ViewGroup.MarginLayoutParams dayNumLP = (ViewGroup.MarginLayoutParams) mDayNumLayout.getLayoutParams();
        dayNumLP.bottomMargin = ap2px(1);
        dayNumLP.topMargin = ap2px(3);
        dayNumLP.leftMargin = ap2px(6);
        dayNumLP.rightMargin = ap2px(6);

        mDayNumTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(12));
        mDayNumTextView.setPadding(ap2px(8.5f), 0, ap2px(8.5f), 0);

        ViewGroup.MarginLayoutParams checkOutLP = (ViewGroup.MarginLayoutParams) mCheckOutLayout.getLayoutParams();
        checkOutLP.topMargin = ap2px(2);
        mCheckOutTipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(12));
        mCheckOutTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(15));

        mDateArrowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(20));
        mLinkBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(16));
    }
}

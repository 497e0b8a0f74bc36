/*
 * Hotel rate list screen: on create it starts exposure tracking, sets its layout and puts a
 * HotelRateListFragment into fl_container, passing this page's spm B and the activity's arguments.
 */
package com.taobao.trip.commonbusiness.commonrate.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenvelix.rseller2.R;
import com.taobao.trip.common.app.BaseActivity;
import com.ut.mini.internal.UTTeamWork;

/**
 * 酒店的点评列表页面
 */

public class HotelRateListActivity extends BaseActivity {

    private HotelRateListFragment mHotelRateFragment;
    private static final String SPM_B = "13504702";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UTTeamWork.getInstance().startExpoTrack(this);
        setContentView(R.layout.commonbiz_rate_hotel_activity);
        initFragment();
    }

    private void initFragment() {
        // setSpm runs before the transaction so the fragment's initRate can pass the stored spm to
        // setSpmB; replace removes any fragment already in the container.
        mHotelRateFragment = new HotelRateListFragment();
        //填充spm
        mHotelRateFragment.setSpm(SPM_B);
        mHotelRateFragment.setArguments(getArguments());
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fl_container, mHotelRateFragment);
        transaction.commit();
    }

    @Override
    public String getPageName() {
        return "hotel_rate_list";
    }

    @Override
    public String getPageSpmCnt() {
        // With spm B 13504702 this yields "181.13504702.0.0".
        return "181." + SPM_B + ".0.0";
    }
}

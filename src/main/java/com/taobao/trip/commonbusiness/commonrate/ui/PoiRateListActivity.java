/*
 * POI rate list screen: on create it starts exposure tracking, sets its layout and puts a
 * PoiRateListFragment into fl_container, passing this page's spm B and the activity's arguments.
 */
package com.taobao.trip.commonbusiness.commonrate.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenvelix.rseller2.R;
import com.taobao.trip.common.app.BaseActivity;
import com.ut.mini.internal.UTTeamWork;

/**
 * 具体点评列表页面
 */

public class PoiRateListActivity extends BaseActivity {

    private PoiRateListFragment mPoiRateFragment;
    private static final String SPM_B = "9878186";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UTTeamWork.getInstance().startExpoTrack(this);
        setContentView(R.layout.commonbiz_rate_poi_activity);
        initFragment();
    }

    private void initFragment() {
        // The spm is stored before the transaction so the fragment's initRate can pass it to
        // setSpmB; replace removes any fragment already in the container.
        mPoiRateFragment = new PoiRateListFragment();
        //填充spm
        mPoiRateFragment.setSpm(SPM_B);
        mPoiRateFragment.setArguments(getArguments());
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fl_container, mPoiRateFragment);
        transaction.commit();
    }

    @Override
    public String getPageName() {
        return "trip_comment_list";
    }

    @Override
    public String getPageSpmCnt() {
        // With spm B 9878186 this yields "181.9878186.0.0".
        return "181." + SPM_B + ".0.0";
    }
}

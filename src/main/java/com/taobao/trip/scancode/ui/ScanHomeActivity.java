/*
 * Hosts ScanHomeFragment in the scan_container view of scan_activity, passing on the activity's
 * arguments. It forwards activity results and resume calls to the current fragment only when that
 * fragment is a ScanHomeFragment.
 */
package com.taobao.trip.scancode.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.taobao.trip.scancode.R;

import mivevan.android.page.BaseFragmentActivity;

public class ScanHomeActivity extends BaseFragmentActivity  {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        if (null != window) {
            window.getDecorView();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_activity);
		addFragment(ScanHomeFragment.class, getArguments(), null);

    }

	@Override
	public int getContainerId() {
		return R.id.scan_container;
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The type check guards the cast, so results are not passed on while another fragment is
		// current.
		if (getCurrentFragment() instanceof ScanHomeFragment) {
			((ScanHomeFragment) getCurrentFragment()).onActivityResult(requestCode, resultCode, data);
		}
	}

    @Override
    public String getPageName() {
        return "Scanner_Index";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.8947326.0.0";
    }


	@Override protected void onResume() {
		super.onResume();
		// Calls the fragment's onResume again after the activity's own, and only when the current
		// fragment is a ScanHomeFragment.
		if (getCurrentFragment() instanceof ScanHomeFragment) ((ScanHomeFragment) getCurrentFragment()).onResume();
	}
}

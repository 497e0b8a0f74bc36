/*
 * Hosts ScanHelperFragment in scan_container and forwards activity results and resume calls to it.
 * The page name is Scanner_Help.
 */
package com.taobao.trip.scancode.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.taobao.trip.scancode.R;

import mivevan.android.page.BaseFragmentActivity;

public class ScanHelperActivity extends BaseFragmentActivity{
	
	@Override
	public String getPageName() {
		return "Scanner_Help";
	}

	@Override
	public String getPageSpmCnt() {
		return "181.8947337.0.0";
	}

	@Override
	public int getContainerId() {
		return R.id.scan_container;
	}

	@Override
	 protected void onActivityResult(int requestCode , int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		ScanHelperFragment fragment = (ScanHelperFragment) getCurrentFragment();
		if(fragment instanceof ScanHelperFragment){
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getDecorView creates the window's decor view if it does not exist yet, and this call
		// happens before super.onCreate.
		Window window = getWindow();
		if(window!=null){
			window.getDecorView();
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_activity);
		// The activity's own arguments are passed to the fragment unchanged.
		addFragment(ScanHelperFragment.class,getArguments(), null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The fragment's onResume is called directly whenever a current fragment exists, after the
		// activity's own resume.
		final ScanHelperFragment fragment = (ScanHelperFragment) getCurrentFragment();
		if(fragment!=null){
			fragment.onResume();
		}
	}
}

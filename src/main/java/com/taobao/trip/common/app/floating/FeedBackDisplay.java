/*
 * Shows or removes the pop feedback layer by calling the PopFeedback singleton's show or
 * removeIfNeed through reflection. Every Throwable is caught and logged as an error. The
 * one-argument showFeedback works out the page spm value and the intent extras from the activity,
 * then delegates to the three-argument form.
 */
package com.taobao.trip.common.app.floating;

import android.app.Activity;
import android.os.Bundle;

import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.track.TrackParams;
import com.taobao.trip.commonbusiness.popfeedback.PopFeedback;

import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Method;

public class FeedBackDisplay {

    public static void removeFeedback() {
		try {
			Class<?> aClass = PopFeedback.class;
			Method getInstanceMethod = aClass.getDeclaredMethod("getInstance");
			// A null singleton from getInstance skips removal with nothing logged.
			Object object = getInstanceMethod.invoke(null);
			if(object != null){
				Method showMethod = aClass.getDeclaredMethod("removeIfNeed");
				showMethod.invoke(object);
			}
		}catch (Throwable throwable){
			UniApi.getLogger().e("FeedBackDisplay", "remove feedback is Exception===="+throwable.getLocalizedMessage());
		}
	}

    public static void showFeedback(Activity act, String spmc, Bundle bundle) {
		UniApi.getLogger().d("FeedBackDisplay", "feedback is coming=="+spmc);
		try {
			Class<?> aClass = PopFeedback.class;
			Method getInstanceMethod = aClass.getDeclaredMethod("getInstance");
			Object object = getInstanceMethod.invoke(null);
			if(object != null){
				// Looked up with the exact (Activity, String, Bundle) signature. A lookup failure
				// is caught and logged below.
				Method showMethod = aClass.getDeclaredMethod("show",Activity.class,String.class,Bundle.class);
				showMethod.invoke(object, act, spmc, bundle);
			}
		}catch (Throwable throwable){
			UniApi.getLogger().e("FeedBackDisplay", "feedback is Exception===="+throwable.getLocalizedMessage());
		}
	}

	public static void showFeedback(Activity act) {
		try{
			// Nothing happens for a null activity or one with no intent. spmcnt stays empty when
			// the activity is neither a TripBaseActivity nor a TrackParams, or when the base
			// activity has no active fragment.
			if(act != null && act.getIntent() != null) {
				String spmcnt = "";
				Bundle bd = act.getIntent().getExtras();
				// TripBaseActivity is checked first. An activity that is both types takes its
				// value from the active fragment, not from getPageSpmCnt.
				if (act instanceof TripBaseActivity){
					TripBaseActivity theTrip = (TripBaseActivity) act;
					TripBaseFragment activeFragment = theTrip.getActiveFragment();
					if (activeFragment != null) {
						spmcnt = activeFragment.getSpmCnt();
					}
				}else if (act instanceof TrackParams){
					spmcnt = ((TrackParams) act).getPageSpmCnt();
				}
				showFeedback(act, spmcnt, bd);
			}
		}catch (Throwable t){
			UniApi.getLogger().e("FeedBackDisplay", "feedback is Exception===="+t.getLocalizedMessage());
		}
	}
}

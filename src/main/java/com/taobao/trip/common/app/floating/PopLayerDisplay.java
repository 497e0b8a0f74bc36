/*
 * Opens, closes and unhides the pop layer for an activity through the Poplayer instance obtained
 * from GetIt. Each call is wrapped so that any Throwable is logged instead of thrown. The
 * one-argument showPoplayer works out the page spm value from the activity's TrackParams type and
 * passes the intent extras along with it.
 */
package com.taobao.trip.common.app.floating;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import mivevan.android.getit.GetIt;
import mivevan.android.poplayer.Poplayer;
import mivevan.android.uniapi.UniApi;

public class PopLayerDisplay {



    /**
     * The tag is the fully qualified class name.
     */
    private static final String LOG_TAG = PopLayerDisplay.class.getName();

    public static void removePoplayer(Activity act){
		try {
			UniApi.getLogger().d(LOG_TAG, "removePoplayer is coming====");
			GetIt.getInstance(Poplayer.class).close(act);
		} catch (Throwable t) {
			Log.w("StackTrace", t);
			UniApi.getLogger().d(LOG_TAG, "removePoplayer is Exception====" + t.getLocalizedMessage());
		}

	}

	public static void resumePoplayer(Activity act){
		try {
			UniApi.getLogger().d(LOG_TAG, "showpoplayer is coming====");
			// Sends setHidden(act, false) instead of calling open, so no spm value or extras are
			// passed.
			GetIt.getInstance(Poplayer.class).setHidden(act, false);
		} catch (Throwable t) {
			Log.w("StackTrace", t);
			UniApi.getLogger().d(LOG_TAG, "showpoplayer is Exception====" + t.getLocalizedMessage());
		}
	}

    public static void showPoplayer(Activity act){
		try {
			UniApi.getLogger().d(LOG_TAG, "showpoplayer is coming====");
			String spmCnt = null;
			// The mivevan TrackParams is tested before the common-app one. spmCnt stays null when
			// the activity implements neither.
			if (act instanceof mivevan.android.tracker.page.TrackParams){
				spmCnt = ((mivevan.android.tracker.page.TrackParams) act).getPageSpmCnt();
			}else if (act instanceof com.taobao.trip.common.app.track.TrackParams){
				spmCnt = ((com.taobao.trip.common.app.track.TrackParams) act).getPageSpmCnt();
			}
			// act.getIntent() is used directly. A null activity or intent throws here, the catch
			// below handles it, and open is skipped. spmCnt is passed as null when neither
			// TrackParams type matches.
			GetIt.getInstance(Poplayer.class).open(act, spmCnt, act.getIntent().getExtras());
		} catch (Throwable t) {
			Log.w("StackTrace", t);
			UniApi.getLogger().d(LOG_TAG, "showpoplayer is Exception====" + t.getLocalizedMessage());
		}
	}

	public static void showPoplayer(Activity act, String spmc, Bundle bundle) {
		try {
			UniApi.getLogger().d(LOG_TAG, "showpoplayer is coming====");
			// Arguments go to open unchanged, so null values are left for Poplayer to handle.
			GetIt.getInstance(Poplayer.class).open(act, spmc, bundle);
		} catch (Throwable t) {
			Log.w("StackTrace", t);
			UniApi.getLogger().d(LOG_TAG, "showpoplayer is Exception====" + t.getLocalizedMessage());
		}
	}

}

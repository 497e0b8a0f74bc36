package com.taobao.trip.common.app.tabaspage;

import com.taobao.trip.common.app.TripBaseFragment;

/**
 * Told when the activity that shows tab fragments as pages pauses or resumes, with the fragment
 * on top.
 */
public interface ITabAsPageWrapper {

    void onPaused(TripBaseFragment currentPageFragment);

    void onResume(TripBaseFragment currentPageFragment);
}

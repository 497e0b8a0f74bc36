package com.taobao.trip.common.app.floating;

import android.app.Activity;

/**
 * A layer shown over an activity's page, by its spm.
 */
public interface FloatingLayerDisplay {

    void display(Activity activity, String spmCnt);

    void remove(Activity activity, String spmCnt);
}

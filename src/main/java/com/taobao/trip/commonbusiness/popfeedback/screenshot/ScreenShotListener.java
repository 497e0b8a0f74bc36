package com.taobao.trip.commonbusiness.popfeedback.screenshot;

import android.graphics.Bitmap;

/**
 * Result of a screenshot of the current page.
 */
public interface ScreenShotListener {
    void onSuccess(Bitmap bitmap);

    void onFailed();
}

package com.taobao.trip.commonbusiness.popfeedback.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

/**
 * Puts views that a window screenshot misses (such as maps) into the screenshot: finds them,
 * draws them into one bitmap of the screenshot's size and merges that over the screenshot.
 */
public interface ScreenShotMergeProcess {
    List<View> getSpecialViews(Activity activity);

    Bitmap convertSpecialViews2Bitmap(List<View> targets, int w, int h);

    Bitmap mergeBitmap(Bitmap special, Bitmap screenshot);
}

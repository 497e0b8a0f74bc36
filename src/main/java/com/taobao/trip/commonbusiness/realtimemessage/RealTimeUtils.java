/*
 * Finds the activity nearest the top of the app's running page stack that is neither finishing nor
 * destroyed, and returns null when there is none or when reading the stack throws.
 */
package com.taobao.trip.commonbusiness.realtimemessage;

import android.app.Activity;
import android.os.Build;

import mivevan.android.context.RunningPageStack;
import mivevan.android.uniapi.UniApi;

import java.util.ListIterator;
import java.util.Stack;

public class RealTimeUtils {
    public static Activity getTopActivity(){
        Activity mActivity = null;
        try {
            Stack<Activity> stack = RunningPageStack.getPageStack();
            if (stack != null) {
                ListIterator<Activity> iterator = stack.listIterator();
                // Moves the iterator to the end first, so the backward loop starts at the most
                // recently pushed activity.
                while (iterator.hasNext()) {
                    iterator.next();
                }
                while (iterator.hasPrevious()) {
                    Activity topActivity = iterator.previous();
                    if (topActivity != null) {
                        // An activity counts as finished if it is finishing or, above API 16,
                        // destroyed. isDestroyed only exists from API 17, so older devices check
                        // isFinishing alone.
                        boolean mFinish = !(!topActivity.isFinishing() && (Build.VERSION.SDK_INT <= 16 || !topActivity.isDestroyed()));
                        if (!mFinish) {
                            mActivity = topActivity;
                            break;
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            UniApi.getLogger().error("RealTimeUtils", throwable);
        }
        return mActivity;
    }
}

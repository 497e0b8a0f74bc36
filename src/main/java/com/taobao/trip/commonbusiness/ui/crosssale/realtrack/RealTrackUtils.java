/*
 * Sends a one-time exposure event when a view first becomes visible on screen. bindRealTrack
 * parses the item's trackArgs once, then hooks a global-layout listener and a scroll-changed
 * listener onto the view's tree. When either one finds the view visible through isViewVisible, it
 * unregisters itself and commits the event, unless UTViewTrackSpec already holds the same
 * trackArgs string. Because that cache is shared, only the first listener to fire commits. The
 * other listener, and any later binding with identical trackArgs, is suppressed until the key is
 * evicted or removed.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.realtrack;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class RealTrackUtils {

    /**
     * Returns true when any part of the view lies inside its visible area. getLocalVisibleRect
     * overwrites the screen-sized rect it is given, so only its return value is used.
     */
    private static boolean isViewVisible(Context context, View view) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        Rect rect = new Rect(0, 0, width, height);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        boolean isVisible = view.getLocalVisibleRect(rect);
        return isVisible;
    }

    public static void bindRealTrack(final Context context, final View view, final TrackData item) {
        // With empty trackArgs no listener is registered, so no exposure is ever sent. A parse
        // failure is logged and likewise registers nothing.
        if (!TextUtils.isEmpty(item.trackArgs)) {
            try {
                final HashMap map = JSON.parseObject(item.trackArgs, HashMap.class);
                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (isViewVisible(context, view)) {
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            String key = item.trackArgs;
                            // Both listeners mark the key before committing, so whichever sees the
                            // view visible second returns here without sending a duplicate.
                            if(UTViewTrackSpec.containsKey(key)){
                               return;
                            }
                            UTViewTrackSpec.putKey(key);
                            UniApi.getUserTracker().trackCommitEvent(item.uvTrackName,null, map);
                        }
                    }
                });
                view.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        if (isViewVisible(context, view)) {
                            view.getViewTreeObserver().removeOnScrollChangedListener(this);
                            String key = item.trackArgs;
                            if(UTViewTrackSpec.containsKey(key)){
                                return;
                            }
                            UTViewTrackSpec.putKey(key);
                            UniApi.getUserTracker().trackCommitEvent(item.uvTrackName,null, map);
                        }
                    }
                });
            } catch (Exception e) {
                Log.w("StackTrace", e);
            }
        }

    }
}

/*
 * Adds map content to a window screenshot, since map views are captured through their own
 * screenshot API. getSpecialViews finds visible MapViews in the activity's view tree down to a
 * depth limit. convertSpecialViews2Bitmap asks each map for its image and paints it at its window
 * position on a blank bitmap the size of the screenshot. mergeBitmap then draws the page
 * screenshot over that map layer. ScreenShotUtils calls the three methods in that order.
 */
package com.taobao.trip.commonbusiness.popfeedback.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 针对地图view特殊处理
 */
public class ScreenShotMergeProcessImpl implements ScreenShotMergeProcess {
    /**
     * Depth limit for the search; the decor view is level 0, so the default covers levels 0
     * through 20.
     */
    private int mMaxSearchLevel = 20;
    private static final String TAG = "ScreenShootMergeProcess";

    public ScreenShotMergeProcessImpl() {
    }

    public ScreenShotMergeProcessImpl(int max) {
        this.mMaxSearchLevel = max;
    }

    /**
     * Stops descending at a MapView and keeps it only if it is itself VISIBLE; the visibility of
     * its parents is not checked, and views beyond the depth limit are never reached.
     */
    private void collectSpecialViews(View view, int level, List<View> collector) {
        if (level > mMaxSearchLevel || collector == null) return;

        if (view instanceof MapView) {
            if (view.getVisibility() == View.VISIBLE) {
                collector.add(view);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectSpecialViews(((ViewGroup) view).getChildAt(i), level + 1, collector);
            }
        }
    }

    /**
     * Blocks the calling thread, unless it is the main thread, until the map delivers its
     * screenshot. Only the two-argument callback releases the latch, so the wait continues until
     * that one fires. Returns null for a non-MapView, on the main thread if the callback has not
     * fired yet, or if interrupted before the callback.
     */
    private Bitmap captureMapViewBitmap(View view) {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // One-element array lets the anonymous listener hand its bitmap back to this method.
        Bitmap[] output = new Bitmap[1];

        if (view instanceof MapView) {
            AMap map = ((MapView) view).getMap();
            map.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                @Override
                public void onMapScreenShot(Bitmap bitmap) {
                    Log.d(TAG, "onMapScreenShot(Bitmap bitmap)");
                }

                @Override
                public void onMapScreenShot(Bitmap bitmap, int status) {
                    Log.d(TAG, "onMapScreenShot(Bitmap bitmap, int status)");
                    output[0] = bitmap;
                    countDownLatch.countDown();
                }
            });

            if (Looper.myLooper() != Looper.getMainLooper()) {
                try {
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }

        return output[0];
    }


    @Override
    public Bitmap convertSpecialViews2Bitmap(@NonNull List<View> targets, int w, int h) {
        // Returns null for an empty target list or a non-positive size; the size is the page
        // screenshot's, so the layers line up pixel for pixel.
        if (targets.size() <= 0 || h <= 0 || w <= 0) return null;

        int[][] locations = new int[targets.size()][2];
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // Each map is drawn at its window location at its own pixel size, without scaling, e.g. a
        // 1080x600 map at (0, 200) fills Rect(0, 200, 1080, 800). A target that yields no bitmap
        // leaves its area transparent.
        for (int i = 0; i < targets.size(); i++) {
            targets.get(i).getLocationInWindow(locations[i]);
            Bitmap bitmap = captureMapViewBitmap(targets.get(i));
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null,
                        new Rect(locations[i][0], locations[i][1],
                                locations[i][0] + bitmap.getWidth(), locations[i][1] + bitmap.getHeight()), null);
                // The map bitmap is recycled once it has been painted, so it must not be used
                // after this.
                bitmap.recycle();
            }
        }

        return output;
    }

    @Override
    public List<View> getSpecialViews(Activity activity) {
        ArrayList<View> views = new ArrayList<>();
        collectSpecialViews(activity.getWindow().getDecorView(), 0, views);
        return views;
    }

    @Override
    public Bitmap mergeBitmap(Bitmap src, Bitmap target) {
        // Draws target onto src in place and returns src itself; only target's top-left w x h area
        // is copied, at the same coordinates. Null is returned when either bitmap is missing or
        // recycled.
        if (src == null || src.isRecycled() || target == null || target.isRecycled()) return null;
        int w = target.getWidth();
        int h = target.getHeight();
        Canvas canvas = new Canvas(src);

        Rect sourceRect = new Rect(0, 0, w, h);
        canvas.drawBitmap(target, sourceRect, sourceRect, null);
        return src;
    }
}

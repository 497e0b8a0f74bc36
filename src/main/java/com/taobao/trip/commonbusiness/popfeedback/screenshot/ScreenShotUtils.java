/*
 * Captures the current activity window as a Bitmap and can save it as a JPEG in the cache
 * directory. On API 26 and above, screenShot uses PixelCopy into a bitmap as tall as the decor
 * view minus the navigation bar and delivers success on an executor thread. Below 26 it crops the
 * decor view's drawing cache on the calling thread. Either way, a wrapping listener can lay map
 * content under the shot through a ScreenShotMergeProcess before the caller's listener is called.
 */
package com.taobao.trip.commonbusiness.popfeedback.screenshot;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ScreenShotUtils {
    private static final String TAG = "ScreenShotUtils";

    /**
     * 通过 PixelCopy 截取 view 所在区域（不含底部导航栏）
     */
    private static void pixelCopyView(@NonNull Activity activity, View view, Bitmap bitmap, PixelCopy.OnPixelCopyFinishedListener listener) {
        // Below API 26 nothing is requested, so the listener is never called.
        if (Build.VERSION.SDK_INT >= 26) {
            Window window = activity.getWindow();
            int[] locations = new int[2];
            // 获取视图的位置信息
            view.getLocationInWindow(locations);
            // Example: decor view at (0, 0), 1080x2340, with a 126 px navigation bar gives Rect(0,
            // 0, 1080, 2214), which matches the bitmap screenShotAPI26 allocates.
            Rect srcRect = new Rect(locations[0], locations[1], locations[0] + view.getWidth(), locations[1] + view.getHeight() - getNavigationBarHeight(activity));
            // The copy result is posted to the main looper, whatever thread made the request.
            PixelCopy.request(window, srcRect, bitmap, listener, new Handler(Looper.getMainLooper()));
        }
    }

    /**
     * Returns "" when the id has no resource entry name or the lookup throws, so the navigation
     * bar scan can continue.
     */
    private static String getResourceEntryName2(@NonNull Activity activity, int id) {
        try {
            return activity.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Uses the system dimen "navigation_bar_height" only when isNavBarVisible is true; otherwise
     * 0, so callers subtract nothing.
     */
    public static int getNavigationBarHeight(Activity activity) {
        if (!isNavBarVisible(activity)) {
            return 0;
        } else {
            Resources resources = activity.getResources();
            int idRes = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            int height = resources.getDimensionPixelSize(idRes);
            return height;
        }
    }

    /**
     * getRealMetrics gives the full display height including system bars, unlike the display
     * metrics that getScreenHeight reads; 0 when there is no display.
     */
    public static int getRealHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        if (display == null) {
            return 0;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            display.getRealMetrics(dm);
            return dm.heightPixels;
        }
    }

    public static int getScreenHeight(Context context) {
        if (context != null && context.getResources() != null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            return displayMetrics.heightPixels;
        }

        return -1;
    }

    public static int getScreenWidth(Context context) {
        if (context != null && context.getResources() != null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            return displayMetrics.widthPixels;
        }

        return -1;
    }

    /**
     * Scans the decor view's direct children for a VISIBLE one whose id entry name is
     * "navigationBarBackground".
     */
    public static boolean isNavBarVisible(@NonNull Activity activity) {
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        int childCount = rootView.getChildCount();
        boolean b = false;

        for (int i = 0; i < childCount; ++i) {
            View childView = rootView.getChildAt(i);
            int id = childView.getId();
            if (id != View.NO_ID) {
                String resourceEntryName = getResourceEntryName2(activity, id);
                if ("navigationBarBackground".equals(resourceEntryName) && childView.getVisibility() == View.VISIBLE) {
                    b = true;
                    break;
                }
            }
        }

        // When such a child exists, the bar counts as visible only if bit 2 of the decor view's
        // system UI visibility is clear; otherwise the result is false.
        return b ? (rootView.getSystemUiVisibility() & 2) == 0 : b;
    }

    /**
     * Each call uses a new name built from the current time in milliseconds. It writes only while
     * the external storage state is MEDIA_MOUNTED, at JPEG quality 100, and returns null when that
     * check fails or writing throws.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        boolean fileCreated = false;
        String pictureName = "/feedback_" + System.currentTimeMillis() + ".jpg";
        File file = new File(context.getCacheDir().getAbsoluteFile(), pictureName);
        if (!file.exists()) {
            try {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    FileOutputStream fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    fileCreated = true;
                }
            } catch (Exception e) {
                Log.e(TAG, "Save bitmap Error");
            }
        }
        if (fileCreated) {
            return file.getAbsolutePath();
        }

        return null;
    }

    /**
     * 截图
     */
    public static void screenShot(@NonNull Activity activity, @Nullable ScreenShotMergeProcess mergeProcess, @NonNull ScreenShotListener listener) {
        // Wraps the caller's listener so merging happens before it is called. On API 26 and above,
        // onSuccess runs on an executor thread, so captureMapViewBitmap can block until each map
        // delivers its image.
        ScreenShotListener screenShotListener = new ScreenShotListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (mergeProcess != null) {
                    List<View> mapViews = mergeProcess.getSpecialViews(activity);
                    if (mapViews != null && mapViews.size() > 0) {
                        Bitmap mergeBitmap = mergeProcess.convertSpecialViews2Bitmap(mapViews, bitmap.getWidth(), bitmap.getHeight());
                        // The result is the map layer bitmap with the page shot drawn on top, as
                        // returned by mergeBitmap.
                        bitmap = mergeProcess.mergeBitmap(mergeBitmap, bitmap);
                    }
                }
                listener.onSuccess(bitmap);
            }

            @Override
            public void onFailed() {
                listener.onFailed();
            }
        };
        // PixelCopy path from API 26; older versions use the drawing cache synchronously.
        if (Build.VERSION.SDK_INT >= 26) {
            screenShotAPI26(activity, screenShotListener);
        } else {
            Bitmap bitmap = null;
            try {
                // 如果崩溃，则说明不兼容，则直接进下一个回调
                bitmap = screenShotNormal(activity, false);
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, e.getMessage());
            }
            // A null bitmap or a caught exception from screenShotNormal is reported as onFailed.
            if (bitmap != null) {
                screenShotListener.onSuccess(bitmap);
            } else {
                screenShotListener.onFailed();
            }
        }
    }

    /**
     * Does nothing below API 26. The bitmap is the decor view's width by its height minus the
     * navigation bar, e.g. 1080 by 2340 - 126 = 2214.
     */
    public static void screenShotAPI26(@NonNull Activity activity, @NonNull ScreenShotListener listener) {
        View rootView = activity.getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= 26) {
            int barHeight = getNavigationBarHeight(activity);
            int height = rootView.getHeight() - barHeight;
            Bitmap screenshot = Bitmap.createBitmap(rootView.getWidth(), height, Bitmap.Config.ARGB_8888, true);
            pixelCopyView(activity, rootView, screenshot, new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int copyResult) {
                    // 回调在主线程，切到线程池处理 callback
                    if (copyResult == PixelCopy.SUCCESS) {
                        GlobalExecutorService.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(screenshot);
                            }
                        });
                    } else {
                        listener.onFailed();
                    }
                }
            });
        }

    }

    /**
     * Saves the view's two drawing cache flags and restores them at the end, so caching state is
     * unchanged afterwards. The crop is the screen width by the real height minus the navigation
     * bar; createBitmap throws if that exceeds the cache, and screenShot catches it.
     */
    public static Bitmap screenShotNormal(@NonNull Activity activity, boolean cutStatusBar) {
        View rootView = activity.getWindow().getDecorView();
        boolean isCacheEnable = rootView.isDrawingCacheEnabled();
        boolean isWillNotCache = rootView.willNotCacheDrawing();
        rootView.setDrawingCacheEnabled(true);
        rootView.setWillNotCacheDrawing(false);
        Bitmap decorCache = rootView.getDrawingCache();
        if (decorCache == null) {
            // With no cache yet, the view is measured unspecified, laid out at its measured size
            // and its cache rebuilt, then copied.
            rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            rootView.layout(0, 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
            rootView.buildDrawingCache();
            decorCache = Bitmap.createBitmap(rootView.getDrawingCache());
        }

        if (decorCache == null) return null;
        Bitmap screenshot = null;
        int realHeight = getRealHeight(activity) - getNavigationBarHeight(activity);
        int screenWidth = getScreenWidth(activity);
        // When the real height is 0, the app display height is used instead.
        if (realHeight == 0) {
            realHeight = getScreenHeight(activity);
        }
        if (cutStatusBar) {
            Resources resources = activity.getResources();
            int idRes = resources.getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = resources.getDimensionPixelSize(idRes);
            // Example: real height 2214 and status bar 63 crop from y = 63 with height 2151.
            screenshot = Bitmap.createBitmap(decorCache, 0, statusBarHeight, screenWidth, realHeight - statusBarHeight);

        } else {
            screenshot = Bitmap.createBitmap(decorCache, 0, 0, screenWidth, realHeight);
        }

        // Releases the cache only after the crop has been taken from it.
        rootView.destroyDrawingCache();
        rootView.setWillNotCacheDrawing(isWillNotCache);
        rootView.setDrawingCacheEnabled(isCacheEnable);
        return screenshot;
    }
}

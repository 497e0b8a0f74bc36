/*
 * Keeps an activity's content view sized to the part of the window that is actually visible. The
 * constructor reads the system status bar height, takes the first child of the activity's content
 * frame and registers a global layout listener on it. That listener records the child's height on
 * its first call and then calls resizeContent on every layout pass. resizeContent compares the
 * window's visible display frame with the root view height and either shrinks the child's layout
 * height or restores the recorded full height.
 */
package mivevan.android.unicorn.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {
    private boolean firstLayout = true;
    private int fullHeight;
    private View contentView;
    private FrameLayout.LayoutParams contentParams;
    private int previousVisibleHeight;
    private int statusBarHeight;

    /**
     * Any Throwable during setup, such as a failed cast or a missing content child, is logged by
     * its message and swallowed, so the activity keeps running without the adjustment.
     */
    public static void assistActivity(Activity activity) {
        try {
            new AndroidBug5497Workaround(activity);
        } catch (Throwable e) {
            LogHelper.error("assistActivity", e.getMessage());
        }
    }

    private AndroidBug5497Workaround(Activity activity) {

        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Only the first layout pass is taken as the unobstructed height, which the else
                // branch below restores.
                if (firstLayout) {
                    fullHeight = contentView.getHeight();
                    firstLayout = false;
                }
                resizeContent();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void resizeContent() {
        int visibleHeight = getVisibleHeight();
        // Skipping unchanged heights avoids calling requestLayout on every pass, which would
        // trigger this listener again. previousVisibleHeight starts at 0, so the first pass always
        // continues.
        if (visibleHeight == previousVisibleHeight) return;

        int parentHeight = contentView.getRootView().getHeight();
        int bottomHeight = parentHeight - visibleHeight;
        // Example: root height 2000 and visible height 1200 give bottomHeight 800, which is above
        // 2000/4 = 500, so the height becomes 1200, plus the status bar height on KitKat and
        // later. A visible height of 1900 gives 100, and fullHeight is restored.
        if (bottomHeight > (parentHeight / 4)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                contentParams.height = parentHeight - bottomHeight + statusBarHeight;
            } else {
                contentParams.height = parentHeight - bottomHeight;
            }
        } else {
            contentParams.height = fullHeight;
        }

        contentView.requestLayout();
        previousVisibleHeight = visibleHeight;
    }

    //获取布局可见高度
    private int getVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return (rect.bottom - rect.top);
    }
}

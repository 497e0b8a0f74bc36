/*
 * Wraps the window callback of each newly created activity so that exceptions thrown while
 * dispatching key and touch events are logged instead of crashing. execute registers lifecycle
 * callbacks on the application. On each activity creation they replace the window's callback with
 * a NewCallback that holds the previous one. NewCallback passes the window callbacks on to that
 * previous callback. Only dispatchKeyEvent and dispatchTouchEvent run inside a try block; they log
 * any Throwable under "TouchMonitor" and report the event as not handled.
 */
package mivevan.android.logger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.google.auto.service.AutoService;

import mivevan.android.context.StaticContext;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

@TaskInfo(name = "InitTouchTask", require = {})
@AutoService(InitTask.class)
public class InitTouchTask implements InitTask {

    @Override
    public void execute(Context app) {
        // The context argument is ignored; the application comes from StaticContext. Running
        // execute twice would register a second listener, but the instanceof check in
        // onActivityCreated still leaves each window with only one wrapper.
        StaticContext.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // Activities extending TabActivity keep their original window callback.
                if (activity instanceof TabActivity) {
                    return;
                }
                Window window = activity.getWindow();
                // On the platform the activity is usually its own window callback, but another
                // wrapper may already be installed here.
                Window.Callback delegate = window.getCallback();
                // A window that is already wrapped is left alone, so wrappers never stack on the
                // same window.
                if (delegate instanceof NewCallback) {
                    return;
                }
                // From now on the window sends every callback to NewCallback, which passes it on
                // to the saved delegate.
                window.setCallback(new NewCallback(delegate));
            }

            // The other lifecycle events need no work; only creation installs the wrapper.
            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * 代理的callback
     */
    private static class NewCallback implements Window.Callback {

        /**
         * The callback that was installed before wrapping. Calls go to it without a null check, so
         * it must be non-null.
         */
        Window.Callback delegate;

        NewCallback(Window.Callback other) {
            delegate = other;
        }

        /**
         * Dispatch methods other than key and touch let exceptions from the delegate propagate
         * unchanged.
         */
        @Override
        public boolean dispatchGenericMotionEvent(MotionEvent motionEvent) {
            return delegate.dispatchGenericMotionEvent(motionEvent);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent keyEvent) {
            // result starts at false, so if the delegate throws, the key event counts as not
            // consumed and the throwable is logged rather than passed up.
            boolean result = false;
            try {
                result = delegate.dispatchKeyEvent(keyEvent);
            } catch (Throwable e) {
                UniApi.getLogger().error("TouchMonitor", e);
            }
            return result;
        }

        @Override
        public boolean dispatchKeyShortcutEvent(KeyEvent keyEvent) {
            return delegate.dispatchKeyShortcutEvent(keyEvent);
        }

        @Override
        public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
            return delegate.dispatchPopulateAccessibilityEvent(accessibilityEvent);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent motionEvent) {
            // Same guard as for key events: an exception from the delegate's touch handling is
            // logged, and the touch reads as not handled.
            boolean result = false;
            try {
                result = delegate.dispatchTouchEvent(motionEvent);
            } catch (Throwable e) {
                UniApi.getLogger().error("TouchMonitor", e);
            }
            return result;
        }

        @Override
        public boolean dispatchTrackballEvent(MotionEvent motionEvent) {
            return delegate.dispatchTrackballEvent(motionEvent);
        }

        @Override
        public void onActionModeFinished(ActionMode actionMode) {
            delegate.onActionModeFinished(actionMode);
        }

        @Override
        public void onActionModeStarted(ActionMode actionMode) {
            delegate.onActionModeStarted(actionMode);
        }

        @Override
        public void onAttachedToWindow() {
            delegate.onAttachedToWindow();
        }

        @Override
        public void onContentChanged() {
            delegate.onContentChanged();
        }

        @Override
        public boolean onCreatePanelMenu(int i, Menu menu) {
            return delegate.onCreatePanelMenu(i, menu);
        }

        @Override
        public View onCreatePanelView(int i) {
            return delegate.onCreatePanelView(i);
        }

        @Override
        public void onDetachedFromWindow() {
            delegate.onDetachedFromWindow();
        }

        @Override
        public boolean onMenuItemSelected(int i, MenuItem menuItem) {
            return delegate.onMenuItemSelected(i, menuItem);
        }

        @Override
        public boolean onMenuOpened(int i, Menu menu) {
            return delegate.onMenuOpened(i, menu);
        }

        @Override
        public void onPanelClosed(int i, Menu menu) {
            delegate.onPanelClosed(i, menu);
        }

        @Override
        public boolean onPreparePanel(int i, View view, Menu menu) {
            return delegate.onPreparePanel(i, view, menu);
        }

        @Override
        public boolean onSearchRequested() {
            return delegate.onSearchRequested();
        }

        @Override
        public boolean onSearchRequested(SearchEvent searchEvent) {
            return false;
        }

        @Override
        public void onWindowAttributesChanged(WindowManager.LayoutParams layoutParams) {
            delegate.onWindowAttributesChanged(layoutParams);
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            delegate.onWindowFocusChanged(hasFocus);
        }

        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
            return delegate.onWindowStartingActionMode(callback);
        }

        /**
         * 这个方法是API 23 引入的，仅当程序运行在23以上的手机上才会调用
         */
        @SuppressLint("NewApi")
        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int i) {
            return delegate.onWindowStartingActionMode(callback, i);
        }
    }
}

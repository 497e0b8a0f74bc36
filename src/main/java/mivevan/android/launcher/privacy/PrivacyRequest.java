/*
 * Gates the app on privacy consent. In request, the caller's thread first waits on a process-wide
 * latch that releaseWaiters opens. It then shows the dialog on the main thread through
 * PrivacyRequestHelper and blocks until the user answers. A refusal kills the process; an
 * agreement is stored in preferences and reported to the listener on the main thread.
 */
package mivevan.android.launcher.privacy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;

import java.util.concurrent.CountDownLatch;

public class PrivacyRequest {
    /**
     * Count of one, opened by releaseWaiters and never reset, so every await after that release
     * returns at once.
     */
    private static final CountDownLatch privacyLatch = new CountDownLatch(1);
    private OnEmpowerPrivacyListener listener;

    public static void killApp() {
        try {
            Process.killProcess(Process.myPid());
            System.exit(0);
        } catch (Exception e) {
        }
    }

    public static boolean needRequest(Context context) {
        // An upgraded install skips the dialog and is recorded as asked.
        if (VersionUtils.isUpgraded(context)) {
            markRequested(context);
            return false;
        }

        return context.getSharedPreferences("privacy_request", Context.MODE_PRIVATE)
                .getBoolean("need_request", true);
    }

    public static void releaseWaiters() {
        // Returns without opening the latch when consent is not needed, so threads already waiting
        // in request stay blocked.
        if (!needRequest(StaticContext.getApplication())) {
            return;
        }
        privacyLatch.countDown();
    }

    private static void markRequested(Context context) {
        context.getSharedPreferences("privacy_request", Context.MODE_PRIVATE)
                .edit().putBoolean("need_request", false)
                .apply();
    }

    private void awaitLatch() {
        try {
            privacyLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public PrivacyRequest setListener(OnEmpowerPrivacyListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Must not run on the main thread: the dialog is posted there and could never appear while
     * that thread waits on latch. An interrupted wait leaves agreed false, and the process is
     * killed.
     */
    public void request() {
        awaitLatch();
        Activity activity = RunningPageStack.getTopActivity();
        CountDownLatch latch = new CountDownLatch(1);
        PrivacyRequestHelper helper = PrivacyRequestHelper.create(activity, latch);
        helper.showOnMainThread();
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (!helper.isAgreed()) {
            killApp();
        } else {
            markRequested(activity);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onEmpowered();
                    }
                }
            });
        }
    }

    public interface OnEmpowerPrivacyListener {
        void onEmpowered();
    }
}

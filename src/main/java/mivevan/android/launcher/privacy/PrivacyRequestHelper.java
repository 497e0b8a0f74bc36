/*
 * Shows the privacy dialog on the main thread for a single request and turns the user's answer
 * into the agreed flag plus one countDown on the caller's latch. PrivacyRequest waits on that
 * latch before it reads isAgreed.
 */
package mivevan.android.launcher.privacy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.CountDownLatch;

class PrivacyRequestHelper {
    private final CountDownLatch latch;// 完成依赖
    private final Context context;

    private boolean agreed = false;
    private final Handler handler;


    private PrivacyRequestHelper(Context context, CountDownLatch latch) {
        this.latch = latch;
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
    }

    static PrivacyRequestHelper create(@NonNull Context context, @NonNull CountDownLatch latch) {
        return new PrivacyRequestHelper(context, latch);
    }

    /**
     * agreed is written before countDown, and countDown happens-before await returns, so the
     * waiting thread sees the new value.
     */
    private void onAgree() {
        agreed = true;
        releaseLatch();
    }

    private void onDisagree() {
        agreed = false;
        releaseLatch();
    }

    private void showDialog() {
        PrivacyStageCenter stageCenter = new PrivacyStageCenter(context);
        stageCenter.setCallback(new PrivacyStageCenter.OnUserActionCallback() {
            @Override
            public void onRefused() {
                onDisagree();
            }

            @Override
            public void onAgreed() {
                onAgree();
            }
        });
        stageCenter.show();
    }

    private void releaseLatch() {
        latch.countDown();
    }

    boolean isAgreed() {
        return agreed;
    }

    /**
     * Returns at once; the dialog is built and shown later on the main looper, so a background
     * caller can block on the latch meanwhile.
     */
    void showOnMainThread() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showDialog();
            }
        });
    }

}

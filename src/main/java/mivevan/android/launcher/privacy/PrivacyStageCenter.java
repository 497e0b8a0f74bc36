/*
 * Hosts the privacy consent flow as a dialog whose content is one of three stages, indexed 0 to 2,
 * each built on first use by its StageBuilder. The current stage receives approve, deny and other.
 * It moves the flow with showStage or ends it with agreeAndDismiss or refuseAndDismiss, which
 * report to the callback. Showing the dialog runs onCreate, which styles the window and opens
 * stage 0.
 */
package mivevan.android.launcher.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public class PrivacyStageCenter extends Dialog {

    private SparseArray<Stage> stages;
    private SparseArray<StageBuilder> builders;

    private Stage currentStage;

    private Context context;

    private OnUserActionCallback callback;

    PrivacyStageCenter(Context context) {
        super(context);
        this.context = context;
        stages = new SparseArray<>(3);
        builders = new SparseArray<>(3);
        // The position in this array becomes the stage index used by showStage.
        StageBuilder[] stages = new StageBuilder[]{
                new PrivacyTipsStage.PrivacyTipsStageBuilder(),
                new PrivacyDenialStage1.PrivacyDeinalStage1Builder(),
                new PrivacyDenialStage2.PrivacyDenialStage2Builder()
        };
        for (int i = 0; i < 3; ++i) {
            builders.put(i, stages[i]);
        }

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key consumes it, so back cannot close the dialog;
                // other keys keep their default handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    private void showInitialStage() {
        showStage(0);
    }

    /**
     * Needs a stage shown first; until onCreate has run, currentStage is null.
     */
    void approve() {
        currentStage.onApproval();
    }

    void deny() {
        currentStage.onDenial();
    }

    void other() {
        currentStage.onOther();
    }

    /**
     * Without a callback, nothing happens and the dialog stays open; otherwise the dialog is
     * dismissed before the callback runs.
     */
    void refuseAndDismiss() {
        if (callback != null) {
            dismiss();
            callback.onRefused();
        }

    }

    void agreeAndDismiss() {
        if (callback != null) {
            dismiss();
            callback.onAgreed();
        }
    }

    public void setCallback(@NonNull OnUserActionCallback callback) {
        this.callback = callback;
    }

    /**
     * The outgoing stage gets onFall first. Cached stages are reused, so each index is built at
     * most once per dialog, and onRise lets the chosen stage install itself as content.
     */
    void showStage(int stage) {
        if (currentStage != null) {
            currentStage.onFall();
        }
        if (stages.get(stage) != null) {
            currentStage = stages.get(stage);
        } else {
            Stage newStage = builders.get(stage).createStage(context, this);
            stages.put(stage, newStage);
            currentStage = newStage;
        }
        currentStage.onRise();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        // 宽度充满全屏，高度包裹内容
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        showInitialStage();
    }

    public interface OnUserActionCallback {
        void onRefused();

        void onAgreed();
    }
}

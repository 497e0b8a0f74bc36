/*
 * Reuses the layout and button routing of PrivacyDenialStage1 for stage index 2 and changes only
 * the texts: a new title, a hidden message, and a new label for the denial button. Approval still
 * returns to stage 0, while this second denial ends the dialog through refuseAndDismiss.
 */
package mivevan.android.launcher.privacy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PrivacyDenialStage2 extends PrivacyDenialStage1 {

    public PrivacyDenialStage2(@NonNull Context context) {
        super(context);
    }

    public PrivacyDenialStage2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivacyDenialStage2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PrivacyDenialStage2(@NonNull Context context, PrivacyStageCenter stageCenter) {
        super(context, stageCenter);
    }

    @Override
    protected void setTitle(TextView title) {
        title.setText("亲，要不再想想");
    }

    @Override
    protected void setDenialText(Button denialButton) {
        denialButton.setText("退出应用");
    }

    @Override
    protected void setContent(TextView title) {
        // The message view is set to GONE instead of being given text, so it takes no space in the
        // layout.
        title.setVisibility(GONE);
    }

    @Override
    public void onApproval() {
        center.showStage(0);
    }

    @Override
    public void onDenial() {
        // Dismisses the dialog and reports onRefused to the callback, instead of showing another
        // stage.
        center.refuseAndDismiss();
    }

    public static class PrivacyDenialStage2Builder extends StageBuilder {
        @Override
        public Stage createStage(Context context, PrivacyStageCenter stageCenter) {
            return new PrivacyDenialStage2(context, stageCenter);
        }
    }

}

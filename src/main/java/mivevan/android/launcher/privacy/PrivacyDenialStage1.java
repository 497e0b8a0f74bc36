/*
 * Builds the consent page at stage index 1 of PrivacyStageCenter: a title, a message, and buttons
 * to approve or deny. Button clicks go to the stage center, which calls back into this stage's
 * onApproval or onDenial; approval returns to stage 0 and denial moves on to stage 2. The three
 * protected setters are hooks that a subclass overrides to change the texts while keeping the
 * layout and routing.
 */
package mivevan.android.launcher.privacy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mivevan.android.launcher.R;

public class PrivacyDenialStage1 extends FrameLayout implements Stage {

    /**
     * Only the constructor that takes a PrivacyStageCenter sets this; the click handlers read it
     * at click time, not when they are registered.
     */
    protected PrivacyStageCenter center;

    public PrivacyDenialStage1(@NonNull Context context) {
        super(context);
        initViews();
    }

    public PrivacyDenialStage1(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PrivacyDenialStage1(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Calls this(context) first, so initViews and any subclass text hooks run before center is
     * assigned.
     */
    public PrivacyDenialStage1(@NonNull Context context, PrivacyStageCenter stageCenter) {
        this(context);
        this.center = stageCenter;
    }

    /**
     * Runs from every constructor, so overrides of setTitle, setContent and setDenialText execute
     * before any subclass field initialisers.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.d, this, true);
        findViewById(R.id.e).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                center.approve();
            }
        });

        findViewById(R.id.d).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                center.deny();
            }
        });
        setTitle((TextView) findViewById(R.id.P));

        setContent((TextView) findViewById(R.id.O));

        setDenialText((Button) findViewById(R.id.d));
    }

    protected void setTitle(TextView title) {
        title.setText("您需要同意本隐私政策\n才能继续使用示例应用");
    }

    protected void setContent(TextView title) {
        title.setText("若您不同意本隐私权政策，很遗憾我们将无法为您服务。");
    }

    protected void setDenialText(Button denialButton) {
        denialButton.setText("仍不同意");
    }

    @Override
    public void onApproval() {
        center.showStage(0);
    }

    @Override
    public void onDenial() {
        center.showStage(2);
    }

    @Override
    public void onFall() {
    }

    /**
     * Installs this view as the dialog's content each time the stage becomes current; onFall can
     * stay empty because the next stage's onRise replaces the content.
     */
    @Override
    public void onRise() {
        center.setContentView(this);
    }

    @Override
    public void onOther() {

    }

    /**
     * Lets PrivacyStageCenter create this stage lazily, the first time index 1 is shown.
     */
    public static class PrivacyDeinalStage1Builder extends StageBuilder {
        @Override
        public Stage createStage(Context context, PrivacyStageCenter stageCenter) {
            return new PrivacyDenialStage1(context, stageCenter);
        }
    }
}

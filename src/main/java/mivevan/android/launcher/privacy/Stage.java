package mivevan.android.launcher.privacy;

/**
 * One stage of the privacy dialog. PrivacyStageCenter raises one stage at a time and passes the
 * user's answer to it.
 */
public interface Stage {
    void onApproval();

    void onDenial();

    void onFall();

    void onRise();

    void onOther();
}

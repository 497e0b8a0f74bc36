/*
 * Factory for stages, each built with a context and its PrivacyStageCenter.
 */
package mivevan.android.launcher.privacy;

import android.content.Context;

public abstract class StageBuilder {
    public abstract Stage createStage(Context context, PrivacyStageCenter center);
}

/*
 * Activity base that scales screen density so that a design width of 375 units fills the screen.
 * The scaled metrics are applied while the page is in the foreground, and system metrics are
 * restored when it pauses or is destroyed. closeDensityBoss and openDensityBoss decide whether
 * later resumes re-apply the scaling.
 */
package mivevan.android.page;

import android.os.Bundle;

public abstract class BaseFitDensityActivity extends BaseActivity {
    private final DensityBoss densityBoss = DensityBoss.create();
    private boolean onPause = false;

    public final void closeDensityBoss() {
        densityBoss.resetDensity(this, true);
    }

    public final void configDensity(float width, boolean horizontal) {
        densityBoss.scaleDensity(this, width, horizontal);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that inflated layouts use the scaled values. A 1080 px
        // wide screen gives density 1080/375 = 2.88 and densityDpi 461.
        configDensity(375, true);
        openDensityBoss();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // onPause already restored system metrics, so they are written here only when the page is
        // destroyed without a pause having been recorded.
        if (!onPause) {
            densityBoss.restoreDensity(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        onPause = true;
        densityBoss.restoreDensity(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        onPause = false;
        densityBoss.refreshDensity(this);
        super.onResume();
    }

    public final void openDensityBoss() {
        densityBoss.applyCustomDensity(this, true);
    }

    @Override
    public abstract String getPageName();

    @Override
    public abstract String getPageSpmCnt();
}

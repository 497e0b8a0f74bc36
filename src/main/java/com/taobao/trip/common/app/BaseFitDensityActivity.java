/*
 * Rescales display density so every screen lays out as if the device were 375 dp wide, and fonts
 * scale with it. Density is applied before super.onCreate so all inflated views use it. Pause
 * restores the device density, resume applies the custom one again, and destroy restores it only
 * if pause has not already done so.
 */
package com.taobao.trip.common.app;

import android.os.Bundle;

import mivevan.android.page.DensityBoss;

/**
 * 修复过大过小的手机屏幕Density.
 *
 * 基类适应分辨率方案
 */
public abstract class BaseFitDensityActivity extends BaseActivity {

    private final DensityBoss densityBoss = DensityBoss.create();
    /**
     * True between onPause and the next onResume; onDestroy uses it to avoid restoring density a
     * second time.
     */
    private boolean onPause = false;

    public final void closeDensityBoss() {
        densityBoss.resetDensity(this, true);
    }

    public final void configDensity(float target_dp, boolean adjustFont) {
        densityBoss.scaleDensity(this, target_dp, adjustFont);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Configure and apply before super.onCreate so that views created during base creation
        // already use the scaled density.
        configDensity(375.0f, true);
        openDensityBoss();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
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

    public abstract String getPageName();

    public abstract String getPageSpmCnt();

}

/*
 * Base activity that drives one DensityBoss through the activity lifecycle: onCreate sets a
 * 375-unit, width-based scale and applies it, onPause restores, onResume refreshes, and onDestroy
 * restores only if no pause came first.
 */
package com.taobao.trip.common.app;

import android.os.Bundle;

import mivevan.android.page.DensityBoss;

public abstract class TripBaseFitDensityActivity extends TripBaseActivity {

    private final DensityBoss densityBoss = DensityBoss.create();

    // Set while paused; the density was already closed in onPause then.
    private boolean onPause = false;

    public final void closeDensityBoss() {
        this.densityBoss.resetDensity(this, true);
    }

    public final void configDensity(float designWidth, boolean baseOnWidth) {
        this.densityBoss.scaleDensity(this, designWidth, baseOnWidth);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Called before super.onCreate so the custom density is in place before the superclass's
        // onCreate runs.
        configDensity(375.0f, true);
        openDensityBoss();
        super.onCreate(bundle);
    }

    @Override
    protected void onDestroy() {
        // Prevents a second restore when onPause has already restored the density.
        if (!this.onPause) {
            this.densityBoss.restoreDensity(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        this.onPause = true;
        this.densityBoss.restoreDensity(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        this.onPause = false;
        this.densityBoss.refreshDensity(this);
        super.onResume();
    }

    public final void openDensityBoss() {
        this.densityBoss.applyCustomDensity(this, true);
    }
}

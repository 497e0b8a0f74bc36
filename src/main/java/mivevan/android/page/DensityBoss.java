/*
 * Holds a target density, scaled density and dpi, and copies either those values or the system's
 * into a context's DisplayMetrics. The targets start as the system values and change only in
 * scaleDensity. densityApplied is set or cleared only when visible is true, and it tells
 * refreshDensity which of the two sets of values to write.
 */
package mivevan.android.page;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 按设计稿尺寸调整页面的屏幕密度，并可恢复为系统密度
 */
public class DensityBoss {
    private float density;
    private float densityDpi;
    private float scaledDensity;
    private boolean densityApplied = false;
    private DensityBoss() {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        this.density = displayMetrics.density;
        this.densityDpi = (float) displayMetrics.densityDpi;
        this.scaledDensity = displayMetrics.scaledDensity;
    }

    public static DensityBoss create() {
        return new DensityBoss();
    }

    public DensityBoss restoreDensity(Context context) {
        resetDensity(context, false);
        return this;
    }

    public DensityBoss resetDensity(Context context, boolean visible) {
        // Writes the system metrics back. restoreDensity passes visible false, so densityApplied
        // stays set and a later refreshDensity re-applies the scaling.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        DisplayMetrics activeMetrics = context.getResources().getDisplayMetrics();
        activeMetrics.density = displayMetrics.density;
        activeMetrics.scaledDensity = displayMetrics.scaledDensity;
        activeMetrics.densityDpi = displayMetrics.densityDpi;
        if (visible) {
            densityApplied = false;
        }
        return this;
    }

    public DensityBoss scaleDensity(Context context, float width, boolean horizontal) {
        DisplayMetrics activeMetrics = context.getResources().getDisplayMetrics();
        // Divides the current pixel width or height by the design size; for example, 2340 px tall
        // with horizontal false and 375 gives 6.24.
        this.density = horizontal ?
                ((float) activeMetrics.widthPixels) / width :
                ((float) activeMetrics.heightPixels) / width;
        // Rounds to the nearest dpi: 2.88 × 160 = 460.8, plus 0.5, truncates to 461.
        this.densityDpi = (int) (this.density * 160.0f + 0.5f);

        // Setting scaledDensity equal to density makes text use the same scale as other
        // dimensions.
        this.scaledDensity = this.density;

        return this;
    }

    public DensityBoss applyDensity(Context context) {
        return applyCustomDensity(context, false);
    }

    public DensityBoss applyCustomDensity(Context context, boolean visible) {
        DisplayMetrics activeMetrics = context.getResources().getDisplayMetrics();
        activeMetrics.density = this.density;
        activeMetrics.scaledDensity = this.scaledDensity;
        activeMetrics.densityDpi = (int) this.densityDpi;
        if (visible) {
            densityApplied = true;
        }
        return this;
    }

    public void refreshDensity(Context context){
        if(densityApplied){
            applyDensity(context);
        }else{
            restoreDensity(context);
        }
    }
}

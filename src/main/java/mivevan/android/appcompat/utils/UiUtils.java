package mivevan.android.appcompat.utils;

import android.content.Context;

/**
 * Screen measures.
 */
public class UiUtils {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** dp to pixels, rounded. */
    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * getDensity(context) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    // Other form in which callers convert dp to pixels.
    public static int dp2px(Context context, float dipValue) {
        return dip2px(context, dipValue);
    }

    // With no context given: the application's.
    public static int dip2px(float dipValue) { return dip2px(mivevan.android.context.StaticContext.getContext(), dipValue); }
    public static int dp2px(float dipValue) { return dp2px(mivevan.android.context.StaticContext.getContext(), dipValue); }
    public static int parseColor(String color) { return android.graphics.Color.parseColor(color); }
}

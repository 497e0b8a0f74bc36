package com.taobao.trip.commonui.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen metrics, dp conversion, the soft keyboard and icon-font codes for the UI code.
 */
public class UIUtils {

    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * getDensity(context) + 0.5f);
    }

    public static int dip2px(float dipValue) {
        return dip2px(null, dipValue);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static void showInputMethod(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideInputMethod(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideInputMethod(Activity activity) {
        if (activity != null) {
            View focus = activity.getCurrentFocus();
            hideInputMethod(activity, focus != null ? focus : activity.getWindow().getDecorView());
        }
    }

    /**
     * An icon-font entity such as "&amp;#xe8c0;" becomes its character; other text is kept.
     */
    public static String convertUnicode(String text) {
        if (text == null || !text.startsWith("&#x")) {
            return text;
        }
        try {
            int end = text.indexOf(';');
            return String.valueOf((char) Integer.parseInt(text.substring(3, end < 0 ? text.length() : end), 16));
        } catch (RuntimeException e) {
            return text;
        }
    }
}

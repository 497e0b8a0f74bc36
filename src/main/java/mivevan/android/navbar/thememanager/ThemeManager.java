/*
 * Abstract theme manager: getInstance looks up the implementation through GetIt, and two static
 * flags decide whether gated theme values, such as some ThemeData getters, reach callers.
 */
package mivevan.android.navbar.thememanager;

import android.content.Context;

import mivevan.android.getit.GetIt;

public abstract class ThemeManager {
    protected static boolean enabled = true;
    protected static boolean forceEnabled;

    public static synchronized ThemeManager getInstance() {
        return GetIt.getInstance(ThemeManager.class);
    }

    /**
     * False only when both flags are false; enabled starts true and forceEnabled starts false.
     */
    public static boolean isThemeEnabled() {
        return enabled || forceEnabled;
    }

    public abstract void addUpdateCallback(ThemeUpdateCallback themeUpdateCallback);

    public abstract IZenvelixTheme getTheme(Context context);

    public abstract void removeUpdateCallback(ThemeUpdateCallback themeUpdateCallback);
}

/*
 * Listener type that ThemeManager implementations add and remove; onThemeUpdated takes no
 * arguments.
 */
package mivevan.android.navbar.thememanager;

public interface ThemeUpdateCallback {
    void onThemeUpdated();
}

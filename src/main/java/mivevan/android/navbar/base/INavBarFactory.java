package mivevan.android.navbar.base;

import android.content.Context;

/**
 * Creates the title bar implementation that NavgationbarView forwards to (found through GetIt).
 */
public interface INavBarFactory {

    INavBar createNavBar(Context context, boolean forActivity, boolean isFixed);
}

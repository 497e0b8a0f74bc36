/*
 * Contract for a component placed in one region of the bar. It extends IThemeImpl, receives its
 * owning INavBar through attachNavBar, and exposes a View, lifecycle hooks and key handling.
 */
package mivevan.android.navbar.base;

import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.FloatRange;

import mivevan.android.navbar.thememanager.IThemeImpl;

/**
 * 放置在导航栏某一区域中的组件
 */
public interface INavBarComponent extends IThemeImpl {

    void attachNavBar(INavBar outer);

    void setActive(boolean isActive);

    void setFocusable(boolean focusable);

    View getView();

    void onDestroy();

    boolean onKeyDown(int keyCode, KeyEvent event);

    void setVisibleToUser(boolean visibleToUser);

    void setDisableThemeWhenOffsetStart(boolean flag);

    void setContentAlpha(@FloatRange(from = 0.0f, to = 1.0f) float indexAlpha);
}

/*
 * Holds the state shared by nav bar components: the attached nav bar, the normalised progress from
 * setContentAlpha, a scrolling flag, and the visibility and theme flags. The setters only store
 * values, and subclasses read them back through the getters. setFocusable writes the flag that
 * isScrolling returns. onDestroy does nothing and onKeyDown returns false, so key events stay
 * unconsumed unless a subclass overrides it.
 */
package mivevan.android.navbar.components;

import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.FloatRange;

import mivevan.android.navbar.base.INavBar;
import mivevan.android.navbar.base.INavBarComponent;

public abstract class BaseNavBarComponent implements INavBarComponent {

    private boolean visible;
    private boolean scrolling;

    // 归一后的透明度
    float progress = 0F;


    /**
     * 关联的 NavBar 实例
     */
    private INavBar navBar;


    private boolean disableThemeWhenOffsetStart = false;

    @Override
    public abstract View getView();

    @Override
    public void attachNavBar(INavBar navBar) {
        this.navBar = navBar;
    }

    public INavBar getNavBar() {
        return navBar;
    }

    /**
     * Final, so every subclass reads the same stored value; it is 0 until the first
     * setContentAlpha.
     */
    public final float getProgress() {
        return progress;
    }

    public boolean isDisableThemeWhenOffsetStart() {
        return disableThemeWhenOffsetStart;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    @Override
    public void setContentAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
        progress = alpha;
    }

    @Override
    public void setFocusable(boolean focusable) {
        scrolling = focusable;
    }

    @Override
    public void setVisibleToUser(boolean visibleToUser) {
        visible = visibleToUser;
    }

    @Override
    public void setDisableThemeWhenOffsetStart(boolean disableThemeWhenOffsetStart) {
        this.disableThemeWhenOffsetStart = disableThemeWhenOffsetStart;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}

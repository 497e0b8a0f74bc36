/*
 * Holds the state that nav bar components share: the nav bar they are attached to, the last scroll
 * offset, and three display flags. onRangeChange stores the offset so that subclasses can replay
 * it through getCurOffset after a setting changes. onDestroy drops the nav bar reference, and
 * getNavBar returns null from then on until setNavBar is called again.
 */
package com.zenvelix.commonui.navbar.base;

import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.FloatRange;

public abstract class BaseNavBarComponent implements INavBarComponent {

    /*当前偏移量*/
    float curOffset = 0f;
    private INavBar navBar;
    private boolean disableThemeWhenOffsetStart = false;// 滚动起始位置禁用主题
    private boolean titleBarBgTransparent = false;//标题栏背景是否是透明的，透明的话需要做渐变处理，不透明的话显示一直显示
    private boolean enableForceWhiteText = false;


    public abstract View getView();

    /**
     * Final, so subclasses always read the value last passed to onRangeChange. It is 0 before the
     * first call.
     */
    final public float getCurOffset(){
        return this.curOffset;
    }

    /**
     * Both size getters return 0 unless a subclass overrides them.
     */
    @Override
    public int getViewHeight() {
        return 0;
    }

    @Override
    public int getViewWidth() {
        return 0;
    }

    @Override
    public INavBar getNavBar() {
        return navBar;
    }

    /**
     * Returns false, which leaves the key event unconsumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyDownEvent) {
        return false;
    }

    public boolean isDisableThemeWhenOffsetStart() {
        return disableThemeWhenOffsetStart;
    }

    public boolean isEnableForceWhiteText() {
        return enableForceWhiteText;
    }

    public boolean isTitleBarBgTransparent() {
        return titleBarBgTransparent;
    }

    @Override
    public void onDestroy() {
        navBar = null;
    }

    @Override
    public void onRangeChange(@FloatRange(from = 0, to = 1) float curOffset) {
        this.curOffset = curOffset;
    }

    @Override
    public void setDisableThemeWhenOffsetStart(boolean disableThemeWhenOffsetStart) {
        this.disableThemeWhenOffsetStart = disableThemeWhenOffsetStart;
    }

    @Override
    public void setEnableForceWhiteText(boolean enableForceWhiteText) {
        this.enableForceWhiteText = enableForceWhiteText;
    }

    @Override
    public void setNavBar(INavBar navBar) {
        this.navBar = navBar;
    }

    @Override
    public void setTitleBarBgTransparent(boolean titleBarBgTransparent) {
        this.titleBarBgTransparent = titleBarBgTransparent;
    }

}

/*
 * Holds one bottom tab's display data and the Bundle its page opens with; the fields are public,
 * and each setter returns the same instance so calls chain.
 */
package mivevan.android.unicorn.multitab;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

public class TabbarItemBean {

    public Drawable iconDrawable;
    public String tabName;
    public String text;
    public Bundle params;
    public String desc;
    public String tag;
    public String icon;
    public String activeIcon;
    public String subText;

    /**
     * buildTabs chains setTabName, setParams, setText and setIcon, and calls setActiveIcon only
     * for a non-empty active icon.
     */
    public TabbarItemBean setParams(Bundle params) {
        this.params = params;
        return this;
    }

    public TabbarItemBean setActiveIcon(String activeIcon) {
        this.activeIcon = activeIcon;
        return this;
    }

    public TabbarItemBean setTabName(String tabName) {
        this.tabName = tabName;
        return this;
    }

    public TabbarItemBean setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public TabbarItemBean setText(String text) {
        this.text = text;
        return this;
    }

}

package mivevan.android.navbar;

import android.view.View;

/**
 * One row of the title bar's more menu: its title, its icon (an icon-font code, a data:image URL,
 * an http URL or plain text), whether the row shows its badge, and what a click on it does.
 */
public class NavigationPopupItem {

    public String title;
    public String icon;
    public boolean showBadge;
    public View.OnClickListener onClickListener;

    public NavigationPopupItem(String title, String icon, View.OnClickListener onClickListener) {
        this(title, icon, false, onClickListener);
    }

    public NavigationPopupItem(String title, String icon, boolean showBadge, View.OnClickListener onClickListener) {
        this.title = title;
        this.icon = icon;
        this.showBadge = showBadge;
        this.onClickListener = onClickListener;
    }
}

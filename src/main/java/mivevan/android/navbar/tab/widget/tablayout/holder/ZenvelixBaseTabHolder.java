package mivevan.android.navbar.tab.widget.tablayout.holder;

import android.content.Context;
import android.view.View;

import mivevan.android.navbar.tab.widget.tablayout.BaseTabLayout.Tab;

/**
 * Makes and binds the view of one tab; the tab keeps its holder as its tag.
 */
public abstract class ZenvelixBaseTabHolder {

    private final Context context;
    private final Tab tab;
    private final int position;

    public ZenvelixBaseTabHolder(Context context, Tab tab, int position) {
        this.context = context;
        this.tab = tab;
        this.position = position;
        tab.setTag(this);
    }

    public static ZenvelixBaseTabHolder fromTab(Tab tab) {
        return tab != null && tab.getTag() instanceof ZenvelixBaseTabHolder ? (ZenvelixBaseTabHolder) tab.getTag() : null;
    }

    public abstract void bindView();

    /**
     * The tab's view, made on the first call; the tab shows it from then on.
     */
    public abstract View getTabView();

    public Context getContext() {
        return context;
    }

    public Tab getTab() {
        return tab;
    }

    public int getPosition() {
        return position;
    }
}

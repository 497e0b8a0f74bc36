package mivevan.android.navbar.tab.widget.tablayout.holder;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.ColorInt;

import mivevan.android.navbar.base.tab.ITabText;
import mivevan.android.navbar.base.tab.ITabTextTheme;
import mivevan.android.navbar.tab.widget.tablayout.BaseTabLayout.Tab;

/**
 * A text tab in the theme's colour: the title bar hands it the colour for the current scroll
 * progress; a tab is bold when the theme or its source asks for it (else its weight is left as
 * setSelectTabTextBold made it).
 */
public class ZenvelixTabTextThemeHolder extends ZenvelixTabTextHolder {

    @ColorInt
    private Integer themeColor;
    private boolean themeBold;

    public ZenvelixTabTextThemeHolder(Context context, Tab tab, int position) {
        super(context, tab, position);
    }

    public void setThemeData(@ColorInt int textColor, boolean bold) {
        themeColor = textColor;
        themeBold = bold;
        applyTheme();
    }

    /**
     * Follows the title bar's scroll progress: the colour last handed in is applied again.
     */
    public void onRangeChange(float progress, boolean visible) {
        applyTheme();
    }

    @Override
    public void bindView() {
        super.bindView();
        applyTheme();
    }

    private void applyTheme() {
        if (themeColor != null) {
            getTextView().setTextColor(themeColor);
        }
        ITabText data = getTabData();
        boolean bold = themeBold || (data instanceof ITabTextTheme && ((ITabTextTheme) data).isBoldText(getPosition()));
        if (bold) {
            getTextView().setTypeface(Typeface.DEFAULT_BOLD);
        }
    }
}

/*
 * Gives the page's title bar, the immersed title bar state, pull-to-refresh controls and the
 * left-click listener.
 */
package mivevan.android.unicorn.interfaces;

import android.view.View;

public interface IUIAdapter {
    boolean isImmersedTitlebar();

    ITitleBar getTitleBar();

    void setPullTextColor(int color);

    void setEnablePullRefresh(boolean enabled);

    void setLeftClickListener(View.OnClickListener onClickListener);
}

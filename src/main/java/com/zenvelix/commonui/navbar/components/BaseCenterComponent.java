/*
 * Base for components in the nav bar's center. Every offset change first sets the view's alpha and
 * then asks the subclass to recolor through onColorChange. The view fades with the offset only
 * when the title bar background is transparent and the layout is not marked always-shown. In every
 * other case it stays fully opaque.
 */
package com.zenvelix.commonui.navbar.components;

import android.view.View;

import com.zenvelix.commonui.navbar.base.BaseNavBarComponent;

public abstract class BaseCenterComponent extends BaseNavBarComponent {

    protected boolean isLayoutAlwaysShow = false;
    private boolean enableButtonBackground = false;

    protected abstract void onColorChange(float offset);

    @Override
    public void onRangeChange(float curOffset) {
        super.onRangeChange(curOffset);
        // Example: with a transparent bar and an offset of 0.4, the alpha becomes 0.4. With
        // setLayoutAlwaysShow(true), the alpha is 1 at any offset.
        if (this.isTitleBarBgTransparent() && !isLayoutAlwaysShow) {
            getView().setAlpha(curOffset);
        } else {
            getView().setAlpha(1);
        }
        onColorChange(curOffset);
    }

    public void setEnableButtonBackground(boolean enableButtonBackground) {
        // A changed value replays the last offset so the view refreshes at once. An equal value
        // returns without any work.
        if (this.enableButtonBackground != enableButtonBackground) {
            this.enableButtonBackground = enableButtonBackground;
            onRangeChange(getCurOffset());
        }
    }

    public void setLayoutAlwaysShow(boolean layoutAlwaysShow) {
        if (this.isLayoutAlwaysShow != layoutAlwaysShow) {
            this.isLayoutAlwaysShow = layoutAlwaysShow;
            onRangeChange(this.getCurOffset());
        }
    }

    public void setLayoutClickListener(View.OnClickListener clickListener) {
        getView().setOnClickListener(clickListener);
    }

}

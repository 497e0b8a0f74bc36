package com.zenvelix.commonui.widget.gudieview.nestedlinearlayout;

import android.view.View;

/**
 * Holds one item view of a NestedLinearLayout, which reuses it on each refresh.
 */
public class NestedLinearViewHolder {

    private final View converView;

    public NestedLinearViewHolder(View converView) {
        this.converView = converView;
    }

    public View getConverView() {
        return converView;
    }
}

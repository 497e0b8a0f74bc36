/*
 * Plain text title variant: initUI finds the single title TextView once the stub inflates, and
 * getTitleView calls init first so the view exists before callers style it.
 */
package com.zenvelix.commonui.navbar.components.title;

import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.zenvelix.rseller2.R;

class TitleNormalTypeHolder extends AbstractTitleHolder {
    private TextView titleView;

    TitleNormalTypeHolder(ViewStub viewStub) {
        super(viewStub);
    }

    public TextView getTitleView() {
        init();
        return this.titleView;
    }

    @Override
    void initUI(ViewGroup viewGroup) {
        this.titleView = (TextView) viewGroup.findViewById(R.id.commonui_titlebar_component_title);
    }
}

/*
 * Trip title variant with left text, a center icon-font view and right text; initUI finds all
 * three after inflation, and each getter calls init first.
 */
package com.zenvelix.commonui.navbar.components.title;

import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.widget.IconFontTextView;

class TitleTripTypeHolder extends AbstractTitleHolder {
    private IconFontTextView centerView;
    private TextView leftTitleView;
    private TextView rightTitleView;

    TitleTripTypeHolder(ViewStub viewStub) {
        super(viewStub);
    }

    /**
     * Shows the glyph string from setCenterIconText; strings starting with "&#x" go through
     * UIUtils.convertUnicode first.
     */
    public IconFontTextView getTripCenterView() {
        init();
        return this.centerView;
    }

    public TextView getTripLeftTitleView() {
        init();
        return this.leftTitleView;
    }

    public TextView getTripRightTitleView() {
        init();
        return this.rightTitleView;
    }

    @Override
    void initUI(ViewGroup viewGroup) {
        // Left and right texts get one shared color, resolved once from titleColor in the
        // component's onColorChange.
        this.leftTitleView = (TextView) viewGroup.findViewById(R.id.commonui_titlebar_component_title_trip_left);
        this.rightTitleView = (TextView) viewGroup.findViewById(R.id.commonui_titlebar_component_title_trip_right);
        this.centerView = (IconFontTextView) viewGroup.findViewById(R.id.commonui_titlebar_component_title_trip_center);
    }
}

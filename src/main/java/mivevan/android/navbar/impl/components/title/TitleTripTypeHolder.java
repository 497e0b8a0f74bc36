/*
 * Trip variant of the title, with two text views and an icon-font view looked up after inflation.
 * Each getter inflates the stub first, so callers can set colours or sizes before the variant is
 * shown; it stays hidden until show is called.
 */
package mivevan.android.navbar.impl.components.title;

import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import mivevan.android.navbar.impl.R;
import mivevan.android.uikit.iconfont.IconFontTextView;

class TitleTripTypeHolder extends AbstractTitleHolder {

    private IconFontTextView iconView;
    private TextView leftText;
    private TextView rightText;

    TitleTripTypeHolder(ViewStub stub) {
        super(stub);
    }

    @Override
    void bindViews(ViewGroup container) {
        leftText = (TextView) container.findViewById(R.id.trip_left_text);
        rightText = (TextView) container.findViewById(R.id.trip_right_text);
        iconView = (IconFontTextView) container.findViewById(R.id.trip_icon);
    }

    public IconFontTextView getIconView() {
        ensureInflated();
        return iconView;
    }

    public TextView getLeftText() {
        ensureInflated();
        return leftText;
    }

    public TextView getRightText() {
        ensureInflated();
        return rightText;
    }

}

/*
 * Plain-text variant of the title. Its one TextView is looked up after inflation, and getTextView
 * inflates the stub first so the view is available on the first call.
 */
package mivevan.android.navbar.impl.components.title;

import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import mivevan.android.navbar.impl.R;

class TitleNormalTypeHolder extends AbstractTitleHolder {

    private TextView textView;

    TitleNormalTypeHolder(ViewStub stub) {
        super(stub);
    }

    @Override
    void bindViews(ViewGroup container) {
        this.textView = (TextView) container.findViewById(R.id.normal_title_text);
    }

    public TextView getTextView() {
        ensureInflated();
        return textView;
    }

}

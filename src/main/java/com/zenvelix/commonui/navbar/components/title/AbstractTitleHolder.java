/*
 * Base for the three title variants, each wrapping a ViewStub that holds its layout. Any getter or
 * show calls init, which inflates the stub once, looks up the left and right icon views, hides the
 * container and then lets the subclass find its own views in initUI. hide before inflation does
 * nothing, while show always inflates first. The disable flag is only stored here.
 */
package com.zenvelix.commonui.navbar.components.title;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.widget.IconFontTextView;

abstract class AbstractTitleHolder {
    private ViewGroup container;
    private boolean disableThemeWhenOffsetStart = false;
    private IconFontTextView leftIconView;
    private IconFontTextView rightIconView;
    /**
     * With a null stub, init leaves the container null and every getter returns null.
     */
    private ViewStub stub;

    AbstractTitleHolder(ViewStub viewStub) {
        this.stub = viewStub;
    }

    public IconFontTextView getLeftIconView() {
        init();
        return this.leftIconView;
    }

    public IconFontTextView getRightIconView() {
        init();
        return this.rightIconView;
    }

    public ViewGroup getView() {
        init();
        return this.container;
    }

    public final void hide() {
        ViewGroup viewGroup = this.container;
        if (viewGroup != null) {
            viewGroup.setVisibility(View.GONE);
        }
    }

    // Inflates the stub lazily on first access
    protected final void init() {
        // ViewStub.inflate throws if called twice, so the container null check guards against
        // that.
        if (this.container == null) {
            if (this.stub != null) {
                this.container = (ViewGroup) this.stub.inflate();
            }
            ViewGroup viewGroup = this.container;
            if (viewGroup != null) {
                this.leftIconView = (IconFontTextView) viewGroup.findViewById(R.id.commonui_titlebar_component_title_left_icon);
                this.rightIconView = (IconFontTextView) this.container.findViewById(R.id.commonui_titlebar_component_title_right_icon);
                // Hidden right after inflating, so only show makes a variant visible.
                this.container.setVisibility(View.GONE);
                initUI(this.container);
            }
        }
    }

    abstract void initUI(ViewGroup viewGroup);

    public boolean isDisableThemeWhenOffsetStart() {
        return this.disableThemeWhenOffsetStart;
    }

    public final void show() {
        init();
        this.container.setVisibility(View.VISIBLE);
    }

    public void setDisableThemeWhenOffsetStart(boolean disable) {
        this.disableThemeWhenOffsetStart = disable;
    }
}

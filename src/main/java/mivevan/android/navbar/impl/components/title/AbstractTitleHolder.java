/*
 * Lazily inflates one variant of the title from a ViewStub. The first call to any view getter or
 * to show inflates the stub, looks up the shared left and right icons, hides the new container and
 * lets the subclass find its own views in bindViews. show and hide then only toggle the
 * container's visibility.
 */
package mivevan.android.navbar.impl.components.title;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import mivevan.android.navbar.impl.R;
import mivevan.android.uikit.iconfont.IconFontTextView;

abstract class AbstractTitleHolder {
    private ViewGroup container;
    private IconFontTextView leftIcon;
    private IconFontTextView rightIcon;
    private ViewStub stub;

    AbstractTitleHolder(ViewStub stub) {
        this.stub = stub;
    }

    /**
     * Called once, right after inflation, while the container is still hidden; subclasses look up
     * their views here.
     */
    abstract void bindViews(ViewGroup container);

    public IconFontTextView getLeftIcon() {
        ensureInflated();
        return leftIcon;
    }

    public IconFontTextView getRightIcon() {
        ensureInflated();
        return rightIcon;
    }

    public final void hide() {
        if (this.container != null) {
            // This does nothing if the stub was never inflated.
            this.container.setVisibility(View.GONE);
        }
    }

    // Inflates the stub on first use; the inflated layout starts hidden.
    protected final void ensureInflated() {
        if (this.container == null) {
            if (stub != null) {
                // A ViewStub can be inflated only once; the null check on container keeps later
                // calls from inflating again.
                this.container = (ViewGroup) this.stub.inflate();
            }
            if (this.container != null) {
                this.leftIcon = (IconFontTextView) this.container.findViewById(R.id.title_left_icon);
                this.rightIcon = (IconFontTextView) this.container.findViewById(R.id.title_right_icon);
                this.container.setVisibility(View.GONE);
                bindViews(container);
            }
        }
    }

    public final void show() {
        // The first call inflates the stub and then shows it, overriding the GONE set during
        // inflation.
        ensureInflated();
        this.container.setVisibility(View.VISIBLE);
    }

    public void setDisableTheme(boolean disable) {

    }

}

/*
 * Base for the parts of a tab item that are tied to one view. The view is held only through a weak
 * reference, so the component never keeps it alive. bind sets that reference. hide and select act
 * only while the view still exists.
 */
package mivevan.android.uikit.bottomtabbar.badge;

import android.view.View;

import java.lang.ref.WeakReference;

public abstract class BaseComponent {
  protected boolean dismissOnSelect = false;

  protected WeakReference<? extends View> viewRef;

  public abstract void hideView(View view);

  public void deselect() {

  }

  BaseComponent() {
  }

  /**
   * Throws NullPointerException if bind was never called, because viewRef is still null; it
   * returns null once the view has been collected.
   */
  public View getView() {
    return viewRef.get();
  }

  /**
   * hide the bound view
   *
   * @param animate true to hide through {@link #hideView(View)}, false to set it gone directly
   */
  public BaseComponent hide(boolean animate) {
    if (isViewAttached()) {
      View view = viewRef.get();
      if (animate) {
        hideView(view);
      } else {
        view.setVisibility(View.GONE);
      }
    }
    return this;
  }

  public boolean isViewAttached() {
    return viewRef != null && viewRef.get() != null;
  }

  /**
   * dismissOnSelect is false unless a subclass sets it, so by default select changes nothing here.
   */
  public void select() {
    if (dismissOnSelect) {
      hide(true);
    }
  }

  public BaseComponent bind(View view) {
    viewRef = new WeakReference<>(view);
    return this;
  }
}

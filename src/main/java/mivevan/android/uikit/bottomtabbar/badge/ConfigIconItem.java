/*
 * Keeps a normal and a selected drawable for a tab icon. It sets the selected state of its bound
 * ImageView so that a StateListDrawable shows the matching drawable. select and deselect only flip
 * that state. applyStateIcon installs the drawables.
 */
package mivevan.android.uikit.bottomtabbar.badge;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

public class ConfigIconItem extends BaseComponent {
  private Drawable normalIcon;
  private Drawable selectedIcon;
  private boolean iconDisabled;

  /**
   * Returns null when the bound view is missing or is not an ImageView. select and deselect use
   * the result directly after isViewAttached, so the bound view is expected to be an ImageView.
   */
  private ImageView getImageView() {
    View view = getView();
    if (view instanceof ImageView) {
      return (ImageView) view;
    }
    return null;
  }

  @Override
  public void hideView(View view) {
    view.setVisibility(View.GONE);
  }

  @Override
  public void select() {
    super.select();
    if (isViewAttached()) {
      getImageView().setSelected(true);
    }
  }

  @Override
  public void deselect() {
    super.deselect();
    if (isViewAttached()) {
      getImageView().setSelected(false);
    }
  }

  /**
   * @return whether this icon item config's one of the icons
   */
  public boolean hasIcons() {
    // iconDisabled overrides everything: with it set, this returns false even when both drawables
    // are present.
    return (selectedIcon != null || normalIcon != null) && !iconDisabled;
  }

  /**
   * directly apply state icons to the view
   */
  public void applyStateIcon() {

    if (isViewAttached()) {
      ImageView view = getImageView();
      if (view == null) {
        return;
      }

      // Marks the view selected before the drawable is set, so the selected entry is shown right
      // away.
      view.setSelected(true);
      StateListDrawable stateDrawable = new StateListDrawable();
      // When no selected icon is configured, the selected state reuses normalIcon, so the icon
      // still shows when the tab is picked.
      stateDrawable.addState(new int[]{android.R.attr.state_selected},
          selectedIcon == null ? normalIcon : selectedIcon);
      stateDrawable.addState(new int[]{-android.R.attr.state_selected}, normalIcon);
      // An empty state set matches any state. It is added last because a StateListDrawable uses
      // the first matching entry.
      stateDrawable.addState(new int[]{}, normalIcon);

      view.setImageDrawable(stateDrawable);
    }
  }
}

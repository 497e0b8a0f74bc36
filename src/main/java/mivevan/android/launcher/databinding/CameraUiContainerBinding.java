/*
 * Inflates the camera control overlay, a ConstraintLayout, and binds its back, capture, switch and
 * photo-view buttons by ID. inflate hands the new root to bind, which looks each button up in a
 * fixed order and builds the binding only when all four are found; otherwise it throws naming the
 * first missing ID.
 */
package mivevan.android.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenvelix.rseller2.R;

public final class CameraUiContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton captureButton;

  @NonNull
  public final ImageButton switchButton;

  @NonNull
  public final ImageButton photoViewButton;

  private CameraUiContainerBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ImageButton backButton, @NonNull ImageButton captureButton,
      @NonNull ImageButton switchButton, @NonNull ConstraintLayout parent,
      @NonNull ImageButton photoViewButton) {
    this.rootLayout = rootLayout;
    this.backButton = backButton;
    this.captureButton = captureButton;
    this.switchButton = switchButton;
    this.photoViewButton = photoViewButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static CameraUiContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.camera_ui_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraUiContainerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id holding the first
    // view not found; for example, if back_button exists but camera_capture_button does not, the
    // error names camera_capture_button and the later buttons are never searched.
    missingId: {
      id = R.id.back_button;
      ImageButton backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.camera_capture_button;
      ImageButton captureButton = rootView.findViewById(id);
      if (captureButton == null) {
        break missingId;
      }

      id = R.id.camera_switch_button;
      ImageButton switchButton = rootView.findViewById(id);
      if (switchButton == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout; any other view type throws ClassCastException
      // here, before photo_view_button is checked.
      ConstraintLayout parent = (ConstraintLayout) rootView;

      id = R.id.photo_view_button;
      ImageButton photoViewButton = rootView.findViewById(id);
      if (photoViewButton == null) {
        break missingId;
      }

      return new CameraUiContainerBinding((ConstraintLayout) rootView, backButton, captureButton,
          switchButton, parent, photoViewButton);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

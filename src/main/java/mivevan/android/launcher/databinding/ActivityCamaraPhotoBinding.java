/*
 * Inflates the camera-photo activity layout and wraps its root, which is itself a
 * FragmentContainerView, so callers can reach the same view as the root and as fragmentContainer.
 * Both inflate overloads end in bind, which does no ID lookup and only casts the root.
 */
package mivevan.android.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.zenvelix.rseller2.R;

import java.util.Objects;

public final class ActivityCamaraPhotoBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  private ActivityCamaraPhotoBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCamaraPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the inflater has no container to supply layout params, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCamaraPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_camara_photo, parent, false);
    // Inflation always passes false and attaches here instead, so with attachToParent true a null
    // parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCamaraPhotoBinding bind(@NonNull View rootView) {
    Objects.requireNonNull(rootView, "rootView");
    // A root that is not a FragmentContainerView throws ClassCastException here, after the null
    // check above.
    FragmentContainerView fragmentContainer = (FragmentContainerView) rootView;

    return new ActivityCamaraPhotoBinding((FragmentContainerView) rootView, fragmentContainer);
  }
}

/*
 * Inflates the camera-video activity layout, whose root is a FragmentContainerView, and wraps it
 * so the same view serves as both getRoot and fragmentContainer. The one-argument inflate
 * delegates to the three-argument one, which hands the root to bind.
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

public final class ActivityCamaraVideoBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  private ActivityCamaraVideoBinding(@NonNull FragmentContainerView rootView,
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
  public static ActivityCamaraVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent inflates the layout free-standing, with no container to supply layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCamaraVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_camara_video, parent, false);
    // attachToParent only triggers this manual addView; a null parent here throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCamaraVideoBinding bind(@NonNull View rootView) {
    // Null is rejected before the cast; a root of another type throws ClassCastException instead.
    Objects.requireNonNull(rootView, "rootView");
    FragmentContainerView fragmentContainer = (FragmentContainerView) rootView;

    return new ActivityCamaraVideoBinding((FragmentContainerView) rootView, fragmentContainer);
  }
}

/*
 * Inflates the permission fragment layout, whose root is a FrameLayout, and wraps it; the binding
 * exposes nothing but getRoot. bind performs no ID lookups, only a null check and a cast.
 */
package mivevan.android.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenvelix.rseller2.R;

import java.util.Objects;

public final class FragmentPermissionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentPermissionBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout permissionFragmentContainer) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_permission, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPermissionBinding bind(@NonNull View rootView) {
    // Fails fast with a NullPointerException carrying the message rootView; a root that is not a
    // FrameLayout throws ClassCastException on the next line.
    Objects.requireNonNull(rootView, "rootView");
    FrameLayout permissionFragmentContainer = (FrameLayout) rootView;

    return new FragmentPermissionBinding((FrameLayout) rootView, permissionFragmentContainer);
  }
}

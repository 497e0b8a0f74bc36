/*
 * Inflates the gallery fragment layout and binds its back and finish buttons, the cutout safe-area
 * ConstraintLayout and the photo ViewPager2. bind looks up those four IDs in order and builds the
 * binding only if all are found, otherwise throwing with the first missing name.
 */
package mivevan.android.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.zenvelix.rseller2.R;

public final class FragmentGalleryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Button finishButton;

  @NonNull
  public final ConstraintLayout safeAreaLayout;

  @NonNull
  public final ViewPager2 photoViewPager;

  private FragmentGalleryBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ImageButton backButton, @NonNull Button finishButton,
      @NonNull ConstraintLayout safeAreaLayout, @NonNull ViewPager2 photoViewPager) {
    this.rootLayout = rootLayout;
    this.backButton = backButton;
    this.finishButton = finishButton;
    this.safeAreaLayout = safeAreaLayout;
    this.photoViewPager = photoViewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGalleryBinding bind(@NonNull View rootView) {
    int id;
    // The ID is recorded before each search, so breaking out leaves the failing one in id; if
    // cutout_safe_area is missing after both buttons were found, the message names
    // cutout_safe_area and photo_view_pager is never searched.
    missingId: {
      id = R.id.back_button;
      ImageButton backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btn_finish;
      Button finishButton = rootView.findViewById(id);
      if (finishButton == null) {
        break missingId;
      }

      id = R.id.cutout_safe_area;
      // The safe-area container is a nested ConstraintLayout found by ID, separate from the root.
      ConstraintLayout safeAreaLayout = rootView.findViewById(id);
      if (safeAreaLayout == null) {
        break missingId;
      }

      id = R.id.photo_view_pager;
      ViewPager2 photoViewPager = rootView.findViewById(id);
      if (photoViewPager == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all four lookups succeed; another
      // root type throws ClassCastException.
      return new FragmentGalleryBinding((ConstraintLayout) rootView, backButton, finishButton,
          safeAreaLayout, photoViewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Implements ViewBinding with a RelativeLayout root field returned by getRoot, and declares no
 * inflate or bind methods.
 */
package mivevan.android.launcher.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class WebviewNavigationViewBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootLayout;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }
}

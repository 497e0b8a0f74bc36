/*
 * Implements ViewBinding by returning its one LinearLayout root field; no static inflate or bind
 * methods exist.
 */
package mivevan.android.launcher.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VideoQualityItemBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootLayout;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }
}

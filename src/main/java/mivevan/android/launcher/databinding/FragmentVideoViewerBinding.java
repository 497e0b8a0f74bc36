/*
 * Inflates the video viewer fragment layout and binds its back and finish buttons, the VideoView
 * and its tips text. bind resolves the four IDs in order, casts the FrameLayout root only after
 * all are found, and throws naming the first absent ID.
 */
package mivevan.android.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenvelix.rseller2.R;

public final class FragmentVideoViewerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootLayout;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Button finishButton;

  @NonNull
  public final VideoView videoViewer;

  @NonNull
  public final TextView videoViewerTips;

  private FragmentVideoViewerBinding(@NonNull FrameLayout rootLayout,
      @NonNull ImageButton backButton, @NonNull Button finishButton,
      @NonNull VideoView videoViewer, @NonNull TextView videoViewerTips,
      @NonNull FrameLayout parent) {
    this.rootLayout = rootLayout;
    this.backButton = backButton;
    this.finishButton = finishButton;
    this.videoViewer = videoViewer;
    this.videoViewerTips = videoViewerTips;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentVideoViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_video_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoViewerBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each findViewById, so a break carries the missing view's ID to the
    // error below; for example, a layout without video_viewer_tips passes three lookups and then
    // reports video_viewer_tips.
    missingId: {
      id = R.id.back_button;
      ImageButton backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.tv_finish;
      Button finishButton = rootView.findViewById(id);
      if (finishButton == null) {
        break missingId;
      }

      id = R.id.video_viewer;
      // The lookup is typed VideoView; a view with this ID of another type fails the assignment
      // with ClassCastException.
      VideoView videoViewer = rootView.findViewById(id);
      if (videoViewer == null) {
        break missingId;
      }

      id = R.id.video_viewer_tips;
      TextView videoViewerTips = rootView.findViewById(id);
      if (videoViewerTips == null) {
        break missingId;
      }

      // The cast runs last, so a root that is not a FrameLayout throws ClassCastException only
      // after every child was found.
      FrameLayout parent = (FrameLayout) rootView;

      return new FragmentVideoViewerBinding((FrameLayout) rootView, backButton, finishButton,
          videoViewer, videoViewerTips, parent);
    }
    // getResourceName yields the full name for the numeric id kept from the failed step.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

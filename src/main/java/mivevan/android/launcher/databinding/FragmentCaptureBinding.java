/*
 * Inflates the capture fragment layout and binds its preview, recording controls, audio checkbox,
 * quality list, status text and timer text. inflate passes the new root to bind, which checks
 * eleven IDs one by one in a fixed order, two of them guidelines, and casts the root to
 * ConstraintLayout between the fifth and sixth lookups. Only when every lookup succeeds is the
 * binding built; the first failure stops the search and is reported by its resource name.
 */
package mivevan.android.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenvelix.rseller2.R;

public final class FragmentCaptureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final CheckBox audioSelection;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton cameraButton;

  @NonNull
  public final ImageButton captureButton;

  @NonNull
  public final TextView captureStatus;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final RecyclerView qualitySelection;

  @NonNull
  public final ImageButton stopButton;

  @NonNull
  public final TextView timeView;

  /**
   * Of the arguments, the root and the nine views exposed as public fields are assigned.
   */
  private FragmentCaptureBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull CheckBox audioSelection, @NonNull ImageButton backButton,
      @NonNull ImageButton cameraButton, @NonNull ImageButton captureButton,
      @NonNull TextView captureStatus, @NonNull ConstraintLayout parent,
      @NonNull Guideline horizontalGuideline, @NonNull PreviewView previewView,
      @NonNull RecyclerView qualitySelection, @NonNull ImageButton stopButton,
      @NonNull TextView timeView, @NonNull Guideline verticalGuideline) {
    this.rootLayout = rootLayout;
    this.audioSelection = audioSelection;
    this.backButton = backButton;
    this.cameraButton = cameraButton;
    this.captureButton = captureButton;
    this.captureStatus = captureStatus;
    this.previewView = previewView;
    this.qualitySelection = qualitySelection;
    this.stopButton = stopButton;
    this.timeView = timeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a non-null parent supply layout params;
    // attachment, if requested, happens on the next lines.
    View root = inflater.inflate(R.layout.fragment_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCaptureBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes the ID before findViewById, so after any break id names the view that was
    // missing; with audio_selection present but back_button absent, the search stops at the second
    // step, the message names back_button, and the later views stay unchecked.
    missingId: {
      id = R.id.audio_selection;
      CheckBox audioSelection = rootView.findViewById(id);
      if (audioSelection == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageButton backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.camera_button;
      ImageButton cameraButton = rootView.findViewById(id);
      if (cameraButton == null) {
        break missingId;
      }

      id = R.id.capture_button;
      ImageButton captureButton = rootView.findViewById(id);
      if (captureButton == null) {
        break missingId;
      }

      id = R.id.capture_status;
      TextView captureStatus = rootView.findViewById(id);
      if (captureStatus == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after the first five
      // views were already found.
      ConstraintLayout parent = (ConstraintLayout) rootView;

      // The guidelines are required like the widgets: if either is absent, bind throws for its ID.
      id = R.id.horizontal_guideline;
      Guideline horizontalGuideline = rootView.findViewById(id);
      if (horizontalGuideline == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = rootView.findViewById(id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.quality_selection;
      RecyclerView qualitySelection = rootView.findViewById(id);
      if (qualitySelection == null) {
        break missingId;
      }

      id = R.id.stop_button;
      ImageButton stopButton = rootView.findViewById(id);
      if (stopButton == null) {
        break missingId;
      }

      // The timer TextView is stored as timeView although its ID is tv_time.
      id = R.id.tv_time;
      TextView timeView = rootView.findViewById(id);
      if (timeView == null) {
        break missingId;
      }

      id = R.id.vertical_guideline;
      Guideline verticalGuideline = rootView.findViewById(id);
      if (verticalGuideline == null) {
        break missingId;
      }

      return new FragmentCaptureBinding((ConstraintLayout) rootView, audioSelection, backButton,
          cameraButton, captureButton, captureStatus, parent, horizontalGuideline, previewView,
          qualitySelection, stopButton, timeView, verticalGuideline);
    }
    // Builds the error text from the full resource name of whichever ID was last assigned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

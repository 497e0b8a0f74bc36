/*
 * Builds the navigation action from the video viewer back to the capture screen. It carries the
 * required captureTime string under the key "captureTime", the same key CaptureFragmentArgs reads.
 * Equality and hashing use both that value and the action id.
 */
package mivevan.android.launcher.camera.video;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.zenvelix.rseller2.R;

import java.util.HashMap;

public class VideoViewerFragmentDirections {
  private VideoViewerFragmentDirections() {
  }

  /**
   * Only way to create the action, because its constructor is private.
   */
  @NonNull
  public static ActionVideoViewerToCapture actionVideoViewerToCapture(
      @NonNull String captureTime) {
    return new ActionVideoViewerToCapture(captureTime);
  }

  public static class ActionVideoViewerToCapture implements NavDirections {
    /**
     * Raw argument map. The constructor always fills it with a non-null "captureTime".
     */
    private final HashMap arguments = new HashMap();

    private ActionVideoViewerToCapture(@NonNull String captureTime) {
      // The annotation does not stop a null at runtime, so this check rejects one with
      // IllegalArgumentException.
      if (captureTime == null) {
        throw new IllegalArgumentException("Argument \"captureTime\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("captureTime", captureTime);
    }

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Bundle getArguments() {
      // A fresh Bundle is built on each call. The key is written only while the map holds it, and
      // the constructor always puts it there.
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("captureTime")) {
        String captureTime = (String) arguments.get("captureTime");
        __outBundle.putString("captureTime", captureTime);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      // Resource id of the viewer-to-capture action in the navigation graph.
      return R.id.action_video_viewer_to_capture;
    }

    @SuppressWarnings("unchecked")
      @NonNull
    public String getCaptureTime() {
      return (String) arguments.get("captureTime");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionVideoViewerToCapture that = (ActionVideoViewerToCapture) object;
      // Since the constructor always stores the key, this check differs only if one map was
      // changed elsewhere.
      if (arguments.containsKey("captureTime") != that.arguments.containsKey("captureTime")) {
        return false;
      }
      if (getCaptureTime() != null ? !getCaptureTime().equals(that.getCaptureTime()) : that.getCaptureTime() != null) {
        return false;
      }
      // Equal times do not make two actions equal when their action ids differ.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // With a captureTime hash h and action id d, the result is 31 * (31 + h) + d.
      result = 31 * result + (getCaptureTime() != null ? getCaptureTime().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionVideoViewerToCapture(actionId=" + getActionId() + "){"
          + "captureTime=" + getCaptureTime()
          + "}";
    }
  }
}

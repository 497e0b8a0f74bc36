/*
 * Provides the navigation action from the photo permissions screen to the camera screen. The
 * action carries no arguments, only its resource action id.
 */
package mivevan.android.launcher.camera.photo;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.zenvelix.rseller2.R;

public class PermissionsPhotoFragmentDirections {
  private PermissionsPhotoFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionPermissionsToCamera() {
    return new ActionOnlyNavDirections(R.id.action_permissions_to_camera);
  }
}

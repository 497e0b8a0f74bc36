/*
 * Holds the one required "captureTime" string handed to the capture screen. It is read from a
 * navigation Bundle by fromBundle and written back by toBundle. Equality and hashing depend only
 * on that value.
 */
package mivevan.android.launcher.camera.video;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class CaptureFragmentArgs implements NavArgs {
  /**
   * Raw map keyed by argument name. After fromBundle succeeds, it always holds a non-null
   * "captureTime".
   */
  private final HashMap arguments = new HashMap();

  /**
   * Both constructors are private, so fromBundle is the only way to get an instance.
   */
  private CaptureFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private CaptureFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static CaptureFragmentArgs fromBundle(@NonNull Bundle bundle) {
    CaptureFragmentArgs __result = new CaptureFragmentArgs();
    // Makes the bundle use this class's loader if it has to unparcel its values.
    bundle.setClassLoader(CaptureFragmentArgs.class.getClassLoader());
    // A missing key and a null value both throw IllegalArgumentException, so no instance is ever
    // built without a captureTime.
    if (bundle.containsKey("captureTime")) {
      String captureTime;
      captureTime = bundle.getString("captureTime");
      if (captureTime == null) {
        throw new IllegalArgumentException("Argument \"captureTime\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("captureTime", captureTime);
    } else {
      throw new IllegalArgumentException("Required argument \"captureTime\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getCaptureTime() {
    return (String) arguments.get("captureTime");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __outBundle = new Bundle();
    // A Bundle built by fromBundle comes back from toBundle with the same "captureTime" string, so
    // the two round-trip.
    if (arguments.containsKey("captureTime")) {
      String captureTime = (String) arguments.get("captureTime");
      __outBundle.putString("captureTime", captureTime);
    }
    return __outBundle;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    CaptureFragmentArgs that = (CaptureFragmentArgs) object;
    if (arguments.containsKey("captureTime") != that.arguments.containsKey("captureTime")) {
      return false;
    }
    // The comparison stays correct even when either side's value is null.
    if (getCaptureTime() != null ? !getCaptureTime().equals(that.getCaptureTime()) : that.getCaptureTime() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // For example, a captureTime of "a" (hash 97) gives 31 * 1 + 97 = 128.
    result = 31 * result + (getCaptureTime() != null ? getCaptureTime().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "CaptureFragmentArgs{"
        + "captureTime=" + getCaptureTime()
        + "}";
  }

  public static class Builder {
  }
}

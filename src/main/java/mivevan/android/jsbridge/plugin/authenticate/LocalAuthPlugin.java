/*
 * Answers device-authentication queries and runs authentication against a bound FragmentActivity.
 * bindActivity must be called first: it stores a weak activity reference and fetches the
 * BiometricManager, KeyguardManager and Lifecycle that the other methods read. authenticate checks
 * its preconditions, sets inProgress, and hands off to an AuthenticationHelper whose completion
 * handler calls finishAuth. finishAuth clears inProgress with compare-and-set so that each run
 * reports its result at most once.
 */
package mivevan.android.jsbridge.plugin.authenticate;

import static android.hardware.biometrics.BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE;
import static android.hardware.biometrics.BiometricManager.BIOMETRIC_SUCCESS;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager.Authenticators;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.taobao.trip.commonbusiness.biometric.BiometricManager;

import mivevan.android.jsbridge.plugin.authenticate.Messages.AuthClassification;
import mivevan.android.jsbridge.plugin.authenticate.Messages.AuthOptions;
import mivevan.android.jsbridge.plugin.authenticate.Messages.AuthResult;
import mivevan.android.jsbridge.plugin.authenticate.Messages.AuthStrings;
import mivevan.android.jsbridge.plugin.authenticate.Messages.Result;

import io.flutter.plugin.common.PluginRegistry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Local authentication through biometrics or the device credential. */
public class LocalAuthPlugin {
  /**
   * Assigned only in bindActivity; while it is null, the enrollment and hardware checks return
   * false.
   */
  private BiometricManager biometricManager;
  private KeyguardManager keyguardManager;
  private Lifecycle lifecycle;
  /**
   * A weak reference so the plugin doesn't keep the activity alive; getActivity returns null once
   * it is collected.
   */
  private WeakReference<FragmentActivity> activityRef;
  private AuthenticationHelper authHelper;

  /** Whether an authentication is currently running. */
  @VisibleForTesting final AtomicBoolean inProgress = new AtomicBoolean(false);

  public LocalAuthPlugin() {
    // Handles the result of the device credential screen; the listener is created but not kept.
    new PluginRegistry.ActivityResultListener() {
      @Override
      public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any other request code is ignored and false is returned.
        if (requestCode == 221) {
          // RESULT_OK with a stored pendingResult reports SUCCESS, and every other result code
          // reports FAILURE; pendingResult is then cleared so a later result can't reuse it.
          if (resultCode == Activity.RESULT_OK) {
            if (pendingResult != null) {
              finishAuth(pendingResult, AuthResult.SUCCESS);
            } else {
              finishAuth(pendingResult, AuthResult.FAILURE);
            }
          } else {
            finishAuth(pendingResult, AuthResult.FAILURE);
          }
          pendingResult = null;
        }
        return false;
      }
    };
  }

  /**
   * The result reported when the credential screen returns, cleared after each handled result.
   */
  Result<AuthResult> pendingResult;

  private boolean isBiometricEnrolled() {
    if (biometricManager == null) {
      return false;
    }
    // Enrolled means a weak biometric can authenticate now; hasBiometricHardware instead accepts
    // any status but no-hardware, so a sensor with nothing enrolled still counts as hardware.
    return (biometricManager.canAuthenticate(Authenticators.BIOMETRIC_WEAK) == BIOMETRIC_SUCCESS);
  }

  private boolean hasBiometricHardware() {
    if (biometricManager == null) {
      return false;
    }
    return (biometricManager.canAuthenticate(Authenticators.BIOMETRIC_WEAK) != BIOMETRIC_ERROR_NO_HARDWARE);
  }

  public void authenticate(
      @NonNull AuthOptions options,
      @NonNull AuthStrings strings,
      @NonNull Result<AuthResult> result) {

    // Start authentication if there isn't already an ongoing transaction
    if (this.inProgress.get()) {
      // A second call while one is running is answered immediately, and the running one is left
      // untouched.
      result.success(AuthResult.ERROR_ALREADY_IN_PROGRESS);
      return;
    }

    // Ensure we have an activity on which to attach the invisible
    // fragment for biometric authentication to work
    if (getActivity() == null || getActivity().isFinishing()) {
      // Early exits report an error code through result.success instead of throwing.
      result.success(AuthResult.ERROR_NO_ACTIVITY);
      return;
    }

    if (!(getActivity() instanceof FragmentActivity)) {
      result.success(AuthResult.ERROR_NOT_FRAGMENT_ACTIVITY);
      return;
    }

    // Requires either a secure lock screen or an enrolled biometric.
    if (!this.isDeviceSupported()) {
      result.success(AuthResult.ERROR_NOT_AVAILABLE); // Biometrics and deviceCredential auth
      // unavailable
      return;
    }

    final AuthenticationHelper.AuthCompletionHandler completionHandler =
        this.createAuthCompletionHandler(result);
    // Set only after every check passes, so an early rejection leaves the flag false for the next
    // call.
    this.inProgress.set(true);

    // Credentials are allowed only when biometricOnly is off and the device supports them;
    // biometricOnly false on a device with a PIN gives allowCredentials true.
    this.startAuthentication(
        options,
        strings,
        !options.getBiometricOnly() && this.isDeviceCredentialSupported(),
        completionHandler);
  }

  @VisibleForTesting
  public boolean isDeviceCredentialSupported() {
    // Below API R the answer comes from isDeviceSecure instead of
    // canAuthenticate(DEVICE_CREDENTIAL).
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
      return isDeviceSecure();
    }

    if (biometricManager == null) {
      return false;
    }
    return biometricManager.canAuthenticate(Authenticators.DEVICE_CREDENTIAL) == BIOMETRIC_SUCCESS;
  }

  @NonNull
  @VisibleForTesting
  public AuthenticationHelper.AuthCompletionHandler createAuthCompletionHandler(
      @NonNull final Result<AuthResult> result) {
    // The handler only forwards to finishAuth, so the inProgress reset and one-shot delivery apply
    // to every helper result.
    return new AuthenticationHelper.AuthCompletionHandler() {
      @Override
      public void onResult(AuthResult authResult) {
        finishAuth(result, authResult);
      }
    };
  }

  @NonNull
  public Boolean isBiometricSupported() {

    // Reports whether a sensor is present, not whether anything is enrolled.
    return (this.hasBiometricHardware());
  }

  @VisibleForTesting
  final FragmentActivity getActivity() {
    // Throws NullPointerException if bindActivity hasn't run, since activityRef is assigned only
    // there.
    return activityRef.get();
  }

  @NonNull
  public List<AuthClassification> getAvailableBiometrics() {
    ArrayList<AuthClassification> types = new ArrayList<>();

    // Reads biometricManager directly, so bindActivity must have run; each class is checked on its
    // own, giving [WEAK, STRONG] when both pass and an empty list when neither does.
    if (biometricManager.canAuthenticate(Authenticators.BIOMETRIC_WEAK) == BIOMETRIC_SUCCESS) {
      types.add(AuthClassification.WEAK);
    }

    if (biometricManager.canAuthenticate(Authenticators.BIOMETRIC_STRONG) == BIOMETRIC_SUCCESS) {
      types.add(AuthClassification.STRONG);
    }

    return types;
  }

  @VisibleForTesting
  public boolean isDeviceSecure() {
    if (keyguardManager == null) {
      return false;
    }

    // KeyguardManager.isDeviceSecure exists from API M, so older versions get false.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && keyguardManager.isDeviceSecure();
  }

  @NonNull
  public Boolean isDeviceSupported() {
    // A device with biometric hardware but nothing enrolled and no secure lock screen returns
    // false.
    return this.isDeviceSecure() || this.isBiometricEnrolled();
  }

  void finishAuth(Result<AuthResult> result, AuthResult code) {
    // The first finisher flips the flag from true to false and reports; later calls for the same
    // run see false and are dropped.
    if (this.inProgress.compareAndSet(true, false)) { // If we were the one to flip the boolean
      result.success(code);
    }
  }

  @VisibleForTesting
  public void startAuthentication(
      @NonNull AuthOptions options,
      @NonNull AuthStrings strings,
      boolean allowCredentials,
      @NonNull final AuthenticationHelper.AuthCompletionHandler completionHandler) {
    // Each start replaces the previous helper, and it takes the lifecycle and activity stored by
    // bindActivity.
    this.authHelper =
        new AuthenticationHelper(
            this.lifecycle,
            this.getActivity(),
            options,
            strings,
            completionHandler,
            allowCredentials);
    this.authHelper.authenticate();
  }

  public void bindActivity(FragmentActivity activity) {
    // A null activity leaves any earlier binding in place, or the fields null if nothing was
    // bound.
    if (activity == null) return;
    this.activityRef = new WeakReference<>(activity);
    // The keyguard service is looked up on the base context, while the biometric manager is built
    // from the activity itself.
    Context context = activity.getBaseContext();
    this.biometricManager = BiometricManager.from(activity);
    this.keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    this.lifecycle = activity.getLifecycle();
  }
}

package mivevan.android.jsbridge.plugin.authenticate;

import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import mivevan.android.jsbridge.plugin.authenticate.Messages.AuthOptions;
import mivevan.android.jsbridge.plugin.authenticate.Messages.AuthResult;
import mivevan.android.jsbridge.plugin.authenticate.Messages.AuthStrings;

/**
 * Shows the system biometric prompt for one authentication and hands its outcome to the
 * completion handler.
 */
class AuthenticationHelper extends BiometricPrompt.AuthenticationCallback {

  /** Receives the outcome of the authentication. */
  interface AuthCompletionHandler {
    void onResult(AuthResult authResult);
  }

  private final Lifecycle lifecycle;
  private final FragmentActivity activity;
  private final AuthOptions options;
  private final AuthStrings strings;
  private final AuthCompletionHandler completionHandler;
  private final boolean allowCredentials;
  private CancellationSignal cancellationSignal;

  AuthenticationHelper(Lifecycle lifecycle, FragmentActivity activity, AuthOptions options,
      AuthStrings strings, AuthCompletionHandler completionHandler, boolean allowCredentials) {
    this.lifecycle = lifecycle;
    this.activity = activity;
    this.options = options;
    this.strings = strings;
    this.completionHandler = completionHandler;
    this.allowCredentials = allowCredentials;
  }

  void authenticate() {
    BiometricPrompt.Builder builder = new BiometricPrompt.Builder(activity)
        .setTitle(strings.getSignInTitle())
        .setSubtitle(strings.getReason())
        .setDescription(strings.getBiometricHint())
        .setConfirmationRequired(options.getSensitiveTransaction());
    if (allowCredentials) {
      builder.setDeviceCredentialAllowed(true);
    } else {
      builder.setNegativeButton(strings.getCancelButton(), activity.getMainExecutor(),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              completionHandler.onResult(AuthResult.FAILURE);
            }
          });
    }
    cancellationSignal = new CancellationSignal();
    builder.build().authenticate(cancellationSignal, activity.getMainExecutor(), this);
  }

  void stopAuthentication() {
    if (cancellationSignal != null) {
      cancellationSignal.cancel();
      cancellationSignal = null;
    }
  }

  @Override
  public void onAuthenticationError(int errorCode, CharSequence errString) {
    switch (errorCode) {
      case BiometricPrompt.BIOMETRIC_ERROR_NO_DEVICE_CREDENTIAL:
      case BiometricPrompt.BIOMETRIC_ERROR_HW_UNAVAILABLE:
      case BiometricPrompt.BIOMETRIC_ERROR_HW_NOT_PRESENT:
        completionHandler.onResult(AuthResult.ERROR_NOT_AVAILABLE);
        break;
      case BiometricPrompt.BIOMETRIC_ERROR_NO_BIOMETRICS:
        completionHandler.onResult(AuthResult.ERROR_NOT_ENROLLED);
        break;
      case BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT:
        completionHandler.onResult(AuthResult.ERROR_LOCKED_OUT_TEMPORARILY);
        break;
      case BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT:
        completionHandler.onResult(AuthResult.ERROR_LOCKED_OUT_PERMANENTLY);
        break;
      default:
        completionHandler.onResult(AuthResult.FAILURE);
        break;
    }
    stopAuthentication();
  }

  @Override
  public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
    completionHandler.onResult(AuthResult.SUCCESS);
    stopAuthentication();
  }

  @Override
  public void onAuthenticationFailed() {
  }
}

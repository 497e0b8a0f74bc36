package mivevan.android.jsbridge.plugin.authenticate;

/**
 * The values that the authenticate bridge passes to LocalAuthPlugin and gets back from it.
 */
public class Messages {

  /** The outcome of one authentication; index is what the page receives as "status". */
  public enum AuthResult {
    SUCCESS(0),
    FAILURE(1),
    ERROR_ALREADY_IN_PROGRESS(2),
    ERROR_NO_ACTIVITY(3),
    ERROR_NOT_FRAGMENT_ACTIVITY(4),
    ERROR_NOT_AVAILABLE(5),
    ERROR_NOT_ENROLLED(6),
    ERROR_LOCKED_OUT_TEMPORARILY(7),
    ERROR_LOCKED_OUT_PERMANENTLY(8);

    final int index;

    AuthResult(int index) {
      this.index = index;
    }
  }

  /** The strength class of an enrolled biometric. */
  public enum AuthClassification {
    WEAK,
    STRONG
  }

  public interface Result<T> {
    void success(T result);
  }

  /** How the page wants to authenticate. */
  public static class AuthOptions {
    private boolean biometricOnly;
    private boolean sensitiveTransaction;
    private boolean sticky;
    private boolean useErrorDialogs;

    public boolean getBiometricOnly() { return biometricOnly; }
    public void setBiometricOnly(boolean value) { this.biometricOnly = value; }
    public boolean getSensitiveTransaction() { return sensitiveTransaction; }
    public void setSensitiveTransaction(boolean value) { this.sensitiveTransaction = value; }
    public boolean getSticky() { return sticky; }
    public void setSticky(boolean value) { this.sticky = value; }
    public boolean getUseErrorDialogs() { return useErrorDialogs; }
    public void setUseErrorDialogs(boolean value) { this.useErrorDialogs = value; }
  }

  /** The texts of the prompt and its dialogs. */
  public static class AuthStrings {
    private String reason;
    private String biometricHint;
    private String biometricNotRecognized;
    private String biometricRequiredTitle;
    private String cancelButton;
    private String deviceCredentialsRequiredTitle;
    private String deviceCredentialsSetupDescription;
    private String settingsButton;
    private String settingsDescription;
    private String signInTitle;

    public String getReason() { return reason; }
    public void setReason(String value) { this.reason = value; }
    public String getBiometricHint() { return biometricHint; }
    public void setBiometricHint(String value) { this.biometricHint = value; }
    public String getBiometricNotRecognized() { return biometricNotRecognized; }
    public void setBiometricNotRecognized(String value) { this.biometricNotRecognized = value; }
    public String getBiometricRequiredTitle() { return biometricRequiredTitle; }
    public void setBiometricRequiredTitle(String value) { this.biometricRequiredTitle = value; }
    public String getCancelButton() { return cancelButton; }
    public void setCancelButton(String value) { this.cancelButton = value; }
    public String getDeviceCredentialsRequiredTitle() { return deviceCredentialsRequiredTitle; }
    public void setDeviceCredentialsRequiredTitle(String value) { this.deviceCredentialsRequiredTitle = value; }
    public String getDeviceCredentialsSetupDescription() { return deviceCredentialsSetupDescription; }
    public void setDeviceCredentialsSetupDescription(String value) { this.deviceCredentialsSetupDescription = value; }
    public String getSettingsButton() { return settingsButton; }
    public void setSettingsButton(String value) { this.settingsButton = value; }
    public String getSettingsDescription() { return settingsDescription; }
    public void setSettingsDescription(String value) { this.settingsDescription = value; }
    public String getSignInTitle() { return signInTitle; }
    public void setSignInTitle(String value) { this.signInTitle = value; }
  }
}

package mivevan.android.login;

public final class BuildConfig {
  static {
    Boolean.parseBoolean("true");
  }
}

package mivevan.android.uikit;

public final class BuildConfig {
  static {
    java.lang.Boolean.parseBoolean("true");
  }
}

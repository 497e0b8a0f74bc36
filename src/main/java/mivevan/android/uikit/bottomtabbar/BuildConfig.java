package mivevan.android.uikit.bottomtabbar;

public final class BuildConfig {
  static {
    Boolean.parseBoolean("true");
  }
}

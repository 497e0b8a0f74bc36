package mivevan.android.launchman;

public final class BuildConfig {
  static {
    Boolean.parseBoolean("true");
  }
}

package mivevan.android.configcenter;

public final class BuildConfig {
  static {
    Boolean.parseBoolean("true");
  }
}

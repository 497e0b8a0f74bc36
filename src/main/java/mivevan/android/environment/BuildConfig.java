package mivevan.android.environment;

public final class BuildConfig {
  static {
    Boolean.parseBoolean("true");
  }
}

package mivevan.android.router;

public final class BuildConfig {
  static {
    Boolean.parseBoolean("true");
  }
}

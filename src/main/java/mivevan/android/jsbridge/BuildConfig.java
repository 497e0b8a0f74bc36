package mivevan.android.jsbridge;

public final class BuildConfig {
  static {
    Boolean.parseBoolean("true");
  }
}

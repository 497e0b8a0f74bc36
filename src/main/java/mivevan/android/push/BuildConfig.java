package mivevan.android.push;

public final class BuildConfig {
  static {
    Boolean.parseBoolean("true");
  }
}

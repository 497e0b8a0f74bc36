package mivevan.android.page;

public final class BuildConfig {
  static {
    Boolean.parseBoolean("true");
  }
}

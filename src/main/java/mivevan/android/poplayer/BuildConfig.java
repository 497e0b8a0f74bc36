package mivevan.android.poplayer;

public final class BuildConfig {
  static {
    Boolean.parseBoolean("true");
  }
}

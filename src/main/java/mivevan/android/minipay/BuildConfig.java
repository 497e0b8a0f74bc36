package mivevan.android.minipay;

public final class BuildConfig {
  static {
    Boolean.parseBoolean("true");
  }
}

package mivevan.android.uikit.iconfont;

public final class BuildConfig {
  static {
    Boolean.parseBoolean("true");
  }
}

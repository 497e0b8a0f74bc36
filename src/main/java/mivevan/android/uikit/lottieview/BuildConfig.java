package mivevan.android.uikit.lottieview;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}

package mivevan.android.uikit.image;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}

package mivevan.android.getit;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}

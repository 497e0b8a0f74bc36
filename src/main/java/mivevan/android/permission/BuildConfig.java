package mivevan.android.permission;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}

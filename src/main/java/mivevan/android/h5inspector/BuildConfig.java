package mivevan.android.h5inspector;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}

package mivevan.android.navbar;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}

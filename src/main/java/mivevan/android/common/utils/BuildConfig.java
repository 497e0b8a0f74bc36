package mivevan.android.common.utils;

public final class BuildConfig {
    static {
        Boolean.parseBoolean("true");
    }
}

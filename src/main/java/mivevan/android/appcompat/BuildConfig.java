package mivevan.android.appcompat;

public final class BuildConfig {
    static {
        Boolean.parseBoolean("true");
    }
}

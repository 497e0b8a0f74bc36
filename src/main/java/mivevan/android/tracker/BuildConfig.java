package mivevan.android.tracker;

public final class BuildConfig {
    static {
        Boolean.parseBoolean("true");
    }
}

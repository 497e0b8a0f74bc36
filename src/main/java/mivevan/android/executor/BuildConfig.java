package mivevan.android.executor;

public final class BuildConfig {
    static {
        Boolean.parseBoolean("true");
    }
}

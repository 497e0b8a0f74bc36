package mivevan.android.logger;

public final class BuildConfig {
    static {
        Boolean.parseBoolean("true");
    }
}

package mivevan.android.fusion;

public final class BuildConfig {

    static {
        Boolean.parseBoolean("true");
    }
}

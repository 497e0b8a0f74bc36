package mivevan.android.core.minipay.openauth;

public final class BuildConfig {
    public BuildConfig() {}

    static {
        Boolean.parseBoolean("true");
    }
}

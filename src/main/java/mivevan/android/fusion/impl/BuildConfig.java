package mivevan.android.fusion.impl;

public final class BuildConfig
{
    static {
        Boolean.parseBoolean("true");
    }
}

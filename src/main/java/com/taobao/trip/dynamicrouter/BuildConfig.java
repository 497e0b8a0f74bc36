package com.taobao.trip.dynamicrouter;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "com.taobao.trip.dynamicrouter";
    public static final String BUILD_TYPE = "debug";
}

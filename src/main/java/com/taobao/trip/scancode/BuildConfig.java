package com.taobao.trip.scancode;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.taobao.trip.scancode";
  public static final String BUILD_TYPE = "debug";
  public static final boolean RELEASE_ENV = false;
}

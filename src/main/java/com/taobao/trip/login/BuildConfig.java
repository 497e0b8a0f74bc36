package com.taobao.trip.login;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.taobao.trip.login";
  public static final String BUILD_TYPE = "debug";
}

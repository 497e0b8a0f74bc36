package com.zenvelix.rseller2;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenvelix.rseller2";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2013;
  public static final String VERSION_NAME = "2.1.0";
}

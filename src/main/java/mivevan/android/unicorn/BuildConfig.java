package mivevan.android.unicorn;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  static {
    Boolean.parseBoolean("true");
  }
}

package com.aldeto.isolat;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.aldeto.isolat";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 20018;
  public static final String VERSION_NAME = "5.2.3";
}

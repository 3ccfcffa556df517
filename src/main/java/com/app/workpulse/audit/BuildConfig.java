package com.app.workpulse.audit;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.app.workpulse.audit";
  public static final String BUILD_TYPE = "release";
  public static final String DEVICE_OS = "Android";
  public static final int VERSION_CODE = 25;
  public static final String VERSION_NAME = "5.3.0";
}

package com.calrorio.hajwalah;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calrorio.hajwalah";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.6.5";
  public static final int VERSION_CODE = 192;
}

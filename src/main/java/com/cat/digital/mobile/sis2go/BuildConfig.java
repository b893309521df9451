package com.cat.digital.mobile.sis2go;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cat.digital.mobile.sis2go";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 561;
  public static final String VERSION_NAME = "1.5.0";
}

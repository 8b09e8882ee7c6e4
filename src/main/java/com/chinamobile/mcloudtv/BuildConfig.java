package com.chinamobile.mcloudtv;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.chinamobile.mcloudtv";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "全国";
  public static final int VERSION_CODE = 120;
  public static final String VERSION_NAME = "1.2.0";
}

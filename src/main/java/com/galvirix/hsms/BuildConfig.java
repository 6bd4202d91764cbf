package com.galvirix.hsms;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galvirix.hsms";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 234;
  public static final String VERSION_NAME = "1.9.5";
  public static final String OAK = "YOUR_OAK_KEY";
  public static final String UTSVersion = "37384434463837";
}

package com.ixriza.sdk.component.networkanalytics;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.ixriza.sdk.component.networkanalytics";
  @Deprecated
  public static final String APPLICATION_ID = "com.ixriza.sdk.component.networkanalytics";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "5.3.000";
}

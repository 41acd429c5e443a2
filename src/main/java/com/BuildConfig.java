package com;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.lormelor.rftt";
  
  public static final String BUILD_TYPE = "release";
  
  public static final boolean DEBUG = false;
  
  public static final int VERSION_CODE = 489;
  
  public static final String VERSION_NAME = "4.8.9";
}

package com.ixnebex.lyc.jufeng.game;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ixnebex.lyc.jufeng.game";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "main";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final boolean isDebug = false;
  public static final long nowTime = 1619171027L;
  public static final int waitTime = 3500;
}

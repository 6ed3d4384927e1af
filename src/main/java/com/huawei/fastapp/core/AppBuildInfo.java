/*
 * Fixed build constants for the core package, kept as compile-time static fields in a final class
 * with no methods, so callers read them directly.
 */
package com.huawei.fastapp.core;

public final class AppBuildInfo {

  public static final String BUILD_TYPE = "release";

  public static final String PACKAGE_NAME ="com.huawei.fastapp.core";

  public static final String VERSION_NAME = "11.4.2.300";

  public static final boolean IS_PRERELEASE = false;

  public static final boolean DEBUG = false;

  public static final long BUILD_TIME = 79952L;

  public static final long BUILD_ID = 67284L;

  public static final int VERSION_CODE = 110402300;

  public static final int BUILD_NUMBER = 1078;

}

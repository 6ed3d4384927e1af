/*
 * Holds fixed build identifiers for the account SDK module: build type, debug flag, version code,
 * current, previous and base version names, and package name.
 */
package com.huawei.fastapp.accountsdk;

public final class AccountSdkBuildConfig {
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 110402300;
  public static final String VERSION_NAME = "11.4.2.300";
  public static final String PREVIOUS_VERSION_NAME = "6.1.0.300";
  public static final String BASE_VERSION_NAME = "11.2.1.100";
  public static final String PACKAGE_NAME = "com.huawei.fastapp.accountsdk";
}

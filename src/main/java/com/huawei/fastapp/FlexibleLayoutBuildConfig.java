/*
 * Build-time constants for a release build with debug off, an empty flavor, version code -1 and an
 * empty version name.
 */
package com.huawei.fastapp;

final public class FlexibleLayoutBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.huawei.flexiblelayout.jslite";
  /** @deprecated */
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = PACKAGE_NAME;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}

/*
 * Holds fixed build identifiers for the album module: build type, debug flag, version code,
 * version name and package name.
 */
package com.huawei.fastapp.album;

public final class AlbumBuildConfig {
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 110402300;
  public static final String VERSION_NAME = "11.4.2.300";
  public static final String PACKAGE_NAME = "com.huawei.fastapp.album";
}

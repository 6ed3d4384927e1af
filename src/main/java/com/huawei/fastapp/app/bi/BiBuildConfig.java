/*
 * Fixed build constants for this module: release build type, debugging off, package name and
 * version code and name.
 */
package com.huawei.fastapp.app.bi;

public final class BiBuildConfig {
	public static final String BUILD_TYPE = "release";
	public static final boolean DEBUG_ENABLED = false;
	public static final String PACKAGE_NAME = "com.huawei.fastapp.app.bi";
	public static final int VERSION_CODE = 110402300;
	public static final String VERSION_NAME = "11.4.2.300";
}

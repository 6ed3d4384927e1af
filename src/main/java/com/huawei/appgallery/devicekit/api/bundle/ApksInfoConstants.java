/*
 * Integer type codes 0 to 4 and three target-name strings kept as shared constants; the numbering
 * differs from declaration order, with DPI 2 and ABI 3.
 */
package com.huawei.appgallery.devicekit.api.bundle;

public class ApksInfoConstants {

    public static final int TYPE_MASTER = 1;

    public static final int TYPE_ABI = 3;

    public static final int TYPE_DPI = 2;

    public static final int TYPE_LANGUAGE = 4;

    public static final int TYPE_UNIVERSAL = 0;

    public static final String TARGET_BASE = "base";

    public static final String TARGET_FEATURE = "feature";

    public static final String TARGET_LANG = "language";
}

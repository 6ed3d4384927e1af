/*
 * Decides whether a required platform version code exceeds 1078. Values above 1000000 are split
 * into value/1000 and value%1000.
 */
package com.huawei.fastapp.utils;

/**
 * 版本比较工具
 */
public class VersionUtils {
    public static final int MIN_PLATFORM_VERSION_CODE = 1078;
    private static final String TAG = "VersionUtils";

    /**
     * 版本号比较工具类
     *
     * @param minVersion 比较的最小版本号
     * @return 最小版本号高于当前平台版本时返回 true
     */
    public static boolean isPlatformVersionSupported(int minVersion) {
        boolean isSupported = true;
        FastLogUtils.d(TAG, "min platform version code = " + minVersion);
        if (minVersion > 1000000) {
            // Examples: 1079000 gives 1079, true. 1078000 gives false. 1078001 has a nonzero
            // remainder, true. In the short branch, 1079 is true and 1078 is false.
            if (minVersion / 1000 > MIN_PLATFORM_VERSION_CODE || minVersion % 1000 > 0) {
                isSupported = true;
            } else {
                isSupported = false;
            }
        } else {
            if (minVersion > MIN_PLATFORM_VERSION_CODE) {
                isSupported = true;
            } else {
                isSupported = false;
            }
        }
        return isSupported;
    }
}

package com.huawei.fastapp;

/**
 * Version information of the quick card package.
 */
public class QuickCardVersionInfo {
    /**
     * Values are compiled in, not read from the installed package.
     */
    public static int getVersionCode() {
        return 1000;
    }

    public static String getPackageName() {
        return "com.huawei.quickcard";
    }

    public static String getVersionName() {
        return "11.4.2.204";
    }
}

// Stands in for the maker's secure-coding library under a shrunk name: detect.c is its root check;
// h() tells whether the device is rooted (an su binary in the usual places).
package com.huawei.secure.android.common.detect;

import java.io.File;

public class c {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su",
        "/vendor/bin/su"};

    public static boolean h() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}

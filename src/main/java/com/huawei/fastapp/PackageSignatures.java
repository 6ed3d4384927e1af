package com.huawei.fastapp;

import android.content.pm.PackageManager;
import java.util.List;

public class PackageSignatures {
    public static List getFingerprints(String arg0, PackageManager arg1) {
        return null;
    }

    public static boolean matches(String arg0, PackageManager arg1, Fingerprint arg2) {
        return false;
    }

}

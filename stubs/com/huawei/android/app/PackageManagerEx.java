// Stands in for the maker's OS extras (com.huawei.android.*), answering as a plain device that is not the maker's: app.PackageManagerEx: no preinstalled-app list, no maker features, and no
// system install of APKs.
package com.huawei.android.app;

import java.util.ArrayList;
import java.util.List;

public class PackageManagerEx {
    public static List<String> getScanInstallList() {
        return new ArrayList<>();
    }

    public static boolean scanInstallApk(String path) {
        return false;
    }

    public static boolean hasHwSystemFeature(String feature) {
        return false;
    }
}

// Stands in for the maker's OS extras (com.huawei.android.*), answering as a plain non-maker device: com.huawei.android.app.PackageManagerEx, with only the members this project calls.
// AUTOGEN
package com.huawei.android.app;

import java.util.List;

public class PackageManagerEx {
    public static List<String> getScanInstallList() {
        return new java.util.ArrayList<>();
    }

    public static boolean scanInstallApk(String a0) {
        return false;
    }

    public static boolean hasHwSystemFeature(String a0) {
        return false;
    }
}

// Stands in for the maker's OS extras (com.huawei.android.*), answering as a plain non-maker device: com.huawei.android.os.BuildEx, with only the members this project calls.
// AUTOGEN
package com.huawei.android.os;

public class BuildEx {
    public static Object VERSION;  // TODO type: if ((BuildEx.VERSION.EMUI_SDK_INT >= 25) && PackageManagerEx.hasHwSystemFeature("com.huawei.software
}

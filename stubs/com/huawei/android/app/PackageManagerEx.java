// Stands in for the maker's OS extras (com.huawei.android.*), answering as a plain non-maker device: com.huawei.android.app.PackageManagerEx, with only the members this project calls.
// AUTOSKEL
package com.huawei.android.app;

public class PackageManagerEx {
}

// Stands in for the maker's OS extras (com.huawei.android.*), answering as a plain non-maker device: com.huawei.android.os.SystemPropertiesEx, with only the members this project calls.
// AUTOSKEL
package com.huawei.android.os;

public class SystemPropertiesEx {
}

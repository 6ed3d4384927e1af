// Stands in for the maker's OS extras (com.huawei.android.*), answering as a plain non-maker device: com.huawei.android.powerkit.PowerKitConnection, with only the members this project calls.
// AUTOSKEL
package com.huawei.android.powerkit;

public class PowerKitConnection {
}

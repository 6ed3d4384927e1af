// Stands in for the maker's secure-coding library (com.huawei.secure.android.common): com.huawei.secure.mlkit.net.common.ssl.g, with only the members this project calls.
// AUTOSKEL
package com.huawei.secure.mlkit.net.common.ssl;

public class g {
}

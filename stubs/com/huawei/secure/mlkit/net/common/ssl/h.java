// Stands in for the maker's secure-coding library (com.huawei.secure.android.common): com.huawei.secure.mlkit.net.common.ssl.h, with only the members this project calls.
// AUTOSKEL
package com.huawei.secure.mlkit.net.common.ssl;

public class h {
}

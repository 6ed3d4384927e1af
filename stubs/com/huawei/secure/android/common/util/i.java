// Stands in for the maker's secure-coding library (com.huawei.secure.android.common): com.huawei.secure.android.common.util.i, with only the members this project calls.
// AUTOSKEL
package com.huawei.secure.android.common.util;

public class i {
}

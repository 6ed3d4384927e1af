// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlkit.sdk.quick.MLKitRegister, with only the members this project calls.
package com.huawei.hms.mlkit.sdk.quick;

public class MLKitRegister {
    public static void init() {
    }
}

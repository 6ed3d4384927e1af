// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.translate.internal.FrameworkSource, with only the members this project calls.
package com.huawei.hms.mlsdk.translate.internal;

public class FrameworkSource {
    public static Object instance() {
        return null;
    }
}

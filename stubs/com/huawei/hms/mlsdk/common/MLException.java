// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.common.MLException, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.mlsdk.common;

public class MLException extends Exception {
    public MLException(String a0, int a1) {
    }
}

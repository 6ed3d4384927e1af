// Stands in for the ML kit's copy of the maker's secure-coding library (com.huawei.secure.mlkit.net.common.ssl) under a shrunk name: e is its SecurityCommonException.
package com.huawei.secure.mlkit.net.common.ssl;

public class e extends Exception {
    public e(String message) {
        super(message);
    }
}

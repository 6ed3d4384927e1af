// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.translate.internal.TranslateEngine, with only the members this project calls.
package com.huawei.hms.mlsdk.translate.internal;

import com.huawei.hms.mlsdk.common.MLApplication;

public class TranslateEngine {
    public TranslateEngine(MLApplication a0, String a1, String a2, String a3, String a4, String a5) {
    }
}

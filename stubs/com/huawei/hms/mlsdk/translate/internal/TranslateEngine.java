// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.translate.internal.TranslateEngine, with only the members this project calls.
// Runs one on-device translation in HMS Core's translation service, which is not on this device: translate() fails.
package com.huawei.hms.mlsdk.translate.internal;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;

public class TranslateEngine {
    private final String sourceLang;

    private final String targetLang;

    private final String modelName;

    public TranslateEngine(MLApplication a0, String a1, String a2, String a3, String a4, String a5) {
        this.sourceLang = a1;
        this.targetLang = a2;
        this.modelName = a4;
    }

    public String translate() throws MLException {
        throw new MLException("on-device translation " + sourceLang + "->" + targetLang + " (model " + modelName
                + ") is not available on this device", MLException.UNKNOWN);
    }
}

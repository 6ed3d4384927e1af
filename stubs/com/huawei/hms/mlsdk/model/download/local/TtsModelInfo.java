// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.model.download.local.TtsModelInfo, with only the members this project calls.
// A saved TTS model: its name, version and file hash.
package com.huawei.hms.mlsdk.model.download.local;

public class TtsModelInfo extends ModelInfo {
    public TtsModelInfo(String a0, String a1, String a2) {
        modelName = a0;
        modelVersion = a1;
        hash = a2;
    }
}

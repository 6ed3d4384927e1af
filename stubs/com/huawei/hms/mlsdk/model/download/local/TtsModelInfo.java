// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.model.download.local.TtsModelInfo, with only the members this project calls.
package com.huawei.hms.mlsdk.model.download.local;

public class TtsModelInfo {
    public TtsModelInfo(String a0, String a1, String a2) {
    }
}

// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.model.download.local.ModelInfo, with only the members this project calls.
package com.huawei.hms.mlsdk.model.download.local;

public class ModelInfo {
    public String modelName;

    public String modelVersion;

    public String hash;
}

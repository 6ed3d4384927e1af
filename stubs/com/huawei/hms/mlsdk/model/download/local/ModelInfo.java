// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.model.download.local.ModelInfo, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.mlsdk.model.download.local;

public class ModelInfo {
    public Object modelName;  // TODO type: edit.putString(modelInfo.modelName + "-hash", modelInfo.hash);

    public Object modelVersion;  // TODO type: edit.putString(modelInfo.modelName + "-model_version", modelInfo.modelVersion);

    public Object hash;  // TODO type: edit.putString(modelInfo.modelName + "-hash", modelInfo.hash);
}

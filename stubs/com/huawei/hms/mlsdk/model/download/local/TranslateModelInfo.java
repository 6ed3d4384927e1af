// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.model.download.local.TranslateModelInfo, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.mlsdk.model.download.local;

public class TranslateModelInfo {
    public Object modelName;  // TODO type: editor.putString(modelInfo.modelName + "-hash", modelInfo.modelHash);

    public Object modelVersion;  // TODO type: editor.putString(modelInfo.modelName, modelInfo.modelName + "-" + modelInfo.modelVersion);

    public Object modelHash;  // TODO type: editor.putString(modelInfo.modelName + "-hash", modelInfo.modelHash);
}

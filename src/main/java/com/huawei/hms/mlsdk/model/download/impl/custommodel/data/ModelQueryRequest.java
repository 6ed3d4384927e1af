/*
 * Request that carries an int model type and a model name, both set once through the constructor.
 */
package com.huawei.hms.mlsdk.model.download.impl.custommodel.data;

import com.huawei.hms.ml.common.utils.KeepOriginal;

public class ModelQueryRequest{

    @KeepOriginal
    public int modelType;
    @KeepOriginal
    public String modelName;

    public ModelQueryRequest(int modelType, String modelName) {
        this.modelType = modelType;
        this.modelName = modelName;
    }

    @Override
    public String toString() {
        // Quotes the name but prints the int bare; for example, type 3 and name abc give
        // ModelQueryRequest{modelType=3, modelName='abc'}.
        return "ModelQueryRequest{" +
            "modelType=" + modelType +
            ", modelName='" + modelName + '\'' +
            '}';
    }
}

/*
 * Query request that the constructor builds in one step from a model name, an accuracy level
 * string, an int level and an active flag.
 */
package com.huawei.hms.mlsdk.model.download.impl.translate.data;

import com.huawei.hms.ml.common.utils.KeepOriginal;

public class ModelQueryRequest{

        @KeepOriginal
        public String modelName;
        @KeepOriginal
        public String modelAccuracyLevel;
        @KeepOriginal
        public int modelLevel;
        @KeepOriginal
        public boolean isActive;

        public ModelQueryRequest(String modelName, String modelAccuracyLevel, int modelLevel, boolean isActive) {
                this.modelName = modelName;
                this.modelAccuracyLevel = modelAccuracyLevel;
                this.modelLevel = modelLevel;
                this.isActive = isActive;
        }

        @Override
        public String toString() {
                // Prints all four fields in order; for example, name en, accuracy high, level 1
                // and active true give ModelQueryRequest{modelName='en',
                // modelAccuracyLevel='high', modelLevel='1', isActive='true}.
                return "ModelQueryRequest{" +
                        "modelName='" + modelName + '\'' +
                        ", modelAccuracyLevel='" + modelAccuracyLevel + '\'' +
                        ", modelLevel='" + modelLevel + '\'' +
                        ", isActive='" + isActive +
                        '}';
        }
}

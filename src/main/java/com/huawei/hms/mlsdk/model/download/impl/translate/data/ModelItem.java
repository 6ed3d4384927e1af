/*
 * Describes one model entry. The constructor sets its name and version, and setters fill in an int
 * level, an accuracy level string and an active flag. Until those setters run, the level, accuracy
 * level and active flag stay at 0, null and false.
 */
package com.huawei.hms.mlsdk.model.download.impl.translate.data;

import com.huawei.hms.ml.common.utils.KeepOriginal;

public class ModelItem {
        @KeepOriginal
        public String modelName;
        @KeepOriginal
        public String modelVersion;
        @KeepOriginal
        public int modelLevel;
        @KeepOriginal
        public String modelAccuracyLevel;
        @KeepOriginal
        public boolean isActive;

        public ModelItem(String modelName, String modelVersion) {
                this.modelName = modelName;
                this.modelVersion = modelVersion;
        }

        public String getModelName() {
                return modelName;
        }

        public void setModelLevel(int modelLevel) {
                this.modelLevel = modelLevel;
        }

        public void setModelAccuracyLevel(String modelAccuracyLevel) {
                this.modelAccuracyLevel = modelAccuracyLevel;
        }

        public void setActive(boolean active) {
                isActive = active;
        }

        public String getModelVersion() {
                return modelVersion;
        }

        /**
         * Only the version has a setter among the constructor fields, and the name has none.
         */
        public void setModelVersion(String modelVersion) {
                this.modelVersion = modelVersion;
        }

        /**
         * Leaves out modelLevel and isActive, so two items that differ only in those fields print
         * the same text.
         */
        @Override
        public String toString() {
                return "ModelItem{" +
                        "modelName='" + modelName + '\'' +
                        ", modelVersion='" + modelVersion + '\'' +
                        ", modelAccuracyLevel='" + modelAccuracyLevel + '\'' +
                        '}';
        }
}

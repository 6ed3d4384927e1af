/*
 * Holds the download details for one model: its name, version, accuracy level, download info and a
 * content MD5 Base64 string.
 */
package com.huawei.hms.mlsdk.model.download.impl.translate.data;

import com.huawei.hms.ml.common.utils.KeepOriginal;

public class ModelUrl {

        @KeepOriginal
        public String modelName;
        @KeepOriginal
        public String modelVersion;
        /**
         * Has no getter, so code can read it only through the public field.
         */
        @KeepOriginal
        public String modelAccuracyLevel;
        @KeepOriginal
        public String downloadInfo;
        @KeepOriginal
        public String contentMd5Base64;

        public String getContentMd5Base64() {
                return contentMd5Base64;
        }

        public String getDownloadInfo() {
                return downloadInfo;
        }

        public String getModelName() {
                return modelName;
        }

        public String getModelVersion() {
                return modelVersion;
        }

        /**
         * Leaves out modelAccuracyLevel and contentMd5Base64 and prints only the name, version and
         * download info.
         */
        @Override
        public String toString() {
                return "ModelUrl{" +
                        "modelName='" + modelName + '\'' +
                        ", modelVersion='" + modelVersion + '\'' +
                        ", downloadInfo='" + downloadInfo + '\'' +
                        '}';
        }
}

/*
 * Holds one entry of a model download response: its name, file type, model type, download info and
 * a content MD5 Base64 string. Each field is public and has a plain getter, and any field left
 * unset reads as null.
 */
package com.huawei.hms.mlsdk.model.download.impl.custommodel.data;

import com.huawei.hms.ml.common.utils.KeepOriginal;

public class ModelDownloadResp{
    @KeepOriginal
    public String modelName;
    @KeepOriginal
    public String fileType;
    @KeepOriginal
    public String modelType;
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

    public String getFileType() {
        return fileType;
    }

    public String getModelName() {
        return modelName;
    }

    public String getModelType() {
        return modelType;
    }

    @Override
    public String toString() {
        // The text covers only modelName, modelType and downloadInfo, so fileType and
        // contentMd5Base64 never appear in it.
        return "ModelUrl{" +
            "modelName='" + modelName + '\'' +
            ", modelVersion='" + modelType + '\'' +
            ", downloadInfo='" + downloadInfo + '\'' +
            '}';
    }
}

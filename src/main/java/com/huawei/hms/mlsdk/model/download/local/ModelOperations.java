/*
 * Declares the five operations each model-type handler supplies so ModelManager can dispatch
 * delete, download, listing, file lookup and downloaded checks without knowing the model type. Any
 * of them may throw MLException.
 */
package com.huawei.hms.mlsdk.model.download.local;

import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.model.download.MLModelDownloadListener;
import com.huawei.hms.mlsdk.model.download.MLModelDownloadStrategy;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;

import java.io.File;
import java.util.Set;

public interface ModelOperations {
    Void deleteModel(MLRemoteModel mLRemoteModel) throws MLException;

    Void download(MLRemoteModel mLRemoteModel, MLModelDownloadStrategy mLModelDownloadStrategy, MLModelDownloadListener mLModelDownloadListener) throws MLException;

    < T extends MLRemoteModel > Set < T > getDownloadedModels(Class < T > cls) throws MLException;

    File getModelFile(MLRemoteModel mLRemoteModel) throws MLException;

    Boolean isModelDownloaded(MLRemoteModel mLRemoteModel) throws MLException;
}

// Stands in for the maker's ML kit (com.huawei.hms.mlsdk): model.download.local.TtsModelDelegate, the model operations for offline
// TTS models. It answers as a device without the kit's TTS model service: nothing can be downloaded, so no TTS model is
// ever on the device.
package com.huawei.hms.mlsdk.model.download.local;

import android.content.Context;

import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.model.download.MLModelDownloadListener;
import com.huawei.hms.mlsdk.model.download.MLModelDownloadStrategy;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;

import java.io.File;
import java.util.Collections;
import java.util.Set;

public class TtsModelDelegate implements ModelOperations {
    private static volatile TtsModelDelegate instance;

    private TtsModelDelegate() {
    }

    public static TtsModelDelegate getInstance(Context context) {
        if (instance == null) {
            synchronized (TtsModelDelegate.class) {
                if (instance == null) {
                    instance = new TtsModelDelegate();
                }
            }
        }
        return instance;
    }

    @Override
    public Void deleteModel(MLRemoteModel mLRemoteModel) throws MLException {
        // No TTS model is ever downloaded here, so there is nothing to delete.
        return null;
    }

    @Override
    public Void download(MLRemoteModel mLRemoteModel, MLModelDownloadStrategy mLModelDownloadStrategy,
            MLModelDownloadListener mLModelDownloadListener) throws MLException {
        throw new MLException("offline TTS models are not available on this device", 2);
    }

    @Override
    public <T extends MLRemoteModel> Set<T> getDownloadedModels(Class<T> cls) throws MLException {
        return Collections.emptySet();
    }

    @Override
    public File getModelFile(MLRemoteModel mLRemoteModel) throws MLException {
        throw new MLException("TTS model " + mLRemoteModel.getModelName() + " is not downloaded", 2);
    }

    @Override
    public Boolean isModelDownloaded(MLRemoteModel mLRemoteModel) throws MLException {
        return false;
    }
}

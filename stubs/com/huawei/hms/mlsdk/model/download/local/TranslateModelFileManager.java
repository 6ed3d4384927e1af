// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.model.download.local.TranslateModelFileManager, with only the members this project calls.
// Keeps the downloaded translation models on disk, like its TTS sibling: each model is unzipped into
// <model root>/com.huawei.hms.ml.model.download.translate/<model key>, and its folder hash is recorded.
package com.huawei.hms.mlsdk.model.download.local;

import android.content.Context;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;
import com.huawei.hms.mlsdk.model.download.impl.translate.data.ModelItem;

import java.io.File;
import java.lang.ref.WeakReference;

public class TranslateModelFileManager {
    private static final String TAG = "MLLocalModelManager";

    private final String folderPath;

    public TranslateModelFileManager(WeakReference<Context> a0) {
        folderPath = ModelDownloadUtils.getModelRootPath(a0 == null ? null : a0.get());
    }

    private static String extractModelKey(String modelName) {
        String[] keyArr = modelName.split("-");
        return keyArr.length < 2 ? modelName : keyArr[1];
    }

    public String getModelFolder(MLRemoteModel a0) {
        return folderPath + File.separator + "com.huawei.hms.ml.model.download.translate" + File.separator
                + extractModelKey(a0.getModelName());
    }

    /** Unzips the downloaded model into its folder (replacing an older one); null when that fails. */
    public TranslateModelInfo saveModelFile(MLRemoteModel a0, ModelItem a1, File a2) {
        File modelFolder = new File(getModelFolder(a0));
        ModelDownloadUtils.deleteRecursively(modelFolder);
        if (!modelFolder.exists() && !modelFolder.mkdirs()) {
            SmartLog.e(TAG, "TranslateModelFileManager::saveModelFile mkdirs failed");
            return null;
        }
        ModelDownloadUtils.unZipFile(a2, modelFolder);
        if (!a2.delete()) {
            SmartLog.w(TAG, "TranslateModelFileManager::saveModelFile delete temp file failed");
        }
        TranslateModelInfo info = new TranslateModelInfo();
        info.modelName = a0.getModelName();
        info.modelVersion = a1.getModelVersion();
        info.modelHash = ModelDownloadUtils.getDirectoryMd5(modelFolder);
        return info;
    }

    public boolean deleteModelFiles(MLRemoteModel a0) {
        return ModelDownloadUtils.deleteRecursively(new File(getModelFolder(a0)));
    }
}

/*
 * Lays out, replaces and removes TTS model files under the model root, in
 * com.huawei.hms.ml.model.download.tts/<key>, where the key is the model name up to its first
 * dash. saveModelFile clears the previous version's package, copies the downloaded zip into the
 * model folder and unzips it there, deletes both zips, and returns the folder's MD5 in a
 * TtsModelInfo.
 */
package com.huawei.hms.mlsdk.model.download.local;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;
import com.huawei.hms.mlsdk.model.download.impl.tts.data.ModelUrl;

import java.io.File;
import java.lang.ref.WeakReference;

public class TtsModelFileManager {
    /**
     * Model root directory from ModelDownloadUtils, fixed when the object is built.
     */
    public String folderPath;

    public TtsModelFileManager(WeakReference<Context> contextRef) {
        folderPath = ModelDownloadUtils.getModelRootPath(contextRef.get());
    }

    public TtsModelInfo saveModelFile(MLRemoteModel mlRemoteModel,
            ModelUrl modelUrl, File tempZipFile, String localVersion) {
        // This local holds the model's own folder and hides the root field, which is referred to
        // below as this.folderPath.
        String folderPath = getModelFolder(mlRemoteModel);
        SmartLog.d("MLLocalModelManager", "folderPath: " + folderPath);
        File modelFolder = new File(folderPath);

        String modelName = modelUrl.getModelName();
        String modelAccuracyLevel = modelUrl.getModelAccuracyLevel();
        String modelKey = extractModelKey(mlRemoteModel.getModelName());
        // Path of the previously installed package, removed before the new one is unpacked; for
        // key "abc", name "m", accuracy "1" and local version "2" it ends in "abc/tts-m-1-2".
        String localModelPath = this.folderPath + File.separator + "com.huawei.hms.ml.model.download.tts"
                + File.separator + modelKey + File.separator
                + "tts" + "-" + modelName
                + "-" + modelAccuracyLevel + "-" + localVersion;
        ModelDownloadUtils.deleteRecursively(new File(localModelPath));
        if (!TextUtils.isEmpty(localVersion) && !modelUrl.getModelVersion().equals(localVersion)) {
            SmartLog.d("MLLocalModelManager", "delete old model success");
        }

        // Returns null when the model folder is missing and cannot be created.
        if (!modelFolder.exists() && !modelFolder.mkdirs()) {
            return null;
        }
        File destFile = new File(TextLog.newBuilder(folderPath).append(File.separator)
                .append(modelUrl.getModelName()).append("-").append(modelUrl.getModelVersion())
                .append(".zip").toString());
        ModelDownloadUtils.copyFile(tempZipFile, destFile);
        ModelDownloadUtils.unZipFile(destFile, modelFolder);
        // Both zips are deleted before the folder is hashed; a failed delete returns null and
        // leaves the unpacked files in place.
        if (!destFile.delete()) {
            SmartLog.w("MLLocalModelManager", "TtsModelFileManager::saveModelFile delete destFile file failed");
            return null;
        }
        if (!tempZipFile.delete()) {
            SmartLog.w("MLLocalModelManager", "TtsModelFileManager::saveModelFile delete failed");
            return null;
        }

        String hashCode = ModelDownloadUtils.getDirectoryMd5(modelFolder);
        SmartLog.i("MLLocalModelManager", "saveModelFile hashCode: " + hashCode);
        return new TtsModelInfo(modelUrl.getModelName(), modelUrl.getModelVersion(), hashCode);
    }

    /**
     * Returns the name up to the first dash ("abc-def" gives "abc"), or null when the name has no
     * dash.
     */
    public final String extractModelKey(String modelName) {
        String[] keyArr = modelName.split("-");
        if (keyArr.length < 2) {
            return null;
        }
        return keyArr[0];
    }

    /**
     * Deletes the whole key folder, including every version inside it, and returns the deletion
     * result.
     */
    public boolean deleteModelFiles(MLRemoteModel mlRemoteModel) {
        String modelKey = extractModelKey(mlRemoteModel.getModelName());
        return ModelDownloadUtils.deleteRecursively(
                new File(folderPath + File.separator + "com.huawei.hms.ml.model.download.tts" + File.separator + modelKey));
    }

    public String getModelFolder(MLRemoteModel model) {
        return folderPath + File.separator + "com.huawei.hms.ml.model.download.tts" + File.separator
                + extractModelKey(model.getModelName());
    }
}

/*
 * Places model files under rootPath/com.huawei.hms.ml.model.download.custModel/<model name> and
 * removes a model's whole folder on delete. An existing copy is replaced through a temp-and-backup
 * swap. The root is resolved once, when the manager is built.
 */
package com.huawei.hms.mlsdk.model.download.local;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Stores, locates and deletes downloaded custom model files.
 */
public class ModelFileManager {
    private static final String TAG = "MLLocalModelManager";

    public String rootPath;

    public ModelFileManager(WeakReference<Context> contextRef) {
        this.rootPath = ModelDownloadUtils.getModelRootPath(contextRef.get());
    }

    /**
     * Names the saved file after the model and keeps the source's extension; source x.tflite for
     * model m saves as m.tflite. Returns null if the folder cannot be made or any rename or delete
     * fails; otherwise it returns the saved name with its trimmed MD5.
     */
    public ModelFileInfo saveModelFile(MLRemoteModel model, File file) {
        String remoteModelManagerName = model.getModelName();
        String tempFileName = file.getName();
        int suffixIndex = tempFileName.lastIndexOf(".");
        // Only the part after the last dot is kept, and a name with no dot gives a saved file with
        // no suffix.
        String fileType = suffixIndex == -1 ? "" : tempFileName.substring(suffixIndex + 1);
        String folderPath = getModelFolderPath(remoteModelManagerName);
        File folder = new File(folderPath);
        SmartLog.d(TAG, "saveModelFile folderPath: " + folderPath);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        String fileSuffix = TextUtils.isEmpty(fileType) ? "" : ("." + fileType);
        String savedFileName = remoteModelManagerName + fileSuffix;
        File saveFile = new File(folderPath + File.separator + savedFileName);
        // The swap writes the new data to name.temp, moves the old file to name.backup, renames
        // the temp to the live name and deletes the backup. A failure at any step returns null and
        // leaves the earlier steps' files in place.
        if (saveFile.exists()) {
            File newFile = new File(
                    TextLog.newBuilder(folderPath).append(File.separator).append(savedFileName).append(".temp")
                            .toString());
            ModelDownloadUtils.copyFile(file, newFile);
            File backUpFile = new File(
                    TextLog.newBuilder(folderPath).append(File.separator).append(savedFileName).append(".backup")
                            .toString());
            boolean reame2Back = saveFile.renameTo(backUpFile);
            if (!reame2Back) {
                SmartLog.e(TAG,
                        TextLog.newBuilder("old ").append(model.getModelName()).append(" rename to back failed !")
                                .toString());
                return null;
            }
            boolean reame2master = newFile.renameTo(new File(folderPath + File.separator + savedFileName));
            if (!reame2master) {
                SmartLog.e(TAG,
                        TextLog.newBuilder("temp").append(model.getModelName()).append(" rename to master failed !")
                                .toString());
                return null;
            }
            boolean deleteBackUpFile = new File(
                    TextLog.newBuilder(folderPath).append(File.separator).append(savedFileName).append(".backup")
                            .toString()).delete();
            if (!deleteBackUpFile) {
                SmartLog.e(TAG,
                        TextLog.newBuilder("temp").append(model.getModelName()).append(" rename to master failed !")
                                .toString());
                return null;
            }
        } else {
            ModelDownloadUtils.copyFile(file, saveFile);
        }

        // The source is deleted only after its data is copied. A failed delete still returns null,
        // even though the saved copy is already in place.
        if (!file.delete()) {
            SmartLog.w(TAG, "ModelFileManager::saveModelFile delete failed");
            return null;
        }
        String calculateMd5File = ModelDownloadUtils.getFileMd5(saveFile);
        // Drops the last character of the MD5 string, matching the hash that
        // CustomModelManager.isModelDownloaded compares against.
        String hashCode = calculateMd5File.substring(0, calculateMd5File.length() - 1);
        SmartLog.d(TAG, "saveModelFile hashCode: " + hashCode);

        ModelFileInfo fileInfo = new ModelFileInfo(savedFileName, hashCode);
        return fileInfo;
    }

    public String getModelFolderPath(String remoteModelManagerName) {
        return rootPath + File.separator + "com.huawei.hms.ml.model.download.custModel" + File.separator
                + remoteModelManagerName;
    }

    /**
     * Removes the model folder with everything in it and returns whatever deleteRecursively
     * reports.
     */
    public boolean deleteModel(MLRemoteModel model) {
        boolean deleteDirectoryResult = false;
        String remoteModelManagerName = model.getModelName();
        File dir = new File(getModelFolderPath(remoteModelManagerName));
        deleteDirectoryResult = ModelDownloadUtils.deleteRecursively(dir);

        return deleteDirectoryResult;
    }
}

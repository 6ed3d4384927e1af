/*
 * Downloads, locates, verifies and deletes custom models. It drives a condition checker, a URL
 * downloader, a file manager and an info store, and all four share one weak context reference. A
 * download asks the cloud for the model's address and MD5 and skips the work if the file on disk
 * already matches. Otherwise it fetches the file, checks its MD5, moves it into the model folder
 * and records its name and hash. Lookups read the recorded file name back from the custModel
 * preferences file and rebuild the path from the model folder.
 */
package com.huawei.hms.mlsdk.model.download.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.model.download.MLModelDownloadListener;
import com.huawei.hms.mlsdk.model.download.MLModelDownloadStrategy;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;
import com.huawei.hms.mlsdk.model.download.impl.RemoteModelManagerInterface;
import com.huawei.hms.mlsdk.model.download.impl.custommodel.data.ModelDownloadResp;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CustomModelManager implements ModelOperations {
    private static final String TAG = "MLLocalModelManager";

    /**
     * Held weakly and handed to every helper, so none of them keeps the context alive. Any lookup
     * through it can yield null once the context is collected.
     */
    public WeakReference<Context> contextRef;

    public ModelDownloadConditions downloadConditions;

    public ModelInfoStore modelConfigStore;
    //自定义模型下载
    public ModelUrlDownloader modelDownloader;
    //自定义文件管理
    public ModelFileManager modelFileManager;

    /**
     * Cache from recorded file name to the hash last computed from that file. It lets
     * isModelDownloaded answer true without rereading a file whose hash already matched.
     */
    public Map<String, String> downloadedHashes = new HashMap<String, String>();

    public volatile static CustomModelManager instance;

    public CustomModelManager(Context context) {
        this.contextRef = new WeakReference<>(context);
        this.modelFileManager = new ModelFileManager(contextRef);
        this.downloadConditions = new ModelDownloadConditions(contextRef);
        this.modelConfigStore = new ModelInfoStore(contextRef);
        this.modelDownloader = new ModelUrlDownloader(contextRef);
    }

    /**
     * Creates the manager on the first call; later calls return that instance and ignore the
     * context they pass.
     */
    public static CustomModelManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CustomModelManager.class) {
                if (instance == null) {
                    synchronized (CustomModelManager.class) {
                        instance = new CustomModelManager(context);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Builds the path from the file name recorded for the model. For example, root /r, model m and
     * recorded name m.tflite give /r/com.huawei.hms.ml.model.download.custModel/m/m.tflite. Only
     * the record is checked, not whether the file exists, and a missing or empty record throws
     * code 7.
     */
    @Override
    public synchronized File getModelFile(MLRemoteModel modelName) throws MLException {
        String remoteModelManagerName = modelName.getModelName();
        this.modelConfigStore.getPreferencesName();
        String fileName = ModelDownloadUtils.getStoredValue(this.contextRef.get(), "com.huawei.hms.ml.model.download.custModel", remoteModelManagerName);
        if (fileName == null || fileName.isEmpty()) {
            throw new MLException("The model does not exist", 7);
        }
        String modelPath = TextLog.newBuilder(this.modelFileManager.getModelFolderPath(remoteModelManagerName)).append(File.separator).append(fileName).toString();
        return new File(modelPath);
    }

    /**
     * Returns null both when the model is already present and after a successful save. Failures
     * throw MLException; codes include 8 (already downloading), 3 (strategy not met), 2 (no
     * address, failed fetch or failed save) and 18 (MD5 mismatch).
     */
    @Override
    public Void download(MLRemoteModel modelInterface, MLModelDownloadStrategy modelDownloadStrategy, MLModelDownloadListener modelDownloadListener) throws MLException {
        String remoteModelManagerName = modelInterface.getModelName();
        // This check runs before the lock, so a request for a model the downloader reports as
        // downloading fails at once instead of waiting.
        boolean isDownloading = this.modelDownloader.isDownloading(remoteModelManagerName);
        String contentMd5Base64;
        if (isDownloading) {
            SmartLog.w(TAG, "download already start");
            throw new MLException("The model is already in the download process", 8);
        }

        boolean meets = this.downloadConditions.canDownload(modelDownloadStrategy);
        if (!meets) {
            SmartLog.e(TAG, "ModelManagerDelegate::download request not meet");
            throw new MLException("Download strategy are not met", 3);
        }

        // Serialises query, fetch, verification and save across all models. It also excludes
        // getModelFile, deleteModel and isModelDownloaded, which synchronize on the same instance.
        synchronized (this) {

            String regionCode = modelDownloadStrategy.getRegionCode();
            ModelDownloadResp modelDownloadMeta = this.modelDownloader.queryDownloadInfo(remoteModelManagerName, regionCode);
            // queryDownloadInfo returns an empty response rather than throwing when setup fails,
            // so those cases surface here as code 2.
            if (modelDownloadMeta.getDownloadInfo() == null || modelDownloadMeta.getDownloadInfo().isEmpty()
                    || modelDownloadMeta.getModelType() == null) {
                SmartLog.e(TAG, "ModelDownloadMeta is null");
                throw new MLException("Failed to obtain download URl from the cloud", 2);
            }

            // The target is the model folder plus the model name and the cloud file type; model m
            // with type tflite gives <folder>/m.tflite. saveModelFile produces the same name.
            contentMd5Base64 = this.modelFileManager.getModelFolderPath(remoteModelManagerName);
            String toMd5File = modelDownloadMeta.getFileType();
            String rtn = TextUtils.isEmpty(toMd5File) ? "" : ("." + toMd5File);
            String modelPath = contentMd5Base64 + File.separator + remoteModelManagerName + rtn;
            File modelFile = new File(modelPath);
            // When the saved file already has the reported MD5, nothing is fetched and no
            // analytics event starts.
            if (ModelDownloadUtils.isFileMd5Equal(modelFile, modelDownloadMeta.getContentMd5Base64())) {
                SmartLog.w(TAG, "download model is already downloaded in the folder, it is the same");
                return null;
            }

            // Starts a fresh analytics event that replaces any earlier one with this id. It then
            // records the API name (action 0) and the start time (action 1).
            Bundle bundle = new Bundle();
            bundle.putString("apiName", "MLKitCustom-ModuleDownload-" + remoteModelManagerName);
            DownloadAnalyticsReporter.Holder.INSTANCE.startEvent("ModuleDownloadEvent");
            DownloadAnalyticsReporter.Holder.INSTANCE.updateEvent("ModuleDownloadEvent", 0, bundle);
            DownloadAnalyticsReporter.Holder.INSTANCE.updateEvent("ModuleDownloadEvent", 1, new Bundle());
            ModelDownloadCallback downloadCallback = new ModelDownloadCallback(modelDownloadListener);
            // The callback is installed on the shared downloader before the fetch. The file
            // checked below comes from this callback, not from the value downloadModel returns.
            this.modelDownloader.listener = downloadCallback;
            this.modelDownloader.downloadModel(modelDownloadMeta);
            File tempModelFile = downloadCallback.getModelFile();
            if (tempModelFile == null) {
                SmartLog.e(TAG, "Download model file failed");
                throw new MLException("Download model file failed", 2);
            }

            // A mismatched file is deleted so it is not kept as a download. A failed delete is
            // only logged before code 18 is thrown.
            boolean ret = ModelDownloadUtils.isFileMd5Equal(tempModelFile, modelDownloadMeta.getContentMd5Base64());
            if (!ret) {
                boolean deleteResult = tempModelFile.delete();
                if (!deleteResult) {
                    SmartLog.e(TAG, "IntegrityCheck failed, delete temp file failed");
                }
                SmartLog.e(TAG, "The model downloaded from the cloud side, integrity check failed");
                throw new MLException("The model downloaded from the cloud side, integrity check failed", 18);
            }

            ModelFileInfo fileInfo = this.modelFileManager.saveModelFile(modelInterface, tempModelFile);
            if (fileInfo == null) {
                SmartLog.e(TAG, "save model file failed");
                throw new MLException("Custom model Save model file failed", 2);
            }

            this.modelConfigStore.saveModelInfo(fileInfo);
        }

        return null;
    }

    /**
     * Supports only the custom remote model class. The values of every entry in the custModel
     * preferences file are passed as file names to a manager class loaded by name, which supplies
     * the result. Any other class yields code 5, and any reflection failure, checked or unchecked,
     * yields code 2.
     */
    @Override
    public <T extends MLRemoteModel> Set<T> getDownloadedModels(Class<T> modelType) throws MLException {
        String className = modelType.getName();
        SmartLog.d(TAG, "CustomModelManagerDelegate::getModels className: " + className);
        RemoteModelManagerInterface instance = null;

        if ("com.huawei.hms.mlsdk.custom.MLCustomRemoteModel".equals(className)) {
            String instanceClassName = "com.huawei.hms.mlsdk.custom.CustomModelManager";

            Context context = this.modelConfigStore.contextRef.get();
            String preferencesFileName = "com.huawei.hms.ml.model.download." + "custModel";
            String[] fileNames;
            if (context == null) {
                fileNames = new String[0];
            } else {
                SharedPreferences sf = context.getSharedPreferences(preferencesFileName, 0);
                Map<String, ?> values = sf.getAll();
                // The array is sized by entry count but holds only non-empty values. Each empty
                // value therefore leaves a null slot at the end; three entries with one empty
                // value give two names followed by null.
                fileNames = new String[values.size()];
                int i = 0;
                Set<? extends Map.Entry<String, ?>> entrySet = values.entrySet();
                for (Map.Entry<String, ?> nameListEntry : entrySet) {
                    String modelName = sf.getString(nameListEntry.getKey(), "");
                    if (modelName != null && !modelName.isEmpty()) {
                        fileNames[i] = modelName;
                        i++;
                    }
                }
            }

            try {
                Class<?> clazz = Class.forName(instanceClassName);
                Constructor<?> constructor = clazz.getConstructor(new Class[]{String[].class});
                instance = (RemoteModelManagerInterface) constructor.newInstance(new Object[]{fileNames});
            } catch (RuntimeException e) {
                throw new MLException("getModels inner failed", 2);
            } catch (Exception e) {
                throw new MLException("getModels inner failed", 2);
            }
        }

        if (instance == null) {
            throw new MLException("getModels unknown modelType", 5);
        } else {
            return instance.getDownloadedModels();
        }
    }

    /**
     * Deletes the model folder first and the stored record second, so a failed folder delete (code
     * 2) keeps the record. An empty record fails with code 7 before the disk is touched.
     */
    @Override
    public synchronized Void deleteModel(MLRemoteModel modelName) throws MLException {
        String remoteModelManagerName = modelName.getModelName();
        this.modelConfigStore.getPreferencesName();
        String fileName = ModelDownloadUtils.getStoredValue(this.contextRef.get(), "com.huawei.hms.ml.model.download.custModel", remoteModelManagerName);
        if (fileName.isEmpty()) {
            throw new MLException("The model does not exist", 7);
        }

        boolean deletedResult = this.modelFileManager.deleteModel(modelName);
        if (!deletedResult) {
            throw new MLException("Delete model file failed", 2);
        }

        ModelDownloadUtils.removeModelInfo(this.contextRef.get(), "com.huawei.hms.ml.model.download.custModel", remoteModelManagerName);
        return null;
    }

    /**
     * Returns true only when a file name and hash are recorded and the file's hash equals the
     * recorded one. A matching entry in downloadedHashes answers without reading the file.
     * Otherwise the MD5 is computed, cached even when it differs, and compared; a recorded file
     * that no longer exists gives false.
     */
    @Override
    public synchronized Boolean isModelDownloaded(MLRemoteModel localFilePath) throws MLException {
        String modelName = localFilePath.getModelName();
        this.modelConfigStore.getPreferencesName();
        String fileName = ModelDownloadUtils.getStoredValue(this.contextRef.get(), "com.huawei.hms.ml.model.download.custModel", modelName);
        if (fileName != null && !fileName.isEmpty()) {
            String configModelHash = ModelDownloadUtils.getModelHash(this.contextRef.get(), "com.huawei.hms.ml.model.download.custModel", modelName);
            if (configModelHash != null && !configModelHash.isEmpty()) {
                if (this.downloadedHashes.containsKey(fileName) && ((String) this.downloadedHashes.get(fileName)).equals(configModelHash)) {
                    return Boolean.TRUE;
                } else {
                    SmartLog.d(TAG, "config hash: " + configModelHash);
                    File file = this.getModelFile(localFilePath);
                    if (!file.exists()) {
                        return Boolean.FALSE;
                    } else {
                        String calculateMd5File = ModelDownloadUtils.getFileMd5(file);
                        // Drops the last character of the MD5 string, the same trimming
                        // saveModelFile applies before the hash is recorded, so the two strings
                        // compare.
                        String fileModelHash = calculateMd5File.substring(0, calculateMd5File.length() - 1);
                        this.downloadedHashes.put(fileName, fileModelHash);
                        SmartLog.d(TAG, "file hash: " + calculateMd5File);
                        boolean result = configModelHash.equals(fileModelHash);
                        SmartLog.i(TAG, "Model is download " + result);
                        return result;
                    }
                }
            } else {
                return Boolean.FALSE;
            }
        } else {
            return Boolean.FALSE;
        }
    }

}

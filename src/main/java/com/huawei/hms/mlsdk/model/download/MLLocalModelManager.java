package com.huawei.hms.mlsdk.model.download;

import com.huawei.fastapp.Task3;
import com.huawei.fastapp.Tasks;
import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.model.download.local.ModelManager;
import com.huawei.hms.mlsdk.model.download.local.TextLog;

import java.io.File;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Model download manager class, offering model management APIs including the APIs for model download, query,
 * and deletion.
 *
 */
public class MLLocalModelManager {

    /**
     * Built once with no charging, WiFi or idle requirement and region 1001, which has no region
     * code. Creating this Factory also fills Factory.regionCodes.
     */
    public static final MLModelDownloadStrategy defaultStrategy = new MLModelDownloadStrategy.Factory().create();

    /**
     * Public and mutable. Every call below goes through whatever manager this field holds at that
     * moment.
     */
    public ModelManager downloadManager;

    public MLLocalModelManager(MLApplication app) {
        downloadManager = ModelManager.getInstance(app.getAppContext());
    }

    @KeepOriginal
    public static synchronized MLLocalModelManager getInstance() {
        return getInstance(MLApplication.getInstance());
    }

    @KeepOriginal
    public static synchronized MLLocalModelManager getInstance(final MLApplication application) {
        // A null application fails here on the caller's thread, before any background work starts.
        if (application == null) {
            throw new IllegalArgumentException("MLLocalModelManager::getInstance param is null");
        }
        return new MLLocalModelManager(application);
    }

    /**
     * Checks whether a cloud model is already downloaded to the device.
     *
     * @param model Cloud model to be checked
     * @return {@code Task<Boolean>}  Cloud model check result
     */
    @KeepOriginal
    public Task3<Boolean> isModelExist(final MLRemoteModel model) {
        // A null model throws right away rather than failing the returned Task.
        if (model == null) {
            throw new IllegalArgumentException("MLLocalModelManager::isModelExist param is null");
        }

        // The lookup runs through Tasks.callInBackground. An exception from isModelDownloaded is
        // reported through the Task, not thrown to the caller.
        return Tasks.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return downloadManager.isModelDownloaded(model);
            }
        });
    }

    /**
     * Deletes a cloud model from the device.
     *
     * @param model Cloud model to be deleted
     * @return {@code Task<Void>}   Deletion result
     */
    @KeepOriginal
    public Task3<Void> deleteModel(final MLRemoteModel model) {
        if (model == null) {
            throw new IllegalArgumentException("MLLocalModelManager::deleteModel param is null");
        }

        return Tasks.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Logs only the model name, before the deletion is attempted.
                SmartLog.d("MLLocalModelManager",
                    TextLog.newBuilder("MLLocalModelManager::deleteModel delete: ").append(model.getModelName()).toString());
                return downloadManager.deleteModel(model);
            }
        });

    }

    /**
     * Downloads a cloud model to the device with the default download strategy.
     *
     * @param model Cloud model to be downloaded
     * @return {@code Task<Void>} Download result
     */
    @KeepOriginal
    public Task3<Void> downloadModel(MLRemoteModel model) {
        if (model == null) {
            throw new IllegalArgumentException("MLLocalModelManager::downloadModel param is null");
        }
        // Uses the shared defaultStrategy: no condition is required and no region code is set.
        return downloadModel(model, defaultStrategy);
    }

    /**
     * Downloads a cloud model to the device.
     *
     * @param model    Cloud model to be downloaded
     * @param strategy Cloud model download condition policy, which can be {@code WiFi} or {@code device_idle} or
     *                 {@code charging}
     * @return {@code Task<Void>} Download result
     */
    @KeepOriginal
    public Task3<Void> downloadModel(final MLRemoteModel model, final MLModelDownloadStrategy strategy) {
        if (model == null) {
            throw new IllegalArgumentException("MLLocalModelManager::downloadModel param is null");
        }
        // No progress listener is passed, so no progress is reported for this download.
        return downloadModel(model, strategy, null);
    }

    /**
     * Downloads a cloud model to the device.
     *
     * @param model    Cloud model to be downloaded
     * @param strategy Cloud model download condition policy, which can be {@code WiFi} or {@code device_idle} or
     *                 {@code charging}
     * @param progress a callback method showing the progress of the cloud model being downloaded
     * @return {@code Task<Void>} Download result
     */
    @KeepOriginal
    public Task3<Void> downloadModel(final MLRemoteModel model, final MLModelDownloadStrategy strategy,
                                    final MLModelDownloadListener progress) {
        if (model == null) {
            throw new IllegalArgumentException("MLLocalModelManager::downloadModel param is null");
        }
        // Only the model is checked. A null strategy or listener is handed to download unchanged.
        return Tasks.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return downloadManager.download(model, strategy, progress);
            }
        });

    }

    /**
     * Obtains the models of the given type downloaded to the device.
     *
     * @param remoteLocalModel Model class to look up
     * @param <T>              Model type, which must have <tt>(MLRemoteModel)</tt> as the parent class
     * @return Set of models
     */
    @KeepOriginal
    public <T extends MLRemoteModel> Task3<Set<T>> getModels(final Class<T> remoteLocalModel) {
        // A null class fails here, on the caller's thread.
        if (remoteLocalModel == null) {
            throw new IllegalArgumentException("MLLocalModelManager::getModels param is null");
        }
        return Tasks.callInBackground(new Callable<Set<T>>() {
            @Override
            public Set<T> call() throws Exception {
                return downloadManager.getDownloadedModels(remoteLocalModel);
            }
        });
    }

    /**
     * Obtains the latest cloud model file downloaded to the device.
     *
     * @param model Specified cloud model
     * @return Cloud model file with the latest version
     */
    @KeepOriginal
    public Task3<File> getRecentModelFile(final MLRemoteModel model) {
        if (model == null) {
            throw new IllegalArgumentException("MLLocalModelManager::getRecentModelFile param is null");
        }

        // The lookup runs in the background, and a failure surfaces through the returned Task.
        return Tasks.callInBackground(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return downloadManager.getRecentModelFile(model);
            }
        });
    }

    /**
     * Obtains the current latest model file (sync method).
     *
     * @param model Specified cloud model
     * @return Latest model file currently available on the device
     * @throws MLException Exception thrown by the method if any error occurs
     */
    @KeepOriginal
    public File getSyncRecentModelFile(MLRemoteModel model) throws MLException {
        if (model == null) {
            throw new IllegalArgumentException("MLLocalModelManager::getRecentModelFile param is null");
        }
        // Runs on the caller's thread and blocks until the lookup ends. Failures arrive as
        // MLException instead of through a Task.
        return downloadManager.getRecentModelFile(model);
    }

}

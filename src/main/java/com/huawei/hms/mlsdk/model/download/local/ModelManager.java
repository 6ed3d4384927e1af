/*
 * Routes model operations to a per-type handler chosen by the class name of the model passed in.
 * The constructor registers three ModelOperations handlers, one each for TTS, local translator and
 * custom remote models, keyed by fully qualified class name. Each public method looks up its
 * handler and throws MLException with code 2 when the type is unregistered. A single instance is
 * shared through getInstance.
 */
package com.huawei.hms.mlsdk.model.download.local;

import android.content.Context;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.model.download.MLModelDownloadListener;
import com.huawei.hms.mlsdk.model.download.MLModelDownloadStrategy;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ModelManager {
    public static volatile ModelManager instance;
    /**
     * Filled only in the constructor and only read afterwards. Keys must equal exactly the class
     * names that the lookup methods compute.
     */
    public Map < String, ModelOperations > delegates = new HashMap < > ();

    public ModelManager(Context context) {
        ModelOperations ttsModelDelegate = TtsModelDelegate.getInstance(context);
        ModelOperations localModelManager = LocalModelManager.getInstance(context);
        ModelOperations customModelManager = CustomModelManager.getInstance(context);
        this.delegates.put("com.huawei.hms.mlsdk.tts.MLTtsLocalModel", ttsModelDelegate);
        this.delegates.put("com.huawei.hms.mlsdk.translate.local.MLLocalTranslatorModel", localModelManager);
        this.delegates.put("com.huawei.hms.mlsdk.custom.MLCustomRemoteModel", customModelManager);
    }

    /**
     * Only the first call's context is used. Later calls return the existing instance whatever
     * context they pass.
     */
    public static ModelManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ModelManager.class) {
                if (instance == null) {
                    synchronized (ModelManager.class) {
                        instance = new ModelManager(context);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Every public method except download is synchronized on the manager, so those calls run one
     * at a time. download is not synchronized and can run while another call holds the lock.
     */
    public synchronized Void deleteModel(MLRemoteModel mLRemoteModel) throws MLException {
        // Dispatch uses the runtime class, so a subclass of a registered model type has a
        // different canonical name and is rejected.
        String canonicalName = mLRemoteModel.getClass().getCanonicalName();
        if (!this.delegates.containsKey(canonicalName)) {
            throw new MLException("current model type don't support deleteModel", 2);
        }
        return this.delegates.get(canonicalName).deleteModel(mLRemoteModel);
    }

    public Void download(MLRemoteModel mLRemoteModel, MLModelDownloadStrategy mLModelDownloadStrategy, MLModelDownloadListener mLModelDownloadListener) throws MLException {
        String canonicalName = mLRemoteModel.getClass().getCanonicalName();
        if (!this.delegates.containsKey(canonicalName)) {
            throw new MLException("current model type don't support download", 2);
        }
        return this.delegates.get(canonicalName).download(mLRemoteModel, mLModelDownloadStrategy, mLModelDownloadListener);
    }

    public synchronized < T extends MLRemoteModel > Set < T > getDownloadedModels(Class < T > cls) throws MLException {
        // This uses getName rather than getCanonicalName. The two agree for top-level classes but
        // differ for nested ones ($ versus .), so a nested model class would not match the
        // registered keys.
        String name = cls.getName();
        SmartLog.d("MLLocalModelManager", "ModelManagerDelegate::getDownloadedModels className: " + name);
        if (!this.delegates.containsKey(name)) {
            throw new MLException("current model type don't support getModels", 2);
        }
        return this.delegates.get(name).getDownloadedModels(cls);
    }

    public synchronized File getRecentModelFile(MLRemoteModel mLRemoteModel) throws MLException {
        String canonicalName = mLRemoteModel.getClass().getCanonicalName();
        if (!this.delegates.containsKey(canonicalName)) {
            throw new MLException("current model type don't support getRecentModelFile", 2);
        }
        return this.delegates.get(canonicalName).getModelFile(mLRemoteModel);
    }

    public synchronized Boolean isModelDownloaded(MLRemoteModel mLRemoteModel) throws MLException {
        String canonicalName = mLRemoteModel.getClass().getCanonicalName();
        if (!this.delegates.containsKey(canonicalName)) {
            throw new MLException("current model type don't support isModelDownloaded", 2);
        }
        return this.delegates.get(canonicalName).isModelDownloaded(mLRemoteModel);
    }
}

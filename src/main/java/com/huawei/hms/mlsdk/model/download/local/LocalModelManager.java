/*
 * Manages locally stored translation models. It downloads a model when the cloud reports a
 * different name-version, checks and unpacks it, records it in shared preferences, and reports
 * whether a stored model is present, compatible and intact. Compatibility depends on a model level
 * read by reflection from the local translator, and the leading version number of every stored
 * value must match it. Download, lookup and delete all read the same preference entry (name to
 * "name-version"), while TranslateModelFileManager handles files and ModelQuerier handles network
 * work. The overridden lookup, listing and delete methods are synchronized on the instance, and
 * download takes the lock only after its cheap pre-checks.
 */
package com.huawei.hms.mlsdk.model.download.local;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.model.download.MLModelDownloadListener;
import com.huawei.hms.mlsdk.model.download.MLModelDownloadStrategy;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;
import com.huawei.hms.mlsdk.model.download.impl.RemoteModelManagerInterface;
import com.huawei.hms.mlsdk.model.download.impl.translate.data.ModelItem;
import com.huawei.hms.mlsdk.model.download.impl.translate.data.ModelUrl;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LocalModelManager implements ModelOperations {
    /**
     * Process-wide instance that getInstance creates lazily; it is volatile so threads that skip
     * the lock see a fully constructed object.
     */
    public static volatile LocalModelManager instance;

    /**
     * Held weakly so the manager does not keep the context alive; every reader must handle get()
     * returning null.
     */
    public WeakReference<Context> contextRef;

    public TranslateModelFileManager fileManager;

    public PreferenceStore preferenceStore;

    /**
     * Reflective handle to the local translator. It is cleared together with modelLevelMethod when
     * reflection fails, which makes getModelLevel fall back to level 1.
     */
    public Object translator;

    public Method modelLevelMethod;

    /**
     * Maps a stored "name-version" value to the directory MD5 last computed for it, so
     * isModelDownloaded can skip rehashing the folder when the cached hash already matches the
     * stored one.
     */
    public Map<String, String> fileHashes = new HashMap<String, String>();

    public ModelDownloadConditions strategyChecker;

    public ModelQuerier modelQuerier;

    /**
     * Double-checked locking: only the context of the first call is kept, and later calls with
     * another context get the same instance.
     */
    public static LocalModelManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalModelManager.class) {
                if (instance == null) {
                    synchronized (LocalModelManager.class) {
                        instance = new LocalModelManager(context);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * All four helpers share this one weak context reference.
     */
    public LocalModelManager(Context context) {
        contextRef = new WeakReference<Context>(context);
        fileManager = new TranslateModelFileManager(contextRef);
        preferenceStore = new PreferenceStore(contextRef);
        modelQuerier = new ModelQuerier(contextRef);
        strategyChecker = new ModelDownloadConditions(contextRef);
    }

    /**
     * Reads the model level of the installed local translator by reflection. It builds an "en" to
     * "en" setting, gets a translator from the factory and calls its getModelLevel. Missing
     * classes or methods are logged and give level 1, a null result also counts as 1, and a
     * failing call on a found translator throws MLException code 2.
     */
    public final int getModelLevel() throws MLException {
        int modelLevel;
        if (translator == null || modelLevelMethod != null) {
            try {
                Class<?> settingClz = Class.forName("com.huawei.hms.mlsdk.translate.local.MLLocalTranslateSetting");
                Class<?> factoryClz = Class.forName("com.huawei.hms.mlsdk.translate.MLTranslatorFactory");
                Class<?> translatorClz = Class.forName("com.huawei.hms.mlsdk.translate.local.MLLocalTranslator");
                Constructor<?> constructor = settingClz.getDeclaredConstructor(String.class, String.class);
                // The setting constructor may not be public, so access is opened only for this one
                // call.
                constructor.setAccessible(true);
                Object setting = constructor.newInstance("en", "en");
                constructor.setAccessible(false);
                Method getInstanceMethod = factoryClz.getDeclaredMethod("getInstance");
                Object factory = getInstanceMethod.invoke(null);
                Method getLocalTranslator = factoryClz.getMethod("getLocalTranslator", settingClz);
                translator = getLocalTranslator.invoke(factory, setting);
                modelLevelMethod = translatorClz.getDeclaredMethod("getModelLevel");
            } catch (InstantiationException | InvocationTargetException | NoSuchMethodException |
                     IllegalAccessException | ClassNotFoundException e) {
                SmartLog.e("MLLocalModelManager", TextLog.newBuilder("initModelLevel failed: ")
                        .append(e.getMessage()).toString());
                // Both fields are cleared together so the check below sees a consistent "not
                // available" state.
                translator = null;
                modelLevelMethod = null;
            }
        }

        // If either handle is missing, the translator is treated as absent and level 1 is assumed
        // instead of failing.
        if (translator == null || modelLevelMethod == null) {
            return 1;
        } else {
            try {
                modelLevelMethod.setAccessible(true);
                Object modelLevelObj = modelLevelMethod.invoke(translator);
                modelLevelMethod.setAccessible(false);
                modelLevel = (modelLevelObj == null) ? 1 : (int) modelLevelObj;
            } catch (InvocationTargetException | IllegalAccessException e) {
                SmartLog.e("MLLocalModelManager", TextLog.newBuilder("getModelLevel failed: ").append(e.getMessage()).toString());
                throw new MLException("apk not ready", 2);
            }
        }
        SmartLog.i("MLLocalModelManager", "downloadModel modelLevel: " + modelLevel);
        return modelLevel;
    }

    /**
     * Parses the level out of a stored "name-version" value. The value must split into exactly
     * three dash parts, and the third part into at least three dot parts. Example:
     * "translate-en_zh-2.1.0" gives "2.1.0", so 2 is returned, while "translate-en_zh-2.1" gives
     * -1. A non-numeric first dot part makes parseInt throw NumberFormatException.
     */
    public final int getLocalModelVersion(String localModelKey) {
        // key: modelName-version
        // value: {modelLevel}.{versionA}.{versionB}
        String[] keyArray = localModelKey.split("-");
        if (keyArray.length != 3) {
            return -1;
        }
        String[] valueArray = keyArray[2].split("\\.");
        if (valueArray.length < 3) {
            return -1;
        }
        SmartLog.i("MLLocalModelManager", TextLog.newBuilder("getLocalModelVersion: ").append(valueArray[0]).toString());
        return Integer.parseInt(valueArray[0]);
    }

    /**
     * Resolves the folder of a stored model after two checks. The preference entry must exist
     * (else code 7), and its level must equal the translator's current level (else code 3), so a
     * package built for another level is never returned.
     */
    @Override
    public synchronized File getModelFile(MLRemoteModel remoteModel) throws MLException {
        int modelLevel = getModelLevel();
        String modelName = remoteModel.getModelName();
        String prefsName = preferenceStore.getPrefsName(modelName);
        String storedValue = ModelDownloadUtils.getStoredValue(contextRef.get(), prefsName, modelName);
        if (null == storedValue || storedValue.isEmpty()) {
            throw new MLException("The model does not exist", 7);
        }
        if (getLocalModelVersion(storedValue) != modelLevel) {
            throw new MLException(
                    "The local language package is not compatible, you need to download the latest language package",
                    3);
        }
        String modelFolder = fileManager.getModelFolder(remoteModel);
        return new File(modelFolder);
    }

    /**
     * Checks run cheapest first, outside the lock: "en_en" returns at once, a model already
     * downloading fails with code 8, and an unmet strategy fails with code 3. Inside the lock it
     * queries the cloud, returns early for an up-to-date copy, and otherwise fetches, MD5-checks
     * and saves the zip. The preference entry is written last. Every path that does not throw
     * returns null.
     */
    @Override
    public Void download(MLRemoteModel mlRemoteModel, MLModelDownloadStrategy strategy, MLModelDownloadListener listener)
            throws MLException {
        // The level is read first, so a failing translator call (code 2) stops the download before
        // any network work.
        int modelLevel = getModelLevel();
        if (mlRemoteModel.getModelName().contains("en_en")) {
            SmartLog.i("MLLocalModelManager", "English model does not need download");
            return null;
        }

        if (modelQuerier.isDownloading(mlRemoteModel.getModelName())) {
            SmartLog.w("MLLocalModelManager", "download already start");
            throw new MLException("The model is already in the download process", 8);
        }

        if (!strategyChecker.canDownload(strategy)) {
            SmartLog.e("MLLocalModelManager", "ModelManagerDelegate::download request not meet");
            throw new MLException("Download strategy are not met", 3);
        }

        synchronized (this) {
            // A failed query is marked by the name or version "invalid", which is turned into code
            // 2 here.
            ModelItem modelItem = modelQuerier.queryModelItem(mlRemoteModel, modelLevel, true);
            if ("invalid".equalsIgnoreCase(modelItem.getModelName()) ||
                    "invalid".equalsIgnoreCase(modelItem.getModelVersion())) {
                throw new MLException("Failed to obtain model info", 2);
            }

            if (!isDownloadNeeded(mlRemoteModel, modelItem)) {
                SmartLog.d("MLLocalModelManager", "download model: " + mlRemoteModel.getModelName() + " no need download");
                return null;
            }

            ModelUrl modelUrl = modelQuerier.buildModelUrl(modelItem);

            if (modelUrl.getDownloadInfo() == null || modelUrl.getDownloadInfo().isEmpty()) {
                SmartLog.e("MLLocalModelManager", "ModelDownloadMeta is null");
                throw new MLException("Failed to obtain download URl from the cloud", 2);
            }

            // The analytics apiName joins the model name and level; for "translate-en_zh" at level
            // 2 it is "MLKitTranslate-ModuleDownload-translate-en_zh-2".
            Bundle bundle = new Bundle();
            bundle.putString("apiName",
                    "MLKitTranslate-ModuleDownload-" + mlRemoteModel.getModelName()
                            + "-" + modelLevel);
            DownloadAnalyticsReporter.Holder.INSTANCE.startEvent("ModuleDownloadEvent");
            DownloadAnalyticsReporter.Holder.INSTANCE.updateEvent("ModuleDownloadEvent",
                    0, bundle);
            DownloadAnalyticsReporter.Holder.INSTANCE.updateEvent("ModuleDownloadEvent",
                    1, new Bundle());

            // The callback is handed to the querier before downloadModel runs, and its
            // getModelFile is read afterwards as the downloaded zip; a null file is reported as
            // code 2.
            ModelDownloadCallback modelDownloadCallback = new ModelDownloadCallback(listener);
            modelQuerier.listener = modelDownloadCallback;
            modelQuerier.downloadModel(modelUrl);
            File tempZipFile = modelDownloadCallback.getModelFile();
            if (tempZipFile == null) {
                SmartLog.e("MLLocalModelManager", "Download model file failed");
                throw new MLException("Download model file failed", 2);
            }

            // The zip is compared with the cloud's Base64 MD5 before anything is unpacked. On a
            // mismatch the temp file is deleted (a failed delete is only logged) and code 18 is
            // thrown.
            if (!ModelDownloadUtils.isFileMd5Equal(tempZipFile, modelUrl.getContentMd5Base64())) {
                if (!tempZipFile.delete()) {
                    SmartLog.e("MLLocalModelManager", "IntegrityCheck failed, delete temp file failed");
                }
                SmartLog.e("MLLocalModelManager", "The model downloaded from the cloud side, integrity check failed");
                throw new MLException("The model downloaded from the cloud side, integrity check failed",
                        18);
            } else {
                TranslateModelInfo translateModelInfo = fileManager.saveModelFile(mlRemoteModel, modelItem,
                        tempZipFile);
                if (translateModelInfo == null) {
                    SmartLog.e("MLLocalModelManager", "save model file failed");
                    throw new MLException("Translate Save model file failed", 2);
                }
                // The entry is saved only after the files are in place, so the stored name-version
                // and hash always describe files that were written.
                preferenceStore.saveModelInfo(translateModelInfo);
            }
        }
        return null;
    }

    /**
     * Lists downloaded models only for the local translator model class. Its manager is built by
     * reflection from the upper-cased target language codes found in the translate preference
     * file. Any other class gives code 5, and any reflection failure gives code 2.
     */
    @Override
    public synchronized <T extends MLRemoteModel> Set<T> getDownloadedModels(Class<T> modelClazz) throws MLException {
        String className = modelClazz.getName();
        SmartLog.d("MLLocalModelManager", "ModelManagerDelegate::getDownloadedModels className: " + className);

        RemoteModelManagerInterface remoteModelManager = null;
        if (className.equals("com.huawei.hms.mlsdk.translate.local.MLLocalTranslatorModel")) {
            // target language codes of the stored translate models
            Context context = preferenceStore.contextRef.get();
            String[] supportedLang;
            if (context == null) {
                // Without a context the manager is built with no languages rather than failing.
                supportedLang = new String[0];
            } else {
                Map<String, ?> allEntries = context.getSharedPreferences(
                        "com.huawei.hms.ml.model.download." + "translate", Context.MODE_PRIVATE).getAll();
                supportedLang = new String[allEntries.size()];
                int index = 0;
                for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                    // The second dash part of each key is the language pair, so "translate-en_zh"
                    // gives "en_zh" and then "ZH". The "-hash" key stored beside it,
                    // "translate-en_zh-hash", gives the same code, so a model saved by
                    // PreferenceStore adds two entries. A pair without "_" gives "".
                    String[] langPair = entry.getKey().split("-")[1].split("_");
                    if (langPair.length < 2) {
                        supportedLang[index] = "";
                    } else {
                        supportedLang[index] = langPair[1].toUpperCase(Locale.ENGLISH);
                    }
                    index++;
                }
            }
            try {
                Class<?> modelMgrClz = Class.forName("com.huawei.hms.mlsdk.translate.local.TranslateModelManager");
                Constructor<?> declaredConstructor = modelMgrClz.getConstructor(String[].class);
                // The array is wrapped in Object[] so newInstance passes it as the single String[]
                // argument instead of spreading it as varargs.
                remoteModelManager = (RemoteModelManagerInterface) declaredConstructor.newInstance(
                        new Object[]{supportedLang});
            } catch (RuntimeException e) {
                throw new MLException("getModels inner failed", 2);
            } catch (Exception e) {
                throw new MLException("getModels inner failed", 2);
            }
        }

        if (remoteModelManager == null) {
            throw new MLException("getModels unknown modelType", 5);
        }
        return remoteModelManager.getDownloadedModels();
    }

    /**
     * A download is skipped only when isModelDownloaded holds and the stored value equals the
     * cloud item's "name-version". For example, stored "translate-en_zh-2.1.0" matches cloud name
     * "translate-en_zh" with version "2.1.0". Any other version means a download.
     */
    public final boolean isDownloadNeeded(MLRemoteModel remoteModel, ModelItem modelItem) throws MLException {
        boolean isDownloadNeeded = true;
        if (isModelDownloaded(remoteModel)) {
            String modelName = remoteModel.getModelName();
            String prefsName = preferenceStore.getPrefsName(modelName);
            String storedValue = ModelDownloadUtils.getStoredValue(contextRef.get(), prefsName, modelName);
            String cloudValue = modelItem.getModelName() + "-" + modelItem.getModelVersion();
            if (storedValue.equals(cloudValue)) {
                isDownloadNeeded = false;
            }
        }
        return isDownloadNeeded;
    }

    /**
     * The built-in "en_en" model is left alone. Files are deleted before the preference entry is
     * removed, so a failed file deletion (code 2) leaves the entry in place.
     */
    @Override
    public synchronized Void deleteModel(MLRemoteModel mlRemoteModel) throws MLException {
        if (mlRemoteModel.getModelName().contains("en_en")) {
            SmartLog.i("MLLocalModelManager", "ModelManagerDelegate::deleteModel English model does not need download");
            return null;
        }

        String modelName = mlRemoteModel.getModelName();
        String prefsName = preferenceStore.getPrefsName(modelName);
        String storedValue = ModelDownloadUtils.getStoredValue(contextRef.get(), prefsName, modelName);
        // An empty stored value means nothing is recorded under this name, reported as code 7.
        if (storedValue.isEmpty()) {
            throw new MLException("Translate model does not exist", 7);
        }

        if (!fileManager.deleteModelFiles(mlRemoteModel)) {
            throw new MLException("Delete Translate model file failed", 2);
        }

        ModelDownloadUtils.removeModelInfo(contextRef.get(), prefsName, modelName);
        return null;
    }

    /**
     * A model counts as downloaded only when its entry exists, its level matches the translator's,
     * a stored hash exists, and the folder MD5 equals that hash; "en_en" is always treated as
     * present.
     */
    @Override
    public synchronized Boolean isModelDownloaded(MLRemoteModel mlRemoteModel) throws MLException {
        int modelLevel = getModelLevel();
        String modelName = mlRemoteModel.getModelName();

        if (modelName.contains("en_en")) {
            return true;
        }

        String prefsName = preferenceStore.getPrefsName(modelName);
        String storedValue = ModelDownloadUtils.getStoredValue(contextRef.get(), prefsName, modelName);
        if (null == storedValue || storedValue.isEmpty()) {
            return false;
        }

        if (getLocalModelVersion(storedValue) != modelLevel) {
            return false;
        }

        String storedHash = ModelDownloadUtils.getModelHash(contextRef.get(), prefsName, modelName);
        if (storedHash == null || storedHash.isEmpty()) {
            return false;
        }

        // The cache is keyed by stored value, so a new version gets a fresh key and is hashed
        // once. A cached hash that differs from the stored hash is recomputed on every call.
        if (fileHashes.containsKey(storedValue) && fileHashes.get(storedValue).equals(storedHash)) {
            return true;
        } else {
            SmartLog.d("MLLocalModelManager", "Translate config hash: " + storedHash);
            // getModelFile repeats the existence and level checks that passed above, so it does
            // not throw here for those reasons.
            File modelFile = getModelFile(mlRemoteModel);
            String fileHash = ModelDownloadUtils.getDirectoryMd5(modelFile);
            fileHashes.put(storedValue, fileHash);
            SmartLog.d("MLLocalModelManager", "file hash: " + fileHash);
            return storedHash.equals(fileHash);
        }
    }
}

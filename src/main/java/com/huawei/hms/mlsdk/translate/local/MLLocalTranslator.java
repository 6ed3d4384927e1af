/*
 * Translates text on the device between the two languages of an MLLocalTranslateSetting, using one
 * model per non-English language with English as the pivot. getInstance caches one translator per
 * application key and setting, then warms up and binds the framework; stop unbinds and drops the
 * cache entry only when no pass is running. syncTranslate and asyncTranslate route by language
 * pair: identical codes return the text unchanged, a pair containing English runs one pass, and
 * any other pair runs source to English and then English to target. Each pass picks a model,
 * validates the text and runs a TranslateEngine, while activeTaskCount tracks passes in flight.
 */
package com.huawei.hms.mlsdk.translate.local;

import android.text.TextUtils;

import com.huawei.fastapp.Continuation;
import com.huawei.fastapp.Task3;
import com.huawei.fastapp.Tasks;
import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.ml.language.common.translate.TranslateOptionsParcel;
import com.huawei.hms.ml.language.common.utils.ExceptionUtils;
import com.huawei.hms.mlsdk.common.AppSettingHolder;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.model.download.MLLocalModelManager;
import com.huawei.hms.mlsdk.model.download.MLModelDownloadListener;
import com.huawei.hms.mlsdk.model.download.MLModelDownloadStrategy;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;
import com.huawei.hms.mlsdk.translate.internal.FrameworkSource;
import com.huawei.hms.mlsdk.translate.internal.TranslateEngine;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Class about the MLLocalTranslator
 */
public class MLLocalTranslator {
    private static final String TAG = "MLLocalTranslator";

    /**
     * key is setting, value is object.
     */
    private static final Map<AppSettingHolder<MLLocalTranslateSetting>, MLLocalTranslator> translators = 
            new HashMap<>();

    /**
     * The default strategy used by the no-argument preparedModel.
     */
    private final MLModelDownloadStrategy downloadStrategy =
            new MLModelDownloadStrategy.Factory().create();

    private MLApplication application;
    private final MLLocalTranslateSetting setting;
    /**
     * Incremented when a pass starts and decremented exactly once when it ends on any path; stop
     * refuses to release resources while this count is above zero.
     */
    private volatile AtomicInteger activeTaskCount = new AtomicInteger(0);

    private MLLocalModelManager modelManager;

    private MLLocalTranslator(MLApplication application, MLLocalTranslateSetting setting) {
        this.setting = setting;
        this.application = application;
        modelManager = MLLocalModelManager.getInstance(this.application);
        SmartLog.d(TAG, "MLLocalTranslator init ok, appName=" + this.application.getAppName());
    }

    /**
     * Download Model If Needed
     *
     * @param model model
     * @param strategy strategy
     * @param listener listener
     * @return Task<Void>
     */
    private Task3<Void> downloadModelIfNeeded(final MLRemoteModel model, 
            final MLModelDownloadStrategy strategy, final MLModelDownloadListener listener) {
        // The existence check runs first, and a failed check is rethrown as its MLException
        // instead of starting a download.
        return modelManager.isModelExist(model).continueWithTask(new Continuation<Boolean, Task3<Void>>() {
            @Override
            public Task3<Void> then(Task3<Boolean> task) throws MLException {
                if (!task.isSuccessful()) {
                    throw (MLException) task.getException();
                }
                boolean isDownloaded = task.getResult();
                if (!isDownloaded) {
                    return modelManager.downloadModel(model, strategy, listener);
                }
                
                // A model that is already present still yields a background task, so callers
                // always receive a Task3<Void> to chain on.
                return Tasks.callInBackground(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        SmartLog.d(TAG, "downloadModelIfNeed model " + model.getModelName() + " already download");
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Translate Async Impl method
     *
     * @param text text
     * @param sourceLang sourceLang
     * @param targetLang targetLang
     * @return task
     */
    private synchronized Task3<String> translateAsyncImpl(final String text, final String sourceLang,
            final String targetLang) {
        // The increment happens before any check, so every exit below must decrement once: a
        // failed lookup, empty or long text, or the finally in the background call.
        activeTaskCount.incrementAndGet();

        // Each model pairs English with one other language, so it is named by the non-English
        // side. For example, "zh" to "en" uses model "zh", and "en" to "fr" uses model "fr".
        String modelLang = targetLang;
        if (targetLang.equalsIgnoreCase("en")) {
            modelLang = sourceLang;
        }

        final MLLocalTranslatorModel model = new MLLocalTranslatorModel.Factory(modelLang).create();
        return modelManager.getRecentModelFile(model).continueWithTask(new Continuation<File, Task3<String>>() {
            @Override
            public Task3<String> then(Task3<File> task) throws MLException {
                if (!task.isSuccessful()) {
                    activeTaskCount.decrementAndGet();
                    throw (MLException) task.getException();
                }

                // Text is validated only after the model lookup succeeds, so empty text with no
                // model on the device reports the lookup error instead.
                if (TextUtils.isEmpty(text)) {
                    activeTaskCount.decrementAndGet();
                    throw new MLException("Translate text is empty", 5);
                }
                // The limit is 5000 characters: a 5000-character text passes and a 5001-character
                // text fails with code 5.
                if (text.length() > 5000) {
                    activeTaskCount.decrementAndGet();
                    throw new MLException("Translate source text is too long", 5);
                }

                final File result = task.getResult();
                // The engine runs off the caller's thread, and the finally decrements the count
                // whether translation succeeds or throws.
                return Tasks.callInBackground(new Callable<String>() {
                    @Override
                    public String call() throws MLException {
                        try {
                            String modelPath = result.getCanonicalPath();
                            return new TranslateEngine(application, sourceLang, targetLang, modelPath, 
                                    model.getModelName(), text).translate();
                        } catch (Exception e) {
                            SmartLog.e(TAG, "translateImpl get model path failed");
                            throw new MLException("get model path failed", 2);
                        } finally {
                            activeTaskCount.decrementAndGet();
                        }
                    }
                });
            }
        });
    }

    /**
     * Get Instance method
     *
     * @param application application
     * @param setting setting
     * @return MLLocalTranslator
     */
    public static synchronized MLLocalTranslator getInstance(MLApplication application, 
            MLLocalTranslateSetting setting) {
        // The key combines the application's unique key with the setting, so an equal setting for
        // the same application returns the cached instance.
        AppSettingHolder<MLLocalTranslateSetting> settingHolder = 
                AppSettingHolder.create(application.getUniqueKey(), setting);
        MLLocalTranslator translator = translators.get(settingHolder);
        if (translator == null) {
            translator = new MLLocalTranslator(application, setting);
            translators.put(settingHolder, translator);
        }

        // Warm-up and bind run on every call, including cache hits, with options built from the
        // caller's setting.
        FrameworkSource.instance().warmUp(application.getAppContext());
        TranslateOptionsParcel options =
                new TranslateOptionsParcel(setting.getSourceLangCode(), setting.getTargetLangCode(), 
                        application.toBundle());
        FrameworkSource.instance().bind(application.getAppContext(), options);
        return translator;
    }

    /**
     * Translate Sync Routed
     *
     * @param text text
     * @return String
     * @throws MLException mlException
     */
    private String translateSyncRouted(String text) throws MLException {
        String sourceLang = setting.getSourceLangCode();
        String targetLang = setting.getTargetLangCode();
        SmartLog.i(TAG, "translate sourceLanguage: " + sourceLang + " targetLanguage: " + targetLang);

        // The codes are already lowercase from the Factory. When both match, the text comes back
        // as-is without checking its length or emptiness and without loading a model.
        if (sourceLang.equalsIgnoreCase(targetLang)) {
            SmartLog.d(TAG, "translate sourceLanguage equals targetLanguage");
            return text;
        }

        if ("en".equalsIgnoreCase(sourceLang) || 
                "en".equalsIgnoreCase(targetLang)) {
            return translateSyncImpl(text, sourceLang, targetLang);
        } else {
            // Neither side is English: translate through English as the pivot language
            synchronized (this) {
                // The enclosing lock is held across both passes, so no other synchronized call on
                // this translator runs between them. Java monitors are reentrant, so the
                // synchronized translateSyncImpl calls do not block. For example, "zh" to "fr"
                // uses model "zh" and then model "fr".
                String baseLangResult = translateSyncImpl(text, sourceLang, "en");
                SmartLog.i(TAG, "translate to targetLanguage: " + targetLang);
                return translateSyncImpl(baseLangResult, "en", targetLang);
            }
        }
    }

    /**
     * Translate Sync Impl
     *
     * @param text text
     * @param sourceLang sourceLang
     * @param targetLang targetLang
     * @return String
     * @throws MLException MLException
     */
    private synchronized String translateSyncImpl(String text, String sourceLang, String targetLang) 
            throws MLException {
        // Follows the same counting rule as the async version: each early throw decrements before
        // leaving, and the finally covers the engine run.
        activeTaskCount.incrementAndGet();

        String modelLang = targetLang;
        if (targetLang.equalsIgnoreCase("en")) {
            modelLang = sourceLang;
        }

        MLLocalTranslatorModel model = new MLLocalTranslatorModel.Factory(modelLang).create();
        File result = modelManager.getSyncRecentModelFile(model);
        // A null file means no local model for this language, reported as code 5.
        if (result == null) {
            activeTaskCount.decrementAndGet();
            throw new MLException("Translate modelFile is null", 5);
        }

        if (TextUtils.isEmpty(text)) {
            activeTaskCount.decrementAndGet();
            throw new MLException("Translate text is empty", 5);
        }

        if (text.length() > 5000) {
            activeTaskCount.decrementAndGet();
            throw new MLException("Translate source text is too long", 5);
        }

        // Both a failure resolving the canonical path and a failure in translate() become code 2.
        try {
            String modelPath = result.getCanonicalPath();
            return new TranslateEngine(application, sourceLang, targetLang, modelPath, 
                    model.getModelName(), text).translate();
        } catch (Exception e) {
            SmartLog.e(TAG, "translateSyncImpl get model path failed");
            throw new MLException("get model path failed", 2);
        } finally {
            activeTaskCount.decrementAndGet();
        }
    }

    /**
     * Get ModelLevel method
     *
     * @return int
     */
    @KeepOriginal
    private int getModelLevel() {
        return FrameworkSource.instance().queryModelLevel(application.getAppContext());
    }

    /**
     * Do a "Async" translate.
     *
     * @param text text
     * @return Task
     */
    @KeepOriginal
    public Task3<String> asyncTranslate(final String text) {
        final String sourceLang = setting.getSourceLangCode();
        final String targetLang = setting.getTargetLangCode();
        SmartLog.i(TAG, "translate sourceLanguage: " + sourceLang + " targetLanguage: " + targetLang);

        if (sourceLang.equalsIgnoreCase(targetLang)) {
            // Even when no translation is needed, the text is returned through a background task,
            // so callers always get a task.
            return Tasks.callInBackground(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    SmartLog.d(TAG, "asyncTranslate sourceLanguage equals targetLanguage");
                    return text;
                }
            });
        }

        if ("en".equalsIgnoreCase(sourceLang) || 
                "en".equalsIgnoreCase(targetLang)) {
            return translateAsyncImpl(text, sourceLang, targetLang);
        } else {
            // Neither side is English: translate through English as the pivot language
            synchronized (this) {
                // The lock covers only starting the first pass and chaining the continuation; the
                // second pass starts later from the continuation, after the lock has been
                // released.
                return translateAsyncImpl(text, sourceLang, "en").continueWithTask(
                        new Continuation<String, Task3<String>>() {
                            @Override
                            public Task3<String> then(Task3<String> task) throws MLException {
                                if (!task.isSuccessful()) {
                                    // Any failure of the first pass is reported as a missing model
                                    // with code 2, even when the cause was empty or overlong text.
                                    throw new MLException("No Translate model in device", 2);
                                }
                                String baseLangResult = task.getResult();
                                SmartLog.i(TAG, "translate to targetLanguage: " + targetLang);
                                return translateAsyncImpl(baseLangResult, "en", targetLang);
                            }
                        });
            }
        }
    }

    /**
     * Downloads a model to the mobile phone by using the default download strategy.
     *
     * @return Task object
     */
    @KeepOriginal
    public Task3<Void> preparedModel() {
        return preparedModel(downloadStrategy);
    }

    /**
     * Downloads a model to the mobile phone by using a specified download policy.
     *
     * @param strategy MLModelDownloadStrategy
     * @return Task object
     */
    @KeepOriginal
    public Task3<Void> preparedModel(MLModelDownloadStrategy strategy) {
        // Passes a null listener.
        return preparedModel(strategy, null);
    }

    /**
     * Downloads a model to the mobile phone by using a specified download policy.
     *
     * @param strategy MLModelDownloadStrategy
     * @param listener listener
     * @return Task object
     */
    @KeepOriginal
    public Task3<Void> preparedModel(final MLModelDownloadStrategy strategy, final MLModelDownloadListener listener) {
        // Models are derived from both setting codes, and the target download is chained after the
        // source download.
        MLLocalTranslatorModel source = new MLLocalTranslatorModel.Factory(setting.getSourceLangCode()).create();
        final MLLocalTranslatorModel target = 
                new MLLocalTranslatorModel.Factory(setting.getTargetLangCode()).create();
        return downloadModelIfNeeded(source, strategy, listener).continueWithTask(new 
                Continuation<Void, Task3<Void>>() {
                    @Override
                    public Task3<Void> then(Task3<Void> task) throws Exception {
                        // The outcome of the source task is not checked, so the target download
                        // runs even when the source download fails.
                        return downloadModelIfNeeded(target, strategy, listener);
                    }
        });
    }

    /**
     * Destroys local resources of a translator.
     */
    @KeepOriginal
    public void stop() {
        // While any pass is running, stop returns without doing anything, and the cached instance
        // and framework binding stay in place until a later call succeeds.
        if (activeTaskCount.get() > 0) {
            return;
        }

        AppSettingHolder<MLLocalTranslateSetting> settingHolder = 
                AppSettingHolder.create(application.getUniqueKey(), setting);
        // After removal, the next getInstance with this application and setting builds a new
        // translator.
        translators.remove(settingHolder);

        FrameworkSource.instance().unbind(application.getAppContext());
    }

    /**
     * Do a "Sync" translate.
     *
     * @param text String
     * @return String
     * @throws MLException MLException
     */
    @KeepOriginal
    public String syncTranslate(String text) throws MLException {
        // Any exception from routing or translation is passed to ExceptionUtils.getMlException,
        // and the MLException it returns is thrown.
        try {
            return translateSyncRouted(text);
        } catch (Exception e) {
            throw ExceptionUtils.getMlException(e);
        }
    }
}

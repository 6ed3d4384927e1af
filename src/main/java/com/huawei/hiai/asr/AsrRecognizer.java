package com.huawei.hiai.asr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * ASR speech recognizer.
 */
public class AsrRecognizer {
    private static final String TAG = "AsrRecognizer";
    /**
     * The engines are loaded by class name at runtime, so either one may be absent. If these
     * classes are renamed, the strings must change with them.
     */
    private static final String LOCAL_ENGINE = "com.huawei.hiai.asr.local.AsrLocalEngine";
    private static final String CLOUD_ENGINE = "com.huawei.hiai.asr.cloud.AsrCloudEngine";
    private ISdkAsrEngine mAsrEngine = null;
    private AsrListener mAsrListener;

    private ISdkAsrEngine mAsrLocalEngine;
    private ISdkAsrEngine mAsrCloudEngine;
    private int mAsrScenarioType;

    /**
     * Both engines are built up front, and init only chooses between them, so the same instances
     * are reused across init and destroy cycles.
     */
    private AsrRecognizer(Context context) {
        mAsrLocalEngine = createAsrEngine(context, LOCAL_ENGINE);
        mAsrCloudEngine = createAsrEngine(context, CLOUD_ENGINE);
    }

    /**
     * This returns null when the class is absent, has no public (Context) constructor, throws from
     * that constructor, or does not implement ISdkAsrEngine. Only the exception type is logged.
     */
    private ISdkAsrEngine createAsrEngine(Context context, String engineName) {
        Class<?> clazz;
        String errorMsg = "";
        try {
            clazz = Class.forName(engineName);
            Constructor<?> constructor = clazz.getConstructor(Context.class);
            Object obj = constructor.newInstance(context);
            if (obj instanceof ISdkAsrEngine) {
                return (ISdkAsrEngine) obj;
            }
            // A loaded class that is not an engine gives null without any log entry.
            return null;
        } catch (ClassNotFoundException e) {
            errorMsg = "ClassNotFoundException ";
        } catch (InvocationTargetException e) {
            errorMsg = "InvocationTargetException ";
        } catch (NoSuchMethodException e) {
            errorMsg = "NoSuchMethodException ";
        } catch (IllegalAccessException e) {
            errorMsg = "IllegalAccessException ";
        } catch (InstantiationException e) {
            errorMsg = "InstantiationException ";
        }
        AsrLog.e(TAG, errorMsg);
        return null;
    }

    /**
     * Creates an AsrRecognizer object.
     * The input argument cannot be null.
     *
     *
     * @param context App context.
     * @return AsrRecognizer object
     */
    public static AsrRecognizer createAsrRecognizer(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null)");
        }
        return new AsrRecognizer(context);
    }

    /**
     * Initializes the engine. The engine mode in the intent selects the cloud or the local engine.
     *
     * @param intent intent object of the initialization command. If it is null, nothing is done.
     * @param listener Callback API used during speech recognition
     */
    public void init(Intent intent, AsrListener listener) {
        if (intent == null || listener == null) {
            AsrLog.e(TAG, "intent or listener is null");
            return;
        }
        // The listener is stored before the checks below, so the error callbacks in this method
        // reach it.
        mAsrListener = listener;
        int engineMode = intent.getIntExtra(AsrConstants.ASR_ENGINE_MODE, AsrConstants.HW_LOCAL_RECOGNIZER);
        // This is stored even when engine selection fails below, and updateLexicon depends on it.
        mAsrScenarioType = intent.getIntExtra(AsrConstants.ASR_SCENARIO_TYPE, AsrConstants.ASR_SCENARIO_RTS);

        if (engineMode == AsrConstants.HW_CLOUD_RECOGNIZER) {
            engineMode = AsrConstants.HW_CLOUD_RECOGNIZER;
        } else {
            engineMode = AsrConstants.HW_LOCAL_RECOGNIZER;
        }
        // Once an engine is chosen, an init with the other mode reports error 8 and keeps the
        // current engine. Only destroy() clears the choice.
        if (mAsrEngine != null && engineMode != mAsrEngine.getEngineMode()) {
            AsrLog.d(TAG, "two engines cannot be initialized at the same time");
            mAsrListener.onError(8);
            return;
        }
        // Calling init again with the same mode lands here and re-initializes the same engine.
        mAsrEngine = (engineMode == AsrConstants.HW_CLOUD_RECOGNIZER) ? mAsrCloudEngine : mAsrLocalEngine;
        // The chosen class failed to load, so mAsrEngine stays null and the other calls do nothing
        // until a later init succeeds.
        if (mAsrEngine == null) {
            AsrLog.d(TAG, "can not find class");
            mAsrListener.onError(11);
            return;
        }

        mAsrEngine.init(intent, listener);
    }

    /**
     * Updates the extended parameter values.
     *
     *
     * @param intent intent object carrying the parameters. If it is null, nothing is done.
     */
    public void updateParams(Intent intent) {
        if (mAsrEngine == null || intent == null) {
            AsrLog.e(TAG, "updateParams params is null");
            return;
        }
        mAsrEngine.updateParams(intent);
    }

    /**
     * Authenticates a customized engine.
     *
     *
     * @param intent intent object carrying the authentication parameters. If it is null, nothing is done.
     */
    public void authenticate(Intent intent) {
        if (mAsrEngine == null || intent == null) {
            AsrLog.e(TAG, "authenticate params is null");
            return;
        }
        mAsrEngine.authenticate(intent);
    }

    /**
     * startListening.
     *
     *
     * @param intent intent object of the recognition start command.
     */
    public void startListening(Intent intent) {
        // Calls made before a successful init are ignored without any error callback.
        if (mAsrEngine == null) {
            return;
        }
        mAsrEngine.startListening(intent);
    }

    /**
     * Updates the hot word library. The library is not updated in the long voice scenario.
     *
     *
     * @param intent intent object carrying the lexicon.
     */
    public void updateLexicon(Intent intent) {
        if (mAsrEngine == null) {
            return;
        }
        if (mAsrScenarioType == AsrConstants.ASR_SCENARIO_RTL) {
            AsrLog.i(TAG, "lexicon cannot be updated in long voice scenario");
            return;
        }
        mAsrEngine.updateLexicon(intent);
    }

    /**
     * Writes audio data to the engine.
     *
     *
     * @param pcm pcm audio stream.
     * @param length pcm audio stream length.
     */
    public void writePcm(byte[] pcm, int length) {
        if (mAsrEngine == null) {
            return;
        }
        mAsrEngine.writePcm(pcm, length);
    }

    /**
     * stopListening.
     *
     */
    public void stopListening() {
        if (mAsrEngine == null) {
            return;
        }
        mAsrEngine.stopListening();
    }

    /**
     * Cancels the current speech recognition task.
     *
     */
    public void cancel() {
        if (mAsrEngine == null) {
            return;
        }
        mAsrEngine.cancel();
    }

    /**
     * Deletes the user data through the cloud engine.
     *
     *
     * @param intent command for deleting the user data
     * @param listener Listener
     */
    public void deleteUserData(Intent intent, AsrListener listener) {
        if (intent == null || listener == null) {
            AsrLog.e(TAG, "current intent or listener is null");
            return;
        }
        // Deletion always goes through the cloud engine, regardless of the mode chosen by init and
        // even if init was never called.
        if (mAsrCloudEngine == null) {
            AsrLog.e(TAG, "mAsrCloudEngine is null");
            return;
        }
        mAsrCloudEngine.deleteUserData(intent, listener);
    }

    /**
     * Obtains the current engine region.
     *
     *
     * @return region Bundle of the engine, or an empty Bundle if no engine is initialized
     */
    public Bundle getRegion() {
        if (mAsrEngine == null) {
            AsrLog.e(TAG, "mAsrEngine is null");
            // Callers get an empty Bundle rather than null when no engine is active.
            return new Bundle();
        }
        return mAsrEngine.getRegion();
    }

    /**
     * Destroys the engine and releases resources.
     *
     */
    public void destroy() {
        if (mAsrEngine == null) {
            return;
        }
        mAsrEngine.destroy();
        // Clearing the reference allows init with the other mode afterwards. The preloaded engine
        // objects themselves are kept.
        mAsrEngine = null;
    }

}

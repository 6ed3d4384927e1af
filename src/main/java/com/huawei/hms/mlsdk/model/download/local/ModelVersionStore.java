/*
 * Persists a model's name, version and hash into SharedPreferences, choosing the preferences file
 * from the model name. The context is held weakly, and saving is silently skipped once it is gone.
 */
package com.huawei.hms.mlsdk.model.download.local;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;

public class ModelVersionStore {
    public WeakReference<Context> contextRef;

    public ModelVersionStore(WeakReference<Context> weakReference) {
        this.contextRef = weakReference;
    }

    /**
     * Any name with a hyphen maps to the one TTS file. For example, "a-b" splits into two parts,
     * while "ab" gives null.
     */
    public String getPrefsName(String modelName) {
        if (modelName.split("-").length < 2) {
            return null;
        }
        return "com.huawei.hms.ml.model.download.tts";
    }

    public void saveModelInfo(ModelInfo modelInfo) {
        Context context = this.contextRef.get();
        if (context == null) {
            return;
        }
        final SharedPreferences.Editor edit = context.getSharedPreferences(getPrefsName(modelInfo.modelName), 0).edit();
        // For example, name "a-b" with version "2" stores a-b mapped to "a-b-2", plus
        // a-b-model_version and a-b-hash. commit writes synchronously.
        edit.putString(modelInfo.modelName, modelInfo.modelName + "-" + modelInfo.modelVersion);
        edit.putString(modelInfo.modelName + "-model_version", modelInfo.modelVersion);
        edit.putString(modelInfo.modelName + "-hash", modelInfo.hash);
        edit.commit();
    }
}

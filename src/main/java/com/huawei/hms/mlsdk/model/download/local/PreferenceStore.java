/*
 * Records downloaded models in per-prefix shared preference files, keyed by model name.
 */
package com.huawei.hms.mlsdk.model.download.local;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;

public class PreferenceStore {
    public WeakReference<Context> contextRef;

    public PreferenceStore(WeakReference<Context> contextWeakReference) {
        contextRef = contextWeakReference;
    }

    /**
     * The file name is the fixed prefix plus the model name up to the first dash;
     * "translate-en_zh" gives "com.huawei.hms.ml.model.download.translate". A name without a dash
     * gives null.
     */
    public String getPrefsName(String modelName) {
        String[] keyArr = modelName.split("-");
        if (keyArr.length < 2) {
            return null;
        }
        return "com.huawei.hms.ml.model.download." + keyArr[0];
    }

    /**
     * Writes the name mapped to "<name>-<version>" and "<name>-hash" mapped to the folder hash;
     * commit writes synchronously. Nothing is saved once the context is gone.
     */
    public void saveModelInfo(TranslateModelInfo modelInfo) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(getPrefsName(modelInfo.modelName), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(modelInfo.modelName, modelInfo.modelName + "-" + modelInfo.modelVersion);
        editor.putString(modelInfo.modelName + "-hash", modelInfo.modelHash);
        editor.commit();
    }
}

/*
 * Records a downloaded model file in the private preferences file named by getPreferencesName,
 * writing its name without extension as key for the full file name and that key plus "-hash" for
 * its hash. ModelDownloadUtils reads and removes records using the same two-key scheme.
 */
package com.huawei.hms.mlsdk.model.download.local;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;

public class ModelInfoStore {
    /**
     * Held weakly so the store never keeps a Context alive; once it is collected, saveModelInfo
     * writes nothing.
     */
    public WeakReference<Context> contextRef;

    public ModelInfoStore(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    public void saveModelInfo(ModelFileInfo info) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        // step1.获取文件名
        final String fileName = info.fileName;
        // 截取文件类型（适配包含多个"."的文件名）
        final int lastIndex = fileName.lastIndexOf(".");
        final String modelName;
        // Only the last dot is cut, so "face.detect.ms" stores key "face.detect" with value
        // "face.detect.ms" and hash key "face.detect-hash".
        if (lastIndex == -1) {
            // 文件名不含"."
            modelName = fileName;
        } else {
            // 获取不带后缀的文件名
            modelName = fileName.substring(0, lastIndex);
        }
        // step2 .保存kv对信息，存储模型文件不带后缀的名称，以及hash值
        SharedPreferences sp = context.getSharedPreferences("com.huawei.hms.ml.model.download.custModel",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // key:模型名称，value:模型全称
        editor.putString(modelName, fileName);
        // 后面拼接固定字段"-hash"，用来存储hash值
        editor.putString(modelName + "-hash", info.fileHash);
        editor.commit();
    }

    /**
     * Returns the same file name saveModelInfo writes to, for callers passing prefsName to
     * ModelDownloadUtils.
     */
    public String getPreferencesName() {
        return "com.huawei.hms.ml.model.download.custModel";
    }
}

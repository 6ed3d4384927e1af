/*
 * Wraps one subpackage load as a script-facing object that passes download progress on to a script
 * callback. UpdaterModule builds it with the subpackage name and itself. Assigning onprogress
 * through setOnprogress registers the task back with that module, whose updater listener then
 * calls notifyOnProgress for each progress report.
 */
package com.huawei.fastapp.api.module.updater;

import com.taobao.weex.annotation.JSField;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXLogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class LoadSubpackageTask extends WXModule {
    private static final String TAG = "LoadSubpackageTask";

    private static final String PROGRESS = "progress";

    private static final String LOAD_SIZE = "loadSize";

    private static final String TOTAL_SIZE = "totalSize";

    /**
     * Weak, so a task held by script does not keep the module alive; if the module is gone,
     * progress registration is skipped.
     */
    private WeakReference<UpdaterModule> updaterModuleWeakReference;

    private String subpackageName;

    @JSField(uiThread = false)
    private JSCallback onprogress;

    public LoadSubpackageTask(String subpackageName, UpdaterModule updaterModule) {
        this.subpackageName = subpackageName;
        updaterModuleWeakReference = new WeakReference<>(updaterModule);
    }

    public JSCallback getOnprogress() {
        return onprogress;
    }

    /**
     * notifyOnProgress
     *
     * @param progress progress
     * @param loadSize loadSize
     * @param totalSize totalSize
     */
    public void notifyOnProgress(int progress, int loadSize, int totalSize) {
        if (onprogress != null) {
            WXLogUtils.i(TAG, "notifyOnProgress");
            Map<String, Object> result = new HashMap<String, Object>();
            result.put(PROGRESS, progress);
            result.put(LOAD_SIZE, loadSize);
            result.put(TOTAL_SIZE, totalSize);
            // invokeAndKeepAlive keeps the callback usable for each later report; progress 40,
            // loadSize 400, totalSize 1000 arrive as one map with exactly those three keys.
            onprogress.invokeAndKeepAlive(Result.builder().callback(result));
        }
    }

    public void setOnprogress(JSCallback onprogress) {
        this.onprogress = onprogress;
        UpdaterModule updaterModule = updaterModuleWeakReference.get();
        if (updaterModule == null) {
            WXLogUtils.w(TAG,
                "LoadSubpackageTask setOnProgressUpdate: fail to register this task in updaterModule,"
                    + " the module is null");
            return;
        }
        // The module refuses registration once this name's load callback has been consumed, so
        // progress set after that point is never delivered.
        updaterModule.registerLoadSubpackageTask(subpackageName, this);
    }
}

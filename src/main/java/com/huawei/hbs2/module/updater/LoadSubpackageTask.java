/*
 * Represents one subpackage download as a JS-visible object whose onprogress callback receives
 * progress updates. Setting onprogress registers the task with its owning UpdaterModule under the
 * subpackage name. The module's remote listener then looks the task up by that name and calls
 * notifyOnProgress. The module is held through a WeakReference, so a task does not keep it alive.
 */
package com.huawei.hbs2.module.updater;

import com.taobao.weex.annotation.JSField;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXLogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import hbs.weex.module.CallbackHelper;

public class LoadSubpackageTask extends WXModule {
    private static final String TAG = "LoadSubpackageTask";
    private static final String KEY_PROGRESS = "progress";
    private static final String KEY_LOAD_SIZE = "loadSize";
    private static final String KEY_TOTAL_SIZE = "totalSize";

    /**
     * Stays null until setOnprogress runs; while it is null, notifyOnProgress sends nothing.
     */
    @JSField(uiThread = false)
    private JSCallback onprogress;

    private String subpackageName;

    private WeakReference<UpdaterModule> moduleRef;

    public LoadSubpackageTask(String subpackageName, UpdaterModule module) {
        this.subpackageName = subpackageName;
        this.moduleRef = new WeakReference<>(module);
    }

    /**
     * 获取下载进度的回调.
     *
     * @return onpregress 下载进度回调
     */
    public JSCallback getOnprogress() {
        return onprogress;
    }

    /**
     * notify js thread to trigger the onprogress callback (调用js的onprogress回调).
     *
     * @param progress 任务进度
     * @param loadSize 已下载大小
     * @param totalSize 总大小
     */
    public void notifyOnProgress(int progress, int loadSize, int totalSize) {
        if (onprogress != null) {
            WXLogUtils.i(TAG, "notifyOnProgress");
            Map result = new HashMap<>();
            result.put(KEY_PROGRESS, progress);
            result.put(KEY_LOAD_SIZE, loadSize);
            result.put(KEY_TOTAL_SIZE, totalSize);
            // invokeAndKeepAlive lets the same callback receive every progress update, not just
            // the first. The three values are wrapped in CallbackHelper's callback format.
            onprogress.invokeAndKeepAlive(CallbackHelper.create().callback(result));
        }
    }

    /**
     * set a js callback to receive progress event (设置下载进度的回调).
     *
     * @param onProgress 下载进度回调
     */
    public void setOnprogress(JSCallback onProgress) {
        this.onprogress = onProgress;
        // Registration is attempted on every set. The module refuses it once the subpackage's
        // pending JS callback has been consumed, so progress is delivered only for downloads still
        // awaiting a start. The callback is stored here even when registration fails.
        UpdaterModule module = moduleRef.get();
        if (module == null) {
            WXLogUtils.w(TAG,
                    "LoadSubpackageTask setOnProgressUpdate: fail to register this task in updaterModule, the module is null");
            return;
        }
        module.registerLoadSubpackageTask(subpackageName, this);
    }

}

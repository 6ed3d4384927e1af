/*
 * Starts subpackage loads through the bridge and relays their progress and completion to native
 * code through JNI. loadSubpackage records the request in a shared static list, parses the
 * argument as JSON and invokes game.updater's loadSubpackage with a CompleteCallback. If a factory
 * comes back, the task it builds gets a ProgressCallback. Both callbacks keep the same subpackage
 * string, so JNI reports are keyed by it.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cocos.game.JNI;
import com.huawei.fastapp.api.module.updater.LoadSubpackageTask;
import com.taobao.weex.common.DynaTypeModuleFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//子包加载器
public class SubpackageLoader {
    // 待加载的子包缓存
    private static final List<String> pendingSubpackages = new ArrayList<>();

    // 获取要加载的子包
    public static List<String> getPendingSubpackages() {
        // Returns the live static list itself, so callers see and can change the shared queue.
        return pendingSubpackages;
    }

    /**
     * 加载子包
     *
     * @param subpackageName 子包名称
     */
    public void loadSubpackage(String subpackageName) {
        // When u0.b accepts the name, JNI gets a completion with a null name and "invalid name",
        // and nothing is queued.
        if (com.cocos.loopj.android.http.u0.b(subpackageName)) {
            JNI.onLoadSubpackageComplete(null, null, "invalid name");
            return;
        }
        // The name is queued before the bridge call, so it stays in the list even when the invoke
        // below throws.
        pendingSubpackages.add(subpackageName);
        // 调用到上层模块
        try {
            // The subpackage argument is expected to be a JSON object string; a parse failure
            // falls into the catch and is reported as "invoke load failed.".
            JSONObject jsonObject = JSON.parseObject(subpackageName);
            DynaTypeModuleFactory factory =
                    (DynaTypeModuleFactory)
                    BridgeManager.getInstance().invoke("game.updater", "loadSubpackage", jsonObject, new CompleteCallback(subpackageName));
            LoadSubpackageTask task = null;
            // A null factory skips progress reporting, but completion still arrives through the
            // CompleteCallback already passed to invoke.
            if (factory != null) {
                task = (LoadSubpackageTask) factory.buildInstance();
            }
            if (task != null) {
                task.setOnprogress(new ProgressCallback(subpackageName));
            }
        } catch (Exception e) {
            JNI.onLoadSubpackageComplete(subpackageName, null, "invoke load failed.");
        }
    }

    /**
     * 加载进度回调
     */
    static class ProgressCallback extends GameJsCallback {
        String subpackageName;

        ProgressCallback(String subpackageName) {
            this.subpackageName = subpackageName;
        }

        @Override
        public void onCallback(String errType, Object[] errInfo) {
            // 进度通知
            if (errInfo[0] instanceof Map) {
                Map<String, Object> groupData = (Map<String, Object>) errInfo[0];
                // Expects the first callback argument to be a map with integer progress, loadSize
                // and totalSize entries, forwarded unchanged to JNI.
                int progress = (Integer) groupData.get("progress");
                int size = (Integer) groupData.get("loadSize");
                int totalSize = (Integer) groupData.get("totalSize");
                JNI.onLoadSubpackageProgressUpdate(subpackageName, progress, size, totalSize);
            }
        }
    }

    /**
     * 加载完成回调
     */
    static class CompleteCallback extends GameJsCallback {
        String subpackageName;

        CompleteCallback(String subpackageName) {
            this.subpackageName = subpackageName;
        }

        @Override
        public void onCallback(String errType, Object[] errInfo) {
            // Any errType other than exactly "success" is treated as a failure, with all callback
            // arguments serialized as the error text.
            if (com.cocos.loopj.android.http.u0.b(errType) || !errType.equals("success")) {
                JNI.onLoadSubpackageComplete(subpackageName, null, GameJsCallback.toJsonArray(errInfo));
                return;
            }

            String resourcePath = null;
            // On success the resource path comes from the first argument's "resource" entry; if
            // that argument is not a map, JNI gets a null path with no error.
            if (errInfo[0] instanceof Map) {
                Map<String, Object> groupData = (Map<String, Object>) errInfo[0];
                resourcePath = (String) groupData.get("resource");
            }
            JNI.onLoadSubpackageComplete(subpackageName, resourcePath, null);
        }
    }
}

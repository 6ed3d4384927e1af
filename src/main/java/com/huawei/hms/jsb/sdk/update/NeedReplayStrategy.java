/*
 * Launches the JSB kit update screen from the update_intent extra with request code 10003, then
 * settles the async tasks the JSB module parked for replay. handleResult pulls that queue out of
 * the module by reflection. It then either reinitialises the framework and re-invokes each task
 * through JSCore, or answers each task's callback with an error. On a non-OK result it also resets
 * the module's isUpdateTriggered flag by reflection.
 */
package com.huawei.hms.jsb.sdk.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.hms.jsb.sdk.JSCore;
import com.huawei.hms.jsb.sdk.JSEnv;
import com.huawei.hms.jsb.sdk.error.ErrorResult;
import com.huawei.hms.jsb.sdk.error.JSBError;
import com.huawei.hms.jsb.sdk.utils.CommonUtils;
import com.huawei.hms.jsb.sdk.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级结束，重放等待的异步任务队列
 */
public class NeedReplayStrategy implements UpdateStrategy {
    /**
     * Starts empty and is swapped for the module's queue by loadReplayTasks; if loading fails, the
     * replay loop finds nothing to do.
     */
    private Queue<?> pendingTasks = new LinkedList<Object>();

    @Override
    public void triggerUpdate(Activity activity, Intent intent) {
        if (activity == null) {
            Logger.e("SDK", "Get activity failed: null.");
            return;
        }
        if (intent == null) {
            Logger.e("SDK", "Get request intent failed: null.");
            CommonUtils.safeFinish(activity);
            return;
        }
        try {
            Intent updateIntent = (Intent) intent.getParcelableExtra("update_intent");
            if (updateIntent == null) {
                Logger.e("SDK", "Get updateIntent failed: null.");
                CommonUtils.safeFinish(activity);
                return;
            }
            // Strips every URI grant flag from the forwarded intent before it is launched.
            updateIntent.setFlags(updateIntent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            Logger.i("SDK", "NeedReplayStrategy: Ready to update jsb kit");
            Logger.d("SDK", "updateIntent:" + updateIntent);
            activity.startActivityForResult(updateIntent, 10003);
        } catch (Exception e) {
            Logger.e("SDK", "triggerJsbKitUpdate failed.", e);
            CommonUtils.safeFinish(activity);
        }
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 10003) {
            return;
        }
        handleUpgradeResult(resultCode);
    }

    private void handleUpgradeResult(int resultCode) {
        try {
            // 待重放的任务在JSB模块的com.huawei.hms.jsb.replay.ReplayTaskManager中，需要反射获取
            loadReplayTasks();

            // The queue is loaded before branching, since both the cancel path and the success
            // path drain it.
            if (resultCode != Activity.RESULT_OK) {
                // 更新失败，直接replay失败，清除升级触发状态
                replayPendingTasks(false, JSBError.JSB_KIT_UPGRADE_CANCELED);
                // Only the non-OK path resets isUpdateTriggered; a failed reinit after a
                // successful update leaves it set.
                releaseUpdateTriggered();
                return;
            }
            // 更新成功，重新初始化，replay任务
            String reInitResult = JSCore.reInitJSBFramework(JSEnv.cpContext);
            Logger.i("SDK", "reInitResult:" + reInitResult);
            // Success is read from JSEnv.isFrameworkInit, not from the returned string, which is
            // only logged.
            if (JSEnv.isFrameworkInit) {// reInit success
                Logger.i("SDK", "ReInit success, need to replay tasks.");
                replayPendingTasks(true, null);
            } else {// reInit failed
                Logger.w("SDK", "ReInit failed, replay error.");
                replayPendingTasks(false, JSBError.JSB_FRAMEWORK_REINIT_FAILED);
            }
        } catch (Exception e) {
            // Any other exception from reinit or replay is logged and swallowed, so tasks not yet
            // polled stay in the queue.
            Logger.e("SDK", "handleTasks failed.", e);
        }
    }

    /**
     * 升级后恢复异步任务
     */
    private void replayPendingTasks(boolean isUpgradeSuccess, Pair<Integer, String> error) {
        // Drains the queue by polling, so each entry is handled at most once; entries that are not
        // Bundles are dropped.
        while (!pendingTasks.isEmpty()) {
            Object obj = pendingTasks.poll();// 轮询消息
            if (!(obj instanceof Bundle)) {
                continue;
            }
            Bundle taskBundle = (Bundle) obj;
            Logger.d("SDK", "NeedReplayStrategy: replayTask, bridgeId:" + taskBundle.getString("bridge_id")
                    + ", method:" + taskBundle.getString("method") + ", data:" + taskBundle.getString("data")
                    + ", callbackId:" + taskBundle.getString("callback_id") + ", transactId:" + taskBundle.getString("transactId"));
            try {
                // On success, the stored bridge_id, method, data and callback_id are passed back
                // to JSCore.invoke. Otherwise the callback gets the error merged with a transact
                // result built from transactId.
                if (isUpgradeSuccess) {
                    JSCore.invoke(taskBundle.getString("bridge_id"), taskBundle.getString("method"),
                            taskBundle.getString("data"), taskBundle.getString("callback_id"));
                } else {
                    // 升级失败，异步replay返回不成功结果，回调CP端
                    String failedResult = ErrorResult.createResult(error, buildTransactResult(taskBundle.getString("transactId")));
                    JSCore.notifyInvokeAsyncResult(taskBundle.getString("bridge_id"), taskBundle.getString("callback_id"), failedResult);
                }
            } catch (RemoteException e) {
                // A RemoteException skips only the current task; the loop continues with the next
                // one.
                Logger.e("SDK", "replayTask in NeedReplayStrategy failed.", e);
            }
        }
    }

    private void loadReplayTasks() {
        try {
            // Loads ReplayTaskManager through the JSB module's own class loader and calls its
            // static getJSBReplayTasks; anything other than a Queue leaves pendingTasks as it was.
            ClassLoader jsCoreClassLoader = JSCore.getJSBModule().getModuleContext().getClassLoader();
            Class replayTaskManager = jsCoreClassLoader.loadClass("com.huawei.hms.jsb.replay.ReplayTaskManager");
            Method getJSBReplayTasksMethod = replayTaskManager.getDeclaredMethod("getJSBReplayTasks");
            Object tasks = getJSBReplayTasksMethod.invoke(null);
            if (!(tasks instanceof Queue)) {
                return;
            }
            pendingTasks = (Queue<?>) tasks;
        } catch (Exception e) {
            Logger.e("SDK", "getReplayTasks failed.", e);
        }
    }

    /**
     * 升级失败后反射释放标记
     */
    private void releaseUpdateTriggered() {
        try {
            // Uses the module's class loader to reach the static isUpdateTriggered field of
            // JSBUpdateStatus and set it to false; setAccessible lets this work on a private
            // field.
            ClassLoader jsCoreClassLoader = JSCore.getJSBModule().getModuleContext().getClassLoader();
            Class jsbUpdateStatus = jsCoreClassLoader.loadClass("com.huawei.hms.jsb.update.JSBUpdateStatus");
            Field field = jsbUpdateStatus.getDeclaredField("isUpdateTriggered");
            field.setAccessible(true);
            field.set(null, false);
            Logger.i("SDK", "releaseUpdateTriggered success.");
        } catch (Exception e) {
            Logger.e("SDK", "releaseUpdateTriggered failed.", e);
        }
    }

    /**
     * Returns null for a null or empty id; for "t1" it yields {"transactId":"t1","statusCode":1}.
     * A JSONException is logged and the partly filled object is still returned.
     */
    private static String buildTransactResult(String tranId) {
        if (TextUtils.isEmpty(tranId)) {
            Logger.w("SDK", "There is no transactId.");
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("transactId", tranId);
            json.put("statusCode", 1);
        } catch (JSONException e) {
            Logger.e("SDK", "failed to create extras ", e);
        }

        return json.toString();
    }
}

/*
 * Launches the JSB kit update screen carried in the request's update_intent extra. When that
 * screen returns, it reinitialises the JSB framework and then either replays or releases the tasks
 * queued in PendingTaskManager. triggerUpdate and handleResult are tied together only by request
 * code 10002.
 */
package com.huawei.hms.jsb.sdk.update;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;

import com.huawei.hms.jsb.sdk.JSCore;
import com.huawei.hms.jsb.sdk.JSEnv;
import com.huawei.hms.jsb.sdk.error.ErrorResult;
import com.huawei.hms.jsb.sdk.error.JSBError;
import com.huawei.hms.jsb.sdk.task.PendingTaskManager;
import com.huawei.hms.jsb.sdk.utils.CommonUtils;
import com.huawei.hms.jsb.sdk.utils.Logger;

public class LoadTriggerStrategy implements UpdateStrategy {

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
            // Clears every URI grant flag on the forwarded intent, so launching it cannot pass
            // read, write, persistable or prefix URI permissions along.
            updateIntent.setFlags(updateIntent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            Logger.i("SDK", "LoadTriggerStrategy: Ready to update jsb kit ");
            Logger.d("SDK", "updateIntent:" + updateIntent);
            activity.startActivityForResult(updateIntent, 10002);
        } catch (Exception e) {
            Logger.e("SDK", "triggerJsbKitUpdate failed.", e);
            CommonUtils.safeFinish(activity);
        }
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored and leave the queued tasks untouched.
        if (requestCode != 10002) {
            return;
        }
        // The upgrading flag is cleared before any outcome is judged, so it is reset on success,
        // failure and cancel alike.
        JSEnv.isJSBUpgrading = false;
        Logger.i("SDK", "LoadTriggerStrategy: requestCode:" + requestCode + ", resultCode:" + resultCode);

        Pair<Integer, String> error = null;
        // 获取升级结果
        if (resultCode == Activity.RESULT_OK) {
            // The init flag is lowered first, so it stays false if initJSBFramework throws.
            JSEnv.isFrameworkInit = false;
            Logger.i("SDK", "Update JSB kit success, continue to init JSB framework.");
            JSEnv.isFrameworkInit = JSCore.initJSBFramework(JSEnv.cpContext);
            if (JSEnv.isFrameworkInit) {
                Logger.i("SDK", "ReInit JSB framework success, replay tasks.");
                PendingTaskManager.replayTasks();// 升级结束，初始化成功之后，重放缓存的异步任务
                return;
            } else {
                error = JSBError.JSB_FRAMEWORK_REINIT_FAILED;
            }
        } else {
            error = JSBError.JSB_KIT_UPGRADE_CANCELED;
            Logger.w("SDK", "Update JSB kit canceled.");
        }
        // Reached on cancel or on a failed reinit; the queued tasks are released with the one
        // error result built from that pair.
        PendingTaskManager.releaseTasks(ErrorResult.createResult(error));
    }
}

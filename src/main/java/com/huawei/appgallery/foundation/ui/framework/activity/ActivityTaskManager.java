/*
 * Keeps a concurrent map from string keys to task ids. When any id is recorded, a resuming
 * activity brings one of those tasks to the front, unless its intent names the package installer
 * as the caller. The map's iteration order decides which task is chosen.
 */
package com.huawei.appgallery.foundation.ui.framework.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.huawei.fastapp.AppLogger;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityTaskManager {
    private static final String TAG = "ActivityTaskManager";
    public static final String THIRD_APP_CALLER_PKG = "THIRD_APP_CALLER_PKG";
    private static final ConcurrentHashMap<String, Integer> TASK_IDS = new ConcurrentHashMap<>();

    /**
     * Adding an existing key replaces its task id.
     */
    public static void addTaskId(String str, int i) {
        TASK_IDS.put(str, Integer.valueOf(i));
    }

    public static void onResume(@NonNull Activity activity) {
        if (TASK_IDS.size() > 0) {
            Intent intent = activity.getIntent();
            // An activity opened by the package installer stays in front, and no recorded task is
            // moved.
            if ("com.android.packageinstaller".equals(new SafeIntent(intent).getStringExtra(THIRD_APP_CALLER_PKG))) {
                AppLogger.traceLog(TAG, "packageinstall open hispace.");
                return;
            }
            // The first id reached in the map's iteration order is moved to front and the method
            // returns, so with several ids the choice follows hash order, not insertion order.
            Iterator<Integer> it = TASK_IDS.values().iterator();
            while (it.hasNext()) {
                Integer next = it.next();
                if (next != null) {
                    ((ActivityManager) activity.getSystemService("activity")).moveTaskToFront(next.intValue(), 0);
                    return;
                }
            }
        }
    }

    public static void removeTaskId(String str) {
        TASK_IDS.remove(str);
    }
}

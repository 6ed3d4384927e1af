/*
 * Static entry points that open the album library's multi-select pickers for files, images or
 * videos and send the outcome to the caller's success and failure actions. Before each builder
 * chain is started, the launcher finds the current process name by matching this process's pid in
 * the running-process list and hands it to ActivityClassRegistry, so that step always comes before
 * the picker launch.
 */
package com.huawei.fastapp.api.module.media;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import com.huawei.fastapp.ActivityClassRegistry;
import com.huawei.fastapp.album.Album;
import com.huawei.fastapp.album.AlbumAction;
import com.huawei.fastapp.album.AlbumFile;
import com.huawei.fastapp.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * album picker launcher
 */
public class AlbumLauncher {
    /**
     * Returns an empty string when the context is null or not an Activity, when the system returns
     * no process list, or when no entry has this pid; otherwise it returns the matching entry's
     * process name.
     */
    private static String getProcessName(Context context) {
        if (context == null || !(context instanceof Activity)) {
            return "";
        }
        Activity activity = (Activity) context;
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = CommonUtils.castTo(activity.getSystemService(Context.ACTIVITY_SERVICE),
                ActivityManager.class, true);
        List<RunningAppProcessInfo> runningAppList = activityManager.getRunningAppProcesses();
        if (runningAppList == null) {
            return "";
        }
        for (RunningAppProcessInfo appProcess : runningAppList) {
            if (appProcess != null && appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    /**
     * Display file picker
     *
     * @param context context
     * @param success success action
     * @param failure failure action
     */
    public static void pickFiles(Context context, AlbumAction<ArrayList<String>> success,
                                 AlbumAction<String> failure) {
        // A null context makes the call a no-op, so neither action is ever invoked.
        if (context == null) {
            return;
        }
        ActivityClassRegistry.setProcessName2(getProcessName(context));
        Album.multiFile(context).multipleChoice().onResult(success).onCancel(failure).start();
    }

    /**
     * Display image picker
     *
     * @param context context
     * @param success success callback
     * @param failure failure callback
     */
    public static void pickImages(Context context, AlbumAction<ArrayList<AlbumFile>> success,
                                  AlbumAction<String> failure) {
        if (context == null) {
            return;
        }
        // Follows the same sequence as pickFiles, but the image grid shows three columns with the
        // camera tile turned off; the video picker below uses the same settings.
        ActivityClassRegistry.setProcessName2(getProcessName(context));
        Album.camera(context).multipleChoice().columnCount(3).showCamera(false).afterFilterVisibility(true)
                .onResult(success).onCancel(failure).start();
    }

    /**
     * Display pick a video resource file
     *
     * @param context context
     * @param success success callback
     * @param failure failure callback
     */
    public static void pickVideos(Context context, AlbumAction<ArrayList<AlbumFile>> success,
                                  AlbumAction<String> failure) {
        if (context == null) {
            return;
        }
        ActivityClassRegistry.setProcessName2(getProcessName(context));
        Album.video(context).multipleChoice().columnCount(3).showCamera(false).afterFilterVisibility(true)
                .onResult(success).onCancel(failure).start();
    }
}

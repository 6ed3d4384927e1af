/*
 * Clears cache data kept for one quick app: first a frisilent folder inside the directory
 * AppFileUtils returns for the app's package, then the static custom menu cache held by
 * MenuConfig.
 */
package com.huawei.fastapp.sdk;

import android.content.Context;

import com.huawei.fastapp.api.module.biometriverify.livedetect.LiveDetectFiles;
import com.huawei.fastapp.app.ui.menu.MenuConfig;
import com.huawei.fastapp.runtime.AppInfo;
import com.huawei.fastapp.storage.file.FileUtil;
import com.huawei.fastapp.utils.AppFileUtils;
import com.huawei.fastapp.utils.FastAppLog;

import java.io.File;

/**
 * for Clean businessCleaner
 */
public class BusinessCleaner {

    private static final String TAG = "BusinessCleaner";

    private Context context;

    private AppInfo appConfig;

    public BusinessCleaner(Context context, AppInfo appConfig) {
        this.context = context;
        this.appConfig = appConfig;
    }

    /**
     * clear Cache
     */
    public void clearCache() {
        String packageName = appConfig.getPackageName();

        File liveDetectDir = AppFileUtils.getAppDir(context, packageName, true);
        clearLiveDetectFiles(liveDetectDir);
        MenuConfig.clearCustomMenuCache();
    }

    /**
     * A null dir only logs and returns, so clearCache still goes on to clear the menu cache.
     */
    private void clearLiveDetectFiles(File dir) {
        if (dir == null) {
            FastAppLog.debug(TAG, "LiveDetect dir is null.");
            return;
        }
        String filePath = FileUtil.getFilePath(dir) + File.separator + "frisilent";
        LiveDetectFiles.deleteFiles(filePath);
    }
}

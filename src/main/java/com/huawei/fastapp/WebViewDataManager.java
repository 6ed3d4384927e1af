/*
 * Deletes the per-app WebView and texture directories kept under a user's data root.
 * clearWebViewData checks that both ids are non-empty and builds the root from the system data
 * directory plus the user id. deleteSeparateDirs then removes both directories named by the
 * package, logging success or failure for each; a failure on the first does not stop the second.
 */
package com.huawei.fastapp;

import android.os.Environment;
import android.text.TextUtils;

import com.taobao.weex.utils.WXLogUtils;

import java.io.File;

public class WebViewDataManager {
    private static final String TAG = "HbsWebViewDataManager";
    private static final String SEPARATE_WEBVIEW_DIR = "/app_separate_webview";
    private static final String SEPARATE_TEXTURES_DIR = "/app_separate_textures";
    /**
     * System data directory path plus "/data/", so user id 10 gives a root ending in "/data/10",
     * under which both directories are named by the package.
     */
    private static final String DATA_ROOT = Environment.getDataDirectory().getPath() + "/data/";

    private static void deleteSeparateDirs(String rootPath, String pkgName) {
        File webViewDir = new File(rootPath + SEPARATE_WEBVIEW_DIR, pkgName);
        if (deleteRecursively(webViewDir)) {
            WXLogUtils.i(TAG, "delete separate WebViewDir successfully, AppName:" + pkgName);
        } else {
            WXLogUtils.e(TAG, "delete separate WebViewDir failed, AppName:" + pkgName);
        }

        File texturesDir = new File(rootPath + SEPARATE_TEXTURES_DIR, pkgName);
        if (deleteRecursively(texturesDir)) {
            WXLogUtils.i(TAG, "delete separate TexturesDir successfully, AppName:" + pkgName);
        } else {
            WXLogUtils.e(TAG, "delete separate TexturesDir failed, AppName:" + pkgName);
        }

    }

    public static void clearWebViewData(String userId, String hspPkgName) {
        if (TextUtils.isEmpty(hspPkgName) || TextUtils.isEmpty(userId)) {
            WXLogUtils.e(TAG, "clearWebViewData: the applicationId or packageName is empty");
            return;
        }
        String webViewDataRootPath = DATA_ROOT + userId;
        deleteSeparateDirs(webViewDataRootPath, hspPkgName);

    }

    /**
     * Depth-first delete that stops at the first child that fails, leaving the rest in place, and
     * returns false. A path that does not exist also returns false, so a directory that was never
     * created is logged as a failed delete.
     */
    private static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            WXLogUtils.e(TAG, "deleteFile: the file is null or not exist!");
            return false;
        }

        if (file.isFile()) {
            return file.delete();
        }

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                return file.delete();
            }

            for (File childFile : files) {
                if (!deleteRecursively(childFile)) {
                    return false;
                }
            }

            return file.delete();
        }

        WXLogUtils.e(TAG, "deleteFile: the file is not file or dir");
        return false;
    }
}

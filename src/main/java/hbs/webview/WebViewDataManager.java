/*
 * Deletes the per-package WebView and texture folders that SeparateDirApplication creates, given
 * the host application id and the package name. clearWebViewData builds the host's data path, and
 * deleteSeparateDirs derives the two folders from it. deleteRecursively removes each tree
 * depth-first, and the result of each deletion is logged.
 */
package hbs.webview;

import android.os.Environment;
import android.text.TextUtils;

import com.taobao.weex.utils.WXLogUtils;

import java.io.File;

public class WebViewDataManager {

    private static final String TAG = "HbsWebViewDataManager";

    private static final String WEBVIEW_DIR_SUFFIX = "/app_separate_webview";
    private static final String TEXTURES_DIR_SUFFIX = "/app_separate_textures";

    /**
     * With the data directory at /data, this is "/data/data/". Application id "host.app" and
     * package "demo" then target /data/data/host.app/app_separate_webview/demo and the matching
     * textures folder.
     */
    private static final String DATA_DIR = Environment.getDataDirectory().getPath() + "/data/";

    private static void deleteSeparateDirs(String applicationId, String packageName) {

        String separatedWebViewDir = applicationId + WEBVIEW_DIR_SUFFIX;
        File separatedWebViewDirFile = new File(separatedWebViewDir, packageName);
        // Each folder is attempted on its own, so a failure on the WebView folder does not stop
        // the textures folder from being deleted.
        if (deleteRecursively(separatedWebViewDirFile))
            WXLogUtils.i(TAG, "delete separate WebViewDir successfully, AppName:" + packageName);
        else
            WXLogUtils.e(TAG, "delete separate WebViewDir failed, AppName:" + packageName);

        String separatedTexturesDir = applicationId + TEXTURES_DIR_SUFFIX;
        File separatedTexturesDirFile = new File(separatedTexturesDir, packageName);
        if (deleteRecursively(separatedTexturesDirFile))
            WXLogUtils.i(TAG, "delete separate TexturesDir successfully, AppName:" + packageName);
        else
            WXLogUtils.e(TAG, "delete separate TexturesDir failed, AppName:" + packageName);
    }

    public static void clearWebViewData(String applicationId, String packageName) {
        // An empty id or name returns early and deletes nothing, so the constructed path can never
        // be a bare data directory.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(applicationId)) {
            WXLogUtils.e(TAG, "clearWebViewData: the applicationId or packageName is empty");
            return;
        }
        deleteSeparateDirs(DATA_DIR + applicationId, packageName);
    }

    private static boolean deleteRecursively(File dirFile) {
        // A path that was never created counts as a failure and is logged as an error.
        if (dirFile == null || !dirFile.exists()) {
            WXLogUtils.e(TAG, "deleteFile: the file is null or not exist!");
            return false;
        }
        if (dirFile.isFile()) {
            return dirFile.delete();
        }
        if (dirFile.isDirectory()) {
            File[] files = dirFile.listFiles();
            if (files == null || files.length == 0) {
                return dirFile.delete();
            }
            // Returns false at the first child that cannot be deleted, leaving later siblings and
            // this directory in place. A directory is removed only after all its children are
            // gone, because File.delete fails on non-empty directories.
            for (File subFile : files) {
                if (!deleteRecursively(subFile))
                    return false;
            }
            return dirFile.delete();
        } else {
            WXLogUtils.e(TAG, "deleteFile: the file is not file or dir");
            return false;
        }
    }

}

/*
 * Redirects the Android directories named "webview" and "textures" into per-package subfolders,
 * and sets up the crypto engine at start-up. Once setPackageName has stored a non-empty name,
 * getDir("webview") returns app_separate_webview/<name>, the folder that WebViewDataManager later
 * deletes. If no name is set, or the folder cannot be created, the default directory is used
 * instead.
 */
package hbs.webview;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.taobao.weex.security.HbsCryptoEngine;
import com.taobao.weex.utils.WXLogUtils;

import java.io.File;

public class SeparateDirApplication extends Application {

    /**
     * Shared by every caller in the process. It stays empty until setPackageName runs, and while
     * empty, requests fall back to the default directories.
     */
    private static String packageName = "";

    public static void setPackageName(String name){
        packageName = name;
    }

    @Override
    public File getDir(String name, int mode) {
        if ("webview".equals(name) || "textures".equals(name)) {
            WXLogUtils.d("getDir for app webview or app textures");
            if(TextUtils.isEmpty(packageName)){
                WXLogUtils.e("getDir: fail to get PackageName form GlobalEnvironmentConfig");
                return super.getDir(name, mode);
            }
            // This inner call passes a name other than webview or textures, so it goes straight to
            // super and yields the app_separate_<name> folder. For example, name "webview" with
            // package "demo" gives app_separate_webview/demo.
            File separateDirs = getDir("separate_" + name, Context.MODE_PRIVATE);
            File separateDir = new File(separateDirs, packageName);
            if (separateDir.exists()) {
                return separateDir;
            }
            try {
                if(separateDir.mkdir()){
                    return separateDir;
                }
                WXLogUtils.e("fail to create separate " + name + " dir due to invalid path");
            }catch (SecurityException securityException){
                WXLogUtils.e("fail to create separate "+name+" dir due to SecurityException");
            }
        }
        return super.getDir(name, mode);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Isolated processes and devices below API 23 skip crypto setup. Otherwise the engine is
        // initialised with the security directory's path, and a work key is saved in the
        // background only when no key file exists yet.
        if (!isSandboxProcess()) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                return;
            String filePath = getDir("security", Context.MODE_PRIVATE).getAbsolutePath();
            HbsCryptoEngine.getInstance().initHbsCryptoEngine(this, "prefetch", filePath);
            if (!HbsCryptoEngine.getInstance().isExistKeyFile()) {
                HbsCryptoEngine.getInstance().saveWorkKeyAsync();
            }
        }
    }

    private boolean isSandboxProcess() {
        if (Process.isIsolated()) {
            WXLogUtils.w("this is sandbox process");
            return true;
        }
        return false;
    }
}

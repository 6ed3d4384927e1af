/*
 * Maps paths given by a quick app to canonical filesystem paths and rejects any result outside the
 * app's own directory by returning an empty string. Absolute paths, with a leading "/", are rooted
 * at the app path from the page state, and relative ones at currentPath, which callers must set
 * first. isUnderAppDir is the shared gate. It finds the package name in the resolved path and
 * compares the prefix ending there with the app path, both canonicalised. The directory getters
 * pass the package name to AppFileUtils.
 */
package com.huawei.fastapp.runtime;

import android.text.TextUtils;

import com.huawei.fastapp.account.FilePathUtils;
import com.huawei.fastapp.utils.AppFileUtils;
import com.huawei.fastapp.utils.FastAppLog;

import java.io.File;
import java.io.IOException;

public class AppPathResolver{
    /**
     * Replaceable through setApp; each resolver method reads the package name and app path from
     * this instance's current page state.
     */
    private FastSDKInstance app;

    /**
     * Base directory for relative paths; it must be set through setCurrentPath before relative
     * paths are resolved.
     */
    private String currentPath;

    public AppPathResolver(FastSDKInstance app) {
        this.app = app;
    }

    public void setApp(FastSDKInstance app) {
        this.app = app;
    }

    public File getDataDir() {
        return AppFileUtils.getCacheEngineDir(app.getUIContext(), app.getPageState().getPackageName(), true);
    }

    public File getCacheDir() {
        return AppFileUtils.getCacheDir(app.getUIContext(), app.getPageState().getPackageName(), true);
    }


    public FastSDKInstance getApp() {
        return app;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    /**
     * get root dir {@link AppFileUtils#getFilesDir(android.content.Context, java.lang.String, boolean)}
     * @return the app's files directory
     */
    public File getFilesDir() {
        return AppFileUtils.getFilesDir(app.getUIContext(), app.getPageState().getPackageName(), true);
    }

    private boolean isUnderAppDir(String sandboxPath) {
        String appPath_suffix = app.getPageState().getPackageName();
        // The first occurrence of the package name is taken as the app root. For package "com.a"
        // and path "/data/com.a/x.png", the prefix tested is "/data/com.a".
        int startIndex = sandboxPath.indexOf(appPath_suffix);
        if (startIndex < 0) {
            return false;
        }
        int endIndex = startIndex + appPath_suffix.length();
        // An empty package name matches at index 0 and gives endIndex 0, so it is rejected here.
        if (endIndex <= 0) {
            return false;
        }
        // The match must end at a path separator or at the string's end, so "/data/com.ab/x" is
        // not counted as under package "com.a".
        if (endIndex < sandboxPath.length() && sandboxPath.charAt(endIndex) != File.separatorChar) {
            return false;
        }
        String sandboxDirPath = sandboxPath.substring(0, endIndex);
        try {
            // The canonical comparison resolves symlinks and "..", so a textual match alone is not
            // enough; any exception counts as outside.
            if (new File(sandboxDirPath).getCanonicalFile().equals(
                    new File(app.getPageState().getAppPath()).getCanonicalFile())) {
                return true;
            }
        } catch (Exception e) {
            FastAppLog.error(TAG,"path is invalid");
        }
        return false;
    }

    /**
     * 路径需位于应用目录内才可使用
     * 否则返回空字符串
     * @param path current path about resource
     * @return path start of a quick  app visible sandbox
     */
    public String resolvePath(String path) {
        // An empty path means the app root itself, which is returned without the directory check.
        if (TextUtils.isEmpty(path)) {
            return app.getPageState().getAppPath();
        }
        String resolvedPath = "";
        try {
            // A leading "/" is relative to the app root, not the device root: "/img/a.png" becomes
            // <appPath>/img/a.png.
            if (path.startsWith("/")) {
                resolvedPath = (new File(app.getPageState().getAppPath()+ path)).getCanonicalPath();
            } else {
                resolvedPath = (new File(getCurrentPath() + File.separator + path)).getCanonicalPath();
            }
        } catch (IOException e) {
            FastAppLog.error(TAG,"path is invalid IOException");
        }
        // An IOException leaves resolvedPath empty, which skips the check and is returned as is,
        // so empty means either rejected or unresolvable.
        if (!TextUtils.isEmpty(resolvedPath) && !isUnderAppDir(resolvedPath))  {
            resolvedPath = "";
        }
        return resolvedPath;
    }


    public String resolvePathRelativeTo(AppPathResolver resolver, String path) {
        if (TextUtils.isEmpty(path)) {
            return app.getPageState().getAppPath();
        }
        String resolvedPath = "";
        try {
            if (path.startsWith("/")) {
                resolvedPath = (new File(app.getPageState().getAppPath()+ path)).getCanonicalPath();
            } else if (path.startsWith("..")) {
                resolvedPath = (new File(getCurrentPath() + File.separator + path)).getCanonicalPath();
            } else {
                resolvedPath = FilePathUtils.resolvePath(app, path);
            }
        } catch (IOException e) {
            FastAppLog.error(TAG,"path is invalid IOException");
        }
        if (!TextUtils.isEmpty(resolvedPath) && !isUnderAppDir(resolvedPath))  {
            resolvedPath = "";
        }
        return resolvedPath;
    }
    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    public String resolveInAppDir(String path) {
        String resolvedPath = "";
        try {
            // The path is always joined under the app root, so "/x" and "x" land in the same
            // place; ".." segments that climb out are caught by the check below.
            resolvedPath = (new File(app.getPageState().getAppPath() + File.separator +path)).getCanonicalPath();

        } catch (IOException e) {
            FastAppLog.error(TAG,"path is invalid IOException");
        }
        if (!TextUtils.isEmpty(resolvedPath) && !isUnderAppDir(resolvedPath))  {
            resolvedPath = "";
        }
        return resolvedPath;
    }

    private static final String TAG = "AppContext";

}

/*
 * Turns path strings that are relative to the page or to the app root into canonical file paths
 * kept inside one app's directory, and returns that app's data, cache and files directories.
 * Resolved paths are canonicalized, which collapses ".." segments, and then checked with
 * isWithinAppDir. A path that leaves the app root, or that cannot be canonicalized, comes back as
 * an empty string. The app instance supplies the root path and the package name. Relative input
 * also depends on the page path, so setPagePath must run before relative paths are resolved.
 */
package com.huawei.fastapp.core;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.utils.AppFileUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.io.IOException;

public class AppPathResolver {
    private FastSdkInstance app;
    private String rootPath;

    public AppPathResolver(FastSdkInstance app) {
        this.app = app;
    }

    /**
     * Uses the UI context when one is attached and falls back to the app context otherwise.
     */
    private Context resolveContext() {
        Context context = app.getUIContext();
        if (context == null) {
            Context appContext = app.getAppContext();
            context = appContext;
        }
        return context;
    }

    /**
     * Accepts input only when the text up to the end of the first occurrence of the package name
     * ends a whole path segment and that prefix's canonical file equals the app root. Non-empty
     * input must also reach or pass that point, with index == length covering the app root itself.
     */
    private boolean isWithinAppDir(String input) {
        String appPackage = app.getPageConfig().getPackageName();
        if (TextUtils.isEmpty(appPackage)) {
            return false;
        }

        // Example: with package com.a and root /data/apps/com.a, the input /data/apps/com.a/x has
        // a separator after the name and matches. For /data/apps/com.ab/x, the character after the
        // name is 'b', so the check returns false.
        int index = input.indexOf(appPackage) + appPackage.length();
        if (index > 0 && index <= input.length()
                && (index == input.length() || input.charAt(index) == File.separatorChar)) {
            String temp = input.substring(0, index);
            try {
                File path1 = new File(temp);
                File path2 = new File(app.getPageConfig().getPath());
                if (path1.getCanonicalFile().equals(path2.getCanonicalFile())) {
                    return true;
                }
            } catch (Exception e) {
                FastLogUtils.e("AppContext", "path is invalid");
            }
        }
        return false;
    }

    /**
     * Each directory getter passes the resolved context, the package name and true to an
     * AppFileUtils helper. This one uses getCacheEngineDir, and the cache getter uses
     * getExternalFilesEngineDir.
     */
    public File getDataDir() {
        return AppFileUtils.getCacheEngineDir(resolveContext(), app.getPageConfig().getPackageName(), true);
    }

    public File getCacheDir() {
        return AppFileUtils.getExternalFilesEngineDir(resolveContext(), app.getPageConfig().getPackageName(), true);
    }

    public File getFilesDir() {
        return AppFileUtils.getFilesEngineDir(resolveContext(), app.getPageConfig().getPackageName(), true);
    }

    public FastSdkInstance getApp() {
        return app;
    }

    /**
     * Holds the directory that relative inputs are joined to. It is null until setPagePath runs.
     */
    public String getPagePath() {
        return rootPath;
    }

    /**
     * Empty input returns the app root with no check. Input that starts with "/" is taken from the
     * app root and other input from the page path. For example, root /r/com.a with input
     * /img/../a.png canonicalizes to /r/com.a/a.png. A failed canonicalization leaves the result
     * empty.
     */
    public String resolvePath(String input) {
        String path = "";
        if (TextUtils.isEmpty(input)) {
            path = app.getPageConfig().getPath();
        } else {
            try {
                File result;
                if (input.startsWith("/")) {
                    result = new File(app.getPageConfig().getPath() + input);
                } else {
                    result = new File(getPagePath() + File.separator + input);
                }
                path = result.getCanonicalPath();
            } catch (IOException e) {
                FastLogUtils.e("AppContext", "path is invalid IOException");
            }
            // Input such as /../other canonicalizes to a path outside the root, so this check
            // blanks the result.
            if (!TextUtils.isEmpty(path) && !isWithinAppDir(path)) {
                path = "";
            }
        }
        return path;
    }

    /**
     * Always joins the input to the app root, even when it starts with "/", because File collapses
     * the doubled separator. Empty input therefore resolves to the root itself and still goes
     * through the directory check.
     */
    public String resolveInternalPath(String input) {
        String path = "";
        try {
            path = new File(app.getPageConfig().getPath() + File.separator + input).getCanonicalPath();
        } catch (IOException e) {
            FastLogUtils.e("AppContext", "path is invalid IOException");
        }
        if (!TextUtils.isEmpty(path) && !isWithinAppDir(path)) {
            path = "";
        }
        return path;
    }

    /**
     * Behaves like resolvePath except for relative input that does not start with "..". That input
     * goes to FileUriUtils.resolveFastPath with this resolver's app, and its result must still
     * pass the same app-root check.
     */
    public String resolvePathWithBase(AppPathResolver base, String input) {
        String path = "";
        if (TextUtils.isEmpty(input)) {
            path = app.getPageConfig().getPath();
        } else {
            try {
                File result;
                // Only a leading "/" or ".." is resolved here. Other relative input goes through
                // FileUriUtils.resolveFastPath.
                if (input.startsWith("/")) {
                    result = new File(app.getPageConfig().getPath() + input);
                    path = result.getCanonicalPath();
                } else if (!input.startsWith("..")) {
                    path = FileUriUtils.resolveFastPath(app,input);
                } else {
                    result = new File(getPagePath() + File.separator + input);
                    path = result.getCanonicalPath();
                }
            } catch (IOException e) {
                FastLogUtils.e("AppContext", "path is invalid IOException");
            }
            if (!TextUtils.isEmpty(path) && !isWithinAppDir(path)) {
                path = "";
            }
        }
        return path;
    }

    public void setApp(FastSdkInstance app) {
        this.app = app;
    }

    /**
     * Sets the directory that relative inputs resolve against. Set it before resolving any
     * relative path.
     */
    public void setPagePath(String rootPath) {
        this.rootPath = rootPath;
    }
}

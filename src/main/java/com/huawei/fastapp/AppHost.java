package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A loaded skin: the resources of one or more skin APKs, by package name. The first APK's package is
 * the skin's own; the others are reached by their package name. Its context is the application's, with
 * the skin's resources, assets, theme and package name.
 */
public class AppHost {
    private final SkinManager runtime;

    private final String path;

    private final String packageName;

    private final Map<String, Resources> resources;

    private Context context;

    private AppHost(SkinManager runtime, String path, Map<String, Resources> resources) {
        this.runtime = runtime;
        this.path = path;
        this.resources = resources;
        this.packageName = resources.keySet().iterator().next();
    }

    public static AppHost fromApk(SkinManager runtime, Context context, File apk)
        throws PackageManager.NameNotFoundException {
        return fromApks(runtime, context, Collections.singletonList(apk));
    }

    /**
     * The path is the APKs' paths joined by ",", as SkinnerConfig keeps the current skin.
     */
    public static AppHost fromApks(SkinManager runtime, Context context, List<File> apks)
        throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        Map<String, Resources> resources = new LinkedHashMap<>();
        StringBuilder path = new StringBuilder();
        for (File apk : apks) {
            String apkPath = apk.getAbsolutePath();
            PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
            if (info == null) {
                throw new PackageManager.NameNotFoundException("not a package: " + apkPath);
            }
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            resources.put(info.packageName, pm.getResourcesForApplication(appInfo));
            path.append(path.length() == 0 ? "" : ",").append(apkPath);
        }
        return new AppHost(runtime, path.toString(), resources);
    }

    public AssetManager getAssets(String appId) {
        return getResources(appId).getAssets();
    }

    /**
     * The application's context with this skin's resources.
     */
    public synchronized Context getContext() {
        if (context == null) {
            context = new AppContextWrapper(this);
        }
        return context;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * The given package when the skin holds it, else the skin's own.
     */
    public String getPackageName(String appId) {
        return resources.containsKey(appId) ? appId : packageName;
    }

    public String getPath() {
        return path;
    }

    public Resources getResources(String appId) {
        return resources.get(getPackageName(appId));
    }

    public SkinManager getRuntime() {
        return runtime;
    }

    public Resources.Theme getTheme(String appId) {
        return getResources(appId).newTheme();
    }
}

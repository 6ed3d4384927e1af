/*
 * Static helper that forwards every call to the shared LocalAppIconLoader instance. It covers
 * loading an installed package's icon into a view, setting the loading image, fetching an icon
 * bitmap, pausing the loader and building an AssetManager for an APK path. Settings made here,
 * such as the loading image and the paused flag, live in that single instance, so they affect
 * every other caller of it.
 */
package com.huawei.appgallery.foundation.image;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.reflect.InvocationTargetException;

import app.icon.load.LocalAppIconLoader;

public final class LocalApkIconHelper {

    public static void loadLocalApkImage(String packageName, ImageView imageView) {
        LocalAppIconLoader.getInstance().loadIntoView(packageName, imageView);
    }

    public static void setLoadingImage(final int defaultId) {
        LocalAppIconLoader.getInstance().setLoadingImage2(defaultId);
    }

    public static void loadLocalAppIcon(ImageView iconView, String packageName) {
        LocalAppIconLoader.getInstance().loadIcon(iconView, packageName);
    }

    public static Bitmap getAppBitmap(String packageName, boolean isExternal) {
        return LocalAppIconLoader.getInstance().getBitmap(packageName, isExternal);
    }

    public static void setPauseWork(boolean pauseWork) {
        LocalAppIconLoader.getInstance().setPaused(pauseWork);
    }

    /**
     * The four reflection exceptions from createAssetManager are not caught here; they pass
     * straight to the caller.
     */
    public static AssetManager getAssetManager(String apkPath) throws NoSuchMethodException, IllegalAccessException,
            InvocationTargetException, InstantiationException {
        return LocalAppIconLoader.createAssetManager(apkPath);
    }
}

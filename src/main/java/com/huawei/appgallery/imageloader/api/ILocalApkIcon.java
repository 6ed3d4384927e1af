/*
 * Contract for icons of installed apps and local APK files: fetching bitmaps, optionally grey,
 * loading them into an ImageView, reading cached bitmaps, and pausing the icon work.
 */
package com.huawei.appgallery.imageloader.api;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public interface ILocalApkIcon {
    public static final String PRE_LOCAL_APP_ICON_URL = "GetLocalAppIcon_PackageName_";

    Bitmap getAppBitmap(String packageName, boolean isGrey);

    Bitmap getCacheBitmap(String cacheKey);

    /**
     * May return null, so callers must check the result before using the bitmap.
     */
    @Nullable
    Bitmap getLocalApkBitmap(String apkPath, String packageName);

    void loadLocalApkImage(ImageView imageView, String packageName, String apkPath);

    void loadLocalAppIcon(ImageView imageView, String packageName);


    void setLocalIconWorkPause(boolean isPause);

}

/*
 * Registered through @ApiDefine as the ILocalApkIcon implementation, this class keeps no state of
 * its own. Every method calls LocalApkIcon.getInstance() and forwards its arguments. Most target
 * methods share the interface method's name. Two do not: getLocalApkBitmap maps to getBitmap, with
 * an added true flag, and setLocalIconWorkPause maps to setPauseWork.
 */
package com.huawei.appgallery.imageloader.impl;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.huawei.appgallery.imageloader.api.ILocalApkIcon;
import com.huawei.appgallery.imageloader.impl.localimage.LocalApkIcon;
import com.huawei.hmf.annotation.ApiDefine;

@ApiDefine(uri = ILocalApkIcon.class)
public class LocalApkIconImpl implements ILocalApkIcon {

    @Override
    public Bitmap getAppBitmap(String packageName, boolean isGrey) {
        return LocalApkIcon.getInstance().getAppBitmap(packageName, isGrey);
    }

    @Override
    public Bitmap getCacheBitmap(String cacheKey) {
        return LocalApkIcon.getInstance().getCacheBitmap(cacheKey);
    }

    @Nullable
    @Override
    public Bitmap getLocalApkBitmap(String apkPath, String packageName) {
        // The argument order differs from the interface: apkPath comes first, then the fixed true,
        // then packageName. Keep this order when editing, because both paths are plain Strings and
        // a swap would still compile.
        return LocalApkIcon.getInstance().getBitmap(apkPath, true, packageName);
    }

    @Override
    public void loadLocalApkImage(ImageView imageView, String packageName, String apkPath) {
        LocalApkIcon.getInstance().loadLocalApkImage(imageView, packageName, apkPath);
    }

    @Override
    public void loadLocalAppIcon(ImageView imageView, String packageName) {
        LocalApkIcon.getInstance().loadLocalAppIcon(imageView, packageName);
    }

    @Override
    public void setLocalIconWorkPause(boolean isPause) {
        LocalApkIcon.getInstance().setPauseWork(isPause);
    }
}

/*
 * Fallback implementation of the third-app download API in which every method body is empty, so
 * each call returns at once without opening a screen, logging or throwing.
 */
package com.huawei.appgallery.foundation.service.thirdappdl;

import android.content.Context;

import androidx.annotation.NonNull;

public class ThirdAppDlManagerDefaultIml implements IThirdAppDownloadManager
{

    /**
     * All arguments are ignored, so nothing here enforces the non-null annotations either.
     */
    @Override
    public void startDownloadActivity(@NonNull Context context, int detailConstants,
            @NonNull String id, @NonNull String packgeName, int installButtonType)
    {
    }

    @Override
    public void startUpdateActivity(@NonNull Context context, int detailConstants,
            @NonNull String id, @NonNull String packgeName)
    {
    }

    @Override
    public void jumpShowUpdateActivity(@NonNull Context context, int loginConstants, int fromType,
            String packageName)
    {
    }

    @Override
    public void startDownloadActivityNoFilter(@NonNull Context context, int detailConstants,
                                      @NonNull String id,
                                      @NonNull String packgeName, int installButtonType)
    {
    }
}

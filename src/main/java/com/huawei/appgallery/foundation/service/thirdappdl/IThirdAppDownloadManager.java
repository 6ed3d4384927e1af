/*
 * Contract for opening the download, update and update-check screens for another app by package
 * name. The DefaultImpl annotation points at ThirdAppDlManagerDefaultIml as the implementation
 * tied to this API.
 */
package com.huawei.appgallery.foundation.service.thirdappdl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

@DefaultImpl(ThirdAppDlManagerDefaultIml.class)
public interface IThirdAppDownloadManager extends IApi
{
    /**
     * The constants interface declares INSTATLL_BUTTON_TYPE values -1, 0 and 1, whose comments
     * read as auto-detect, install and update, matching this parameter's name.
     */
    void startDownloadActivity(@NonNull Context context, int detailConstants,
                                      @NonNull String id,
                                      @NonNull String packgeName, int installButtonType);

    void startDownloadActivityNoFilter(@NonNull Context context, int detailConstants,
                                      @NonNull String id,
                                      @NonNull String packgeName, int installButtonType);

    void startUpdateActivity(@NonNull Context context, int detailConstants,
                                    @NonNull String id,
                                    @NonNull String packgeName);

    /**
     * 跳转到识别更新
     */
    void jumpShowUpdateActivity(@NonNull Context context, int loginConstants,
                                       int fromType, String packageName);

}

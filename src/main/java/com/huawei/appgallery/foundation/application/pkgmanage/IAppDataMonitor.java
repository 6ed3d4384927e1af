/*
 * Change notifications for app data. ChangeType and DataType codes are passed as the integer
 * arguments.
 */
package com.huawei.appgallery.foundation.application.pkgmanage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.foundation.apikit.method.module.IApi;

public interface IAppDataMonitor extends IApi {
    interface ChangeType {
        int ADDED = 1;
        int DELETED = 2;
        int MODIFIED = 3;
        int BATCH = 4;
        int REPLACING = 5;
    }

    interface DataType {
        int TYPE_INSTALLED_LIST = 1;
        int TYPE_UPDATE_LIST = 2;
        int TYPE_APK_LIST = 2;
    }

    /**
     * Signals that the initial data load has finished.
     */
    void initCompleted();

    /**
     * changeType takes a ChangeType code such as ADDED (1) or DELETED (2).
     */
    void installDataChange(@NonNull String pkgName, int changeType);

    /**
     * pkgName may be null here, unlike installDataChange, where it is required.
     */
    void dataChange(int datatype, @Nullable String pkgName, int changeType);
}

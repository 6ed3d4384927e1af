/*
 * Defines a shared empty package bean and the two callback types that hand a bean to an action and
 * report its result back.
 */
package com.huawei.fastapp.app.dialog;

import com.huawei.fastapp.app.bean.AppPackageBean;
import com.huawei.fastapp.app.bean.DialogResult;

public class DialogCallbacks {
    /**
     * One shared instance, so changes made to it are seen by every user.
     */
    public static final AppPackageBean EMPTY_BEAN = new AppPackageBean();

    public interface UpdateResultCallback {
        void onResult(DialogResult result);
    }

    public interface ActionCallback {
        void onAction(AppPackageBean bean, UpdateResultCallback callback);
    }
}

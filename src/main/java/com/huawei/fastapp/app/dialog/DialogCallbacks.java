package com.huawei.fastapp.app.dialog;

import com.huawei.fastapp.app.bean.AppInfoBean2;
import com.huawei.fastapp.app.bean.DialogResult;

public class DialogCallbacks {
    /**
     * A single shared instance for all callers, so it must not be modified.
     */
    public static final AppInfoBean2 EMPTY_BEAN = new AppInfoBean2();

    public interface ResultCallback2 {
        void onResult(DialogResult result);
    }

    public interface ActionCallback {
        void onAction(AppInfoBean2 bean, ResultCallback2 callback);
    }
}

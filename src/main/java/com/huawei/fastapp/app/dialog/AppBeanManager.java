/*
 * A single shared instance turns app records into package beans for the dialog code; in this form
 * every lookup yields an empty list or null.
 */
package com.huawei.fastapp.app.dialog;

import android.content.Context;

import com.huawei.fastapp.app.bean.AppPackageBean;
import com.huawei.fastapp.app.bean.FastAppInfo;
import com.huawei.fastapp.app.db.AppInfo;

import java.util.Collections;
import java.util.List;

public class AppBeanManager {
    /**
     * Created eagerly when the class loads and never replaced, so getInstance needs no locking.
     */
    private static AppBeanManager INSTANCE = new AppBeanManager();

    private AppBeanManager() {
    }

    public static AppBeanManager getInstance() {
        return INSTANCE;
    }

    /**
     * Callers always get an empty immutable list, whatever the input.
     */
    public List<AppPackageBean> getBeanList(List<AppInfo> list, Context context) {
        return Collections.emptyList();

    }

    public AppPackageBean getBean(FastAppInfo appInfo, Context context) {
        return null;
    }

    /**
     * Like getBean, this returns null whether or not downFailed is set.
     */
    public AppPackageBean getBeanWithFlag(FastAppInfo appInfo, Context context, boolean downFailed) {
        return null;
    }
}

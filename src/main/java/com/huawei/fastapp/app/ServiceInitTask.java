/*
 * Runs on the UI thread once the webapp service reports it is ready. When a non-default menu bar
 * config exists, it adds the action bar lock status to the start parameters. It then hides the
 * loading progress, loads the start page or else the default page, and reports the app instance as
 * ready.
 */
package com.huawei.fastapp.app;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.MenuBarOptions;

/**
 * Task to load the start page once the webapp service is initialized
 *
 */
class ServiceInitTask implements Runnable {
    final ServiceEventHandler serviceEventHandler;

    ServiceInitTask(ServiceEventHandler serviceEventHandler) {
        this.serviceEventHandler = serviceEventHandler;
    }

    @Override
    public void run() {
        JSONObject param = serviceEventHandler.params;
        MenuBarOptions loaderConfig = serviceEventHandler.loaderCallback.activity.loaderConfig;
        // A null config, or one named "default", leaves param as it is, which may be null.
        if (loaderConfig != null && !"default".equals(loaderConfig.getName())) {
            // When params exists it is the handler's own object, so the lock status put below is
            // also seen through serviceEventHandler.params.
            if (param == null) {
                param = new JSONObject();
            }
            param.put("actionbarLockStatus", serviceEventHandler.loaderCallback.activity.loaderConfig.isEnabled());
        }

        serviceEventHandler.loaderCallback.activity.setLoadingProgressVisible(false);
        String startPage = serviceEventHandler.loaderCallback.activity.loaderInfo.getStartPage();
        if (!TextUtils.isEmpty(startPage)) {
            serviceEventHandler.loaderCallback.activity.webAppPage.loadPage(startPage, param);
        } else {
            serviceEventHandler.loaderCallback.activity.webAppPage.loadDefaultPage(param);
        }
        // onInstanceReady is called after the page load has been requested.
        serviceEventHandler.loaderCallback.activity.onInstanceReady(serviceEventHandler.appInstance);
    }
}

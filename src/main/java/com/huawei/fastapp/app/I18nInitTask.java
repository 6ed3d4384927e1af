/*
 * Runs on the UI thread after the web service reports it is ready. It adds the action-bar lock
 * state to the start params when a non-default action bar style is set, sends the start event,
 * with the page URL when there is one, and then initialises the app instance.
 */
package com.huawei.fastapp.app;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.bean.ActionBarInfo;

class I18nInitTask implements Runnable {
    final I18nEventListener listener;

    I18nInitTask(I18nEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        JSONObject object = listener.params;
        ActionBarInfo actionBarInfo =
                listener.loadCallback.activity.overflowConfig;
        // A null params object is replaced by a new one only when the lock flag must be added.
        if (actionBarInfo != null && !"default".equals(actionBarInfo.getStyle())) {
            if (object == null) {
                object = new JSONObject();
            }
            object.put("actionbarLockStatus",
                    listener.loadCallback.activity.overflowConfig.isLocked());
        }
        String pageUrl =
                listener.loadCallback.activity.loadInfo.getPageUrl();
        if (!TextUtils.isEmpty(pageUrl)) {
            // With a page URL the event targets that page; otherwise the sendEvent overload
            // without a URL is used.
            listener.loadCallback.activity.getAppType.sendEvent(pageUrl, object);
        } else {
            listener.loadCallback.activity.getAppType.sendEvent(object);
        }
        // Called last, after the start event has been sent.
        BaseLoaderActivity.initAppInstance(
                listener.loadCallback.activity, listener.instance);
    }
}

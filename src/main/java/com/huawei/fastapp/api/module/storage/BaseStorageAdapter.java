package com.huawei.fastapp.api.module.storage;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * The storage of one web app: the SQL storage in the app's own database file, with the app's
 * configuration (its manifest "config" object) at hand.
 */
public class BaseStorageAdapter extends SqlStorageAdapter {
    private JSONObject appConfig;

    public BaseStorageAdapter(Context context, String packageName) {
        super(context, packageName);
    }

    /**
     * Runs the task on this adapter's single worker thread, after the operations queued before it.
     *
     * @param runnable the task
     */
    protected void execute(Runnable runnable) {
        runOnExecutor(runnable);
    }

    public JSONObject getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(JSONObject appConfig) {
        this.appConfig = appConfig;
    }
}

/*
 * Logs a restrictions result and forwards it to HiAnalyticsReporter.onRestrictionsChanged, using
 * the context captured at construction.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;

public class RpkRestrictionsObserver {
    private static final String TAG = "RpkRestrictionsObserver";
    private Context context;

    public RpkRestrictionsObserver(Context context) {
        this.context = context;
    }

    public void onResult() {
        FastLogUtils.iF(TAG, "onResult");
        HiAnalyticsReporter.getInstance().onRestrictionsChanged(context);
    }
}

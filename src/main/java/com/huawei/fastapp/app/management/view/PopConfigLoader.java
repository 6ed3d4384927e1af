/*
 * Carries the five references that showDetailDialog collects and, when run, starts one pop-config
 * request whose PopConfigLoadCallback passes them on to requestShareInfo. The fields are final and
 * are only read by that callback.
 */
package com.huawei.fastapp.app.management.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import com.huawei.fastapp.IntegrateDataRequest;
import com.huawei.fastapp.app.management.bean.AppItemInfo;

/**
 * Pop config loader
 */
final class PopConfigLoader implements Runnable {
    /**
     * Declare activity reference.
     */
    final Activity activity;

    /**
     * Declare app info
     */
    final AppItemInfo appInfo;

    final Dialog dialog;

    final TextView descriptionView;

    final AlertDialog alertDialog;

    PopConfigLoader(Activity ctx, AppItemInfo info, Dialog requestDialog, TextView tvDescription, AlertDialog alert) {
        activity = ctx;
        appInfo = info;
        dialog = requestDialog;
        descriptionView = tvDescription;
        alertDialog = alert;
    }

    @Override
    public void run() {
        // The activity serves as the request's context; the callback does not read the request id
        // 1L passed below.
        IntegrateDataRequest request = new IntegrateDataRequest(activity);
        // 获取配置
        request.requestIntegrateData(1L, new PopConfigLoadCallback(this));
    }
}

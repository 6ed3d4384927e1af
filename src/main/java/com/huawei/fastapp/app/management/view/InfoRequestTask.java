package com.huawei.fastapp.app.management.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import com.huawei.fastapp.app.management.bean.AppInfo;
import com.huawei.fastapp.app.search2.SearchCommonHttpRequest;

/**
 * Carries the dialog pieces to the executor. PopConfigCallback reads these fields to continue into
 * requestShareInfo.
 */
final class InfoRequestTask implements Runnable {
    final Activity activity;
    final AppInfo appInfo;
    final Dialog loadingDialog;
    final TextView descriptionView;
    final AlertDialog alertDialog;

    InfoRequestTask(Activity activity, AppInfo appInfo, Dialog loadingDialog, TextView descriptionView, AlertDialog alertDialog) {
        this.activity = activity;
        this.appInfo = appInfo;
        this.loadingDialog = loadingDialog;
        this.descriptionView = descriptionView;
        this.alertDialog = alertDialog;
    }

    @Override
    public void run() {
        SearchCommonHttpRequest request = new SearchCommonHttpRequest(activity);
        // Request id 1 is passed through to the callbacks, and no handler in PopConfigCallback
        // reads it.
        request.request(1L, new PopConfigCallback(this));
    }
}

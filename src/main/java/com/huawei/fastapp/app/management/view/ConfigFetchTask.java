/*
 * Carries the inputs of the risk-tips decision into a background job. When run, it starts an
 * integrated-data request with call type 1 and passes a ConfigFetchTaskCallback that reads this
 * task's fields. That callback then either shows the prepared dialog or calls the start callback.
 */
package com.huawei.fastapp.app.management.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import com.huawei.fastapp.IntegrateDataRequest;

final class ConfigFetchTask implements Runnable {
    final Context context;

    final int detailType;

    final int exemptionType;

    final int intoPath;

    final RiskTipsDialog.StartCallback startCallback;

    final TextView popTextView;

    final AlertDialog alertDialog;

    ConfigFetchTask(Context context, int detailType, int intoPath, RiskTipsDialog.StartCallback startCallback,
        TextView textView, AlertDialog alertDialog, int exemptionType) {
        this.context = context;
        this.detailType = detailType;
        this.intoPath = intoPath;
        this.startCallback = startCallback;
        this.popTextView = textView;
        this.alertDialog = alertDialog;
        this.exemptionType = exemptionType;
    }

    @Override
    public void run() {
        // The callback keeps a reference to this task, so all its decisions use the values
        // captured at construction.
        new IntegrateDataRequest(this.context).requestIntegrateData(1L, new ConfigFetchTaskCallback(this));
    }
}

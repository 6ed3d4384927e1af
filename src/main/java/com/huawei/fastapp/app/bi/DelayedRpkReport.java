/*
 * A named thread that defers an open-rpk report. It stores the context, package name, path and
 * detail, waits one second, then calls the static OpenRpkReporter.reportOpenRpk with an empty
 * extra and a null last argument. Each instance sends at most one report.
 */
package com.huawei.fastapp.app.bi;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Delayed report
 */
class DelayedRpkReport extends Thread {
    final OpenRpkReporter reporter;

    final Context context;

    final String packageName;

    final String path;

    final String detail;

    DelayedRpkReport(OpenRpkReporter reporter, String str, Context context, String packageName,
                     String path, String detail) {
        super(str);
        this.reporter = reporter;
        this.context = context;
        this.packageName = packageName;
        this.path = path;
        this.detail = detail;
    }

    @Override
    public void run() {
        super.run();
        try {
            Thread.sleep(1000); // 睡眠一秒后上报
            OpenRpkReporter.reportOpenRpk(context, packageName, path, detail, "", null);
        } catch (InterruptedException e) {
            // An interrupt during the one-second wait drops the report entirely and only logs the
            // message.
            FastLogUtils.e("OpenRpkReport", "open rpk Bi report failed：" + e.getMessage());
        }
    }
}

/*
 * Works like DelayedRpkReport, except that it also carries an extra string and forwards it to
 * OpenRpkReporter.reportOpenRpk after a one-second wait. The null last argument is the same.
 */
package com.huawei.fastapp.app.bi;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Delayed report
 */
class DelayedRpkReportWithExtra extends Thread {
    final OpenRpkReporter reporter;

    final Context context;
    final String packageName;
    final String path;
    final String extra;
    final String detail;

    /**
     * The argument order is detail, then extra. The run call passes them in that same order.
     */
    DelayedRpkReportWithExtra(OpenRpkReporter reporter, String str, Context context,
                              String packageName, String path, String detail, String extra) {
        super(str);
        this.reporter = reporter;
        this.context = context;
        this.packageName = packageName;
        this.path = path;
        this.detail = detail;
        this.extra = extra;
    }

    @Override
    public void run() {
        super.run();
        try {
            Thread.sleep(1000); // 睡眠一秒后上报
            OpenRpkReporter.reportOpenRpk(context, packageName, path, detail, extra, null);
        } catch (InterruptedException e) {
            // Interrupting the thread while it sleeps drops this report. Nothing is retried.
            FastLogUtils.e("OpenRpkReport", "open rpk Bi report failed：" + e.getMessage());
        }
    }
}

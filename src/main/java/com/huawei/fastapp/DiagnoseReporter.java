/*
 * Limits diagnostic runs to one per 600 seconds through a lazily created singleton, and logs any
 * error a run reports back as a warning. startDiagnose passes itself to ResultAggregator as the
 * error listener, so failures come back through onError.
 */
package com.huawei.fastapp;

/**
 * The Diagnose Report.
 */
public class DiagnoseReporter implements SearchSession.ErrorListener {

    private static final String TAG = "DiagnoseReport";

    private static final int INTERVAL_SECONDS = 600;

    private static DiagnoseReporter instance;

    private static final Object lock = new Object();

    private long lastReportTime = 0;

    /**
     * Get the instance of DiagnoseReport.
     *
     * @return Instance
     */
    public static DiagnoseReporter getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new DiagnoseReporter();
            }
            return instance;
        }
    }

    /**
     * Notify Callback.
     *
     * @param message message
     */
    @Override
    public void onError(String message) {
        AppLogger.warnLog(TAG, message);

    }

    /**
     * the procress for run diagnose report.
     *
     * @param appName appName
     */
    public void startDiagnose(String appName) {
        long current = System.currentTimeMillis();
        // A zero timestamp means no run has started, so the first call always runs. The division
        // truncates: 599999 ms since the last run gives 599 and is skipped, while 600000 ms gives
        // 600 and runs. lastReportTime changes only when a run starts.
        if (lastReportTime == 0 || (current - lastReportTime) / 1000 >= INTERVAL_SECONDS) {
            ResultAggregator.create().start(this, appName);
            lastReportTime = current;
        } else {
            AppLogger
                    .infoLog(TAG, " startDiagnose interrupte , intervalTime not on " + INTERVAL_SECONDS / 60 + "min.");
        }
    }
}

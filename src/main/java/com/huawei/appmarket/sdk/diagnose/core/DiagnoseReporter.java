/*
 * A process-wide singleton that starts network diagnoses and writes the finished report to the log
 * at warn level. startDiagnose throttles runs, so a new aggregation starts only on the first call
 * or when at least ten minutes have passed since the last accepted start.
 */
package com.huawei.appmarket.sdk.diagnose.core;

import com.huawei.appmarket.sdk.log.HiAppLogger;

/**
 * DiagnoseReport:网络诊断触发及结果日志输出
 */
public class DiagnoseReporter implements Diagnose.ReportCallback {
    /**
     * 日志标签
     */
    private static final String TAG = "DiagnoseReport";
    /**
     * This lock guards only the lazy creation of the instance in getInstance.
     */
    private static final Object lock = new Object();
    private static DiagnoseReporter instance;

    /**
     * 两次触发诊断的最小间隔，当前为10分钟。
     */
    private static final int MIN_INTERVAL_SECONDS = 10 * 60;

    /**
     * A value of zero means no diagnosis has started yet, so the first call always runs.
     */
    private long lastStartTime = 0;

    /**
     * 单例创建
     * 
     * @return 类实例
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
     * 开始触发诊断
     */
    public void startDiagnose(String url) {
        
        long nowTime = System.currentTimeMillis();
        if (lastStartTime == 0) {
            DiagnoseAggregator.create()
                .start(this,url);
            lastStartTime = nowTime;
        } else {
            // The division by 1000 truncates, so 599,999 ms counts as 599 s and is rejected, while
            // 600,000 ms passes.
            long intervalTime = (nowTime - lastStartTime) / 1000;
            if (intervalTime >= MIN_INTERVAL_SECONDS) {// 两次触发诊断间隔10分钟以上
                DiagnoseAggregator.create()
                    .start(this, url);
                // The timestamp moves forward only when a run actually starts, so rejected calls
                // do not push the next allowed time further out.
                lastStartTime = nowTime;
            } else {
                HiAppLogger.debug2(TAG, " startDiagnose interrupte , intervalTime not on 10min.");
            }
        }
        
    }

    /**
     * 网络诊断结果回调接口 这个在子线程进行触发,打印日志即可
     */
    @Override
    public void onResult(String resultInfo) {
        HiAppLogger.warn2(TAG, resultInfo);
    }
}

/*
 * Runs three network checks against one URL and delivers a single combined text report once all of
 * them are done. start builds a ping, a traceroute and a JSP probe through DiagnoseLogFactory and
 * starts each one with this object as its finish callback. Each task calls onFinish when it ends.
 * onFinish returns early until every task in the list reports finished, then joins each task's
 * name and result into one string and hands it to the ReportCallback given to start.
 */
package com.huawei.appmarket.sdk.diagnose.core;

import com.huawei.appmarket.sdk.diagnose.task.JspDiagnose;
import com.huawei.appmarket.sdk.diagnose.task.PingDiagnose;
import com.huawei.appmarket.sdk.diagnose.task.TraceDiagnose;
import com.huawei.appmarket.sdk.log.HiAppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * LoggerMaker
 */
public class DiagnoseAggregator implements Diagnose.FinishCallback {

    /**
     * 日志标签
     */
    public static final String TAG = "LoggerMaker";
    /**
     * 结果:分隔符
     */
    private static final String SEPARATOR = "\n" + "==============" + "\n";
    /**
     * Holds the tasks of the latest start call; onFinish checks this same list, so it must hold
     * exactly the tasks that were started.
     */
    private List<Diagnose> diagnoses = new ArrayList<>();
    private Diagnose.ReportCallback callback;

    /**
     * 创建对象
     */
    public static DiagnoseAggregator create() {
        return new DiagnoseAggregator();
    }

    /**
     * 开始诊断网络
     *
     * @param callback 结果回调
     */
    public void start(Diagnose.ReportCallback callback, String host) {
        // The callback is stored before any task starts, so it is already set when the first
        // onFinish arrives.
        this.callback = callback;
        Diagnose ping = DiagnoseLogFactory.create(PingDiagnose.class);
        Diagnose trace = DiagnoseLogFactory.create(TraceDiagnose.class);
        Diagnose jsp = DiagnoseLogFactory.create(JspDiagnose.class);
        // Clearing keeps tasks from an earlier start out of the finished check and the report.
        diagnoses.clear();
        diagnoses.add(ping);
        diagnoses.add(trace);
        diagnoses.add(jsp);

        // Each task queues its work on another thread, so onFinish calls can arrive in any order
        // once this loop has run.
        for (Diagnose diagnose : diagnoses) {
            diagnose.start(host, this);
        }
    }

    /**
     * 拼接结果
     *
     * @param diagnoses 结果
     * @return 拼接后的结果
     */
    private String buildReport(List<Diagnose> diagnoses) {
        StringBuilder report = new StringBuilder(256);
        if (diagnoses == null || diagnoses.size() == 0) {
            return report.toString();
        }

        int diagnoseIndex = 0;
        int count = diagnoses.size();
        for (Diagnose diagnose : diagnoses) {
            diagnoseIndex++;
            report.append(diagnose.getName())
                .append(":")
                .append(diagnose.getResult());
            // The separator goes only between entries; for three tasks the report is
            // "PingDiagnoseLogger:r1", separator, "TraceDiagnoseLogger:r2", separator,
            // "JspDiagnoseLogger:r3".
            if (diagnoseIndex < count) {
                report.append(SEPARATOR);
            }
        }
        return report.toString();
    }

    /**
     * 结束回调
     *
     * @param diagnose 已结束的诊断任务
     */
    @Override
    public void onFinish(Diagnose diagnose) {
        HiAppLogger.error(TAG,
            diagnose.getName() + " finish result : " + diagnose.isFinished());
        // A task whose host failed validation never calls back, but it keeps finished at true, so
        // it does not hold back the report.
        for (Diagnose select : diagnoses) {
            if (!select.isFinished()) {
                return;
            }
        }

        if (callback != null) {
            String report = buildReport(diagnoses);
            callback.onResult(report);
        }
    }
}

package com.huawei.appmarket.sdk.diagnose.core;

/**
 * 网络诊断抽象
 */
public interface Diagnose {

    /**
     * 进度监听
     */
    interface ProgressListener {

        /**
         * The shown listener subtracts time from System.nanoTime, so time must come from that
         * clock.
         */
        void onTime(String line, long time);

        void onProgress(String line);

    }

    /**
     * 结束监听
     */
    interface FinishCallback {

        /**
         * 结束回调
         *
         * @param diagnose 已结束的诊断任务
         */
        void onFinish(Diagnose diagnose);

    }

    /**
     * 结果回调
     */
    interface ReportCallback {
        void onResult(String resultInfo);
    }

    /**
     * 启动探测
     *
     * @param host 目标url
     */
    void start(String host, FinishCallback listener);

    /**
     * 当前探测任务名称
     *
     * @return 名字
     */
    String getName();


    /**
     * AbstractDiagnose returns an empty string here instead of null.
     */
    String getResult();


    /**
     * 是否已经结束
     *
     * @return true or false
     */
    boolean isFinished();

}

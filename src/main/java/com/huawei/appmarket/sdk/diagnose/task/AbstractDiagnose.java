/*
 * The shared base for diagnosis tasks that run on the global dispatch queue. start checks the
 * given URL and splits it into protocolPrefix, host and portSuffix for subclasses to use. It then
 * records the finish callback, marks the task unfinished and queues the task. run calls the
 * subclass's diagnose, turns any exception into an empty result, and always calls complete.
 * complete stores the result, marks the task finished and notifies the callback. A task that fails
 * URL validation is never queued and never calls back.
 */
package com.huawei.appmarket.sdk.diagnose.task;

import com.huawei.appmarket.sdk.diagnose.core.Diagnose;
import com.huawei.appmarket.sdk.dispatch.DispatchTask;
import com.huawei.appmarket.sdk.dispatch.ExecutionMode;
import com.huawei.appmarket.sdk.dispatch.GlobalDispatch;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.foundation.utils.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 异步诊断实现
 */
public abstract class AbstractDiagnose implements Diagnose, DispatchTask {

    /**
     * 默认协议头
     */
    private static final String HTTP_PREFIX = "http://";
    protected String tag = "LoggerMaker";
    /**
     * This starts as true, so a task that was never started, or was rejected by checkUrl, counts
     * as finished.
     */
    protected boolean finished = true;
    protected String url;
    protected String host = "";
    protected String protocolPrefix;
    /**
     * 端口号
     */
    protected String portSuffix = "";
    private FinishCallback callback;

    protected abstract String diagnose();

    /**
     * 探测结束,保存结果并通知回调
     *
     * @param result 结果
     */
    private void complete(String result) {
        // The result text is kept in url, and getResult reads it from there.
        url = result;
        finished = true;
        if (callback != null) {
            callback.onFinish(this);
        }
    }

    /**
     * 获取当前探测任务名称
     *
     * @return 名称
     */
    @Override
    public String getName() {
        return tag;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void run() {
        String result = "";
        HiAppLogger.error(tag, tag + " excute() start ");
        try {
            result = diagnose();
        } catch (Exception e) {
            HiAppLogger.info2(tag, "diagnose Exception:" + e.toString());
        }
        complete(result);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    @Override
    public void start(String host, FinishCallback listener) {
        if (!checkUrl(host)) {
            return;
        }
        // The callback and finished=false are set before the task is queued, so no worker thread
        // can complete the task before it is marked as running.
        this.callback = listener;
        this.finished = false;
        GlobalDispatch.globalQueue.async(ExecutionMode.CONCURRENT, this);
    }

    @Override
    public String getResult() {
        // JspDiagnose can return null, and this turns a null result into an empty string.
        return StringUtils.emptyIfNull(url);
    }

    private boolean checkUrl(String host) {
        if (StringUtils.isEmpty(host)) {
            HiAppLogger.info2(tag, "checkUrl invalid , url is empty");
            return false;
        }

        try {
            URL url = new URL(host);
            protocolPrefix = url.getProtocol();
            if (StringUtils.isEmpty(protocolPrefix)) {
                protocolPrefix = HTTP_PREFIX;
            } else {
                protocolPrefix = protocolPrefix + "://";
            }
            this.host = url.getHost();
            if (StringUtils.isEmpty(this.host)) {
                HiAppLogger.info2(tag, "checkUrl invalid , host is empty");
                return false;
            }
            // getPort returns -1 when the URL has no explicit port, and in that case portSuffix
            // stays empty.
            if (url.getPort() != -1) {
                portSuffix = ":" + url.getPort();
            }
        } catch (MalformedURLException e) {
            HiAppLogger.info2(tag, "checkUrl invalid , url is not valid." + "MalformedURLException=" + e.toString());
            return false;
        }

        return true;
    }
}

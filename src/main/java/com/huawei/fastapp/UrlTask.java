/*
 * Base for a search session that checks a URL, runs a subclass's execute2 on a concurrent global
 * queue and reports completion. start parses the URL into the scheme, host and port fields and, if
 * they are valid, stores the listener, clears finished and posts this task; run calls execute2 and
 * then complete, which saves the result, sets finished and notifies the listener. isFinished and
 * getStatus read that shared state.
 */
package com.huawei.fastapp;

import com.huawei.appmarket.sdk.dispatch.ExecutionMode;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class UrlTask implements SearchSession, TaskRunnable {
    /**
     * log tag
     */
    protected String logTag = "LoggerMaker";

    /**
     * flg for application result received.
     */
    protected boolean finished = true;

    /**
     * result
     */
    protected String result;

    /**
     * param for request
     */
    protected String host = "";

    /**
     * param for request
     */
    protected String scheme;

    /**
     * port
     */
    protected String port = "";

    /**
     * Used as the scheme whenever the parsed protocol is empty.
     */
    private static final String HTTP_PREFIX = "http://";

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public String getStatus() {
        return StringCheckUtils.nullToEmpty(result);
    }

    @Override
    public String getSessionId() {
        return this.logTag;
    }

    @Override
    public void run() {
        AppLogger.traceLog(logTag, logTag + " excute() start ");
        String res = "";
        // Any exception from execute2 is logged and the run still completes with an empty result,
        // so a failure still notifies the listener.
        try {
            res = execute2();
        } catch (Exception e) {
            AppLogger.verboseLog(logTag, "diagnose Exception:" + e.toString());
        }
        complete(res);
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }

    /**
     * check url
     *
     * @param urlStr url
     * @return boolean
     */
    private boolean checkUrl(String urlStr) {
        if (StringCheckUtils.isEmpty(urlStr)) {
            AppLogger.verboseLog(logTag, "checkUrl invalid , url is empty");
            return false;
        }
        try {
            URL url = new URL(urlStr);
            scheme = url.getProtocol();
            scheme = StringCheckUtils.isEmpty(scheme) ? HTTP_PREFIX : scheme + "://";
            host = url.getHost();
            if (StringCheckUtils.isEmpty(host)) {
                AppLogger.verboseLog(logTag, "checkUrl invalid , host is empty");
                return false;
            }
            // Without an explicit port getPort returns -1, and port keeps its previous value,
            // which is empty unless an earlier start set it.
            if (url.getPort() != -1) {
                port = ":" + url.getPort();
            }
        } catch (MalformedURLException e) {
            AppLogger.verboseLog(logTag, "checkUrl invalid , url is not valid.MalformedURLException=" + e.toString());
            return false;
        }
        return true;
    }

    @Override
    public void start(String urlStr, SearchSession.CompletionListener callback) {
        // An invalid URL returns quietly: no task is posted, the listener is not called and
        // finished keeps its value.
        if (!checkUrl(urlStr)) {
            return;
        }
        this.callback = callback;
        // Set before posting, so isFinished reads false as soon as start returns.
        this.finished = false;

        TaskQueues.globalQueue.postWithQueue(ExecutionMode.CONCURRENT, this);
    }

    /**
     * Called from run, so it executes on whatever thread the queue runs this task on.
     */
    private void complete(String result) {
        this.result = result;
        this.finished = true;
        if (this.callback != null) {
            callback.onComplete(this);
        }
    }

    /**
     * Runs the task and returns its result.
     *
     * @return result
     */
    protected abstract String execute2();

    /**
     *  callback
     */
    private CompletionListener callback;
}

/*
 * Runs one diagnostic GET against the fixed detect.jsp path on the configured server and reports
 * the HTTP status and body as text, using the shared low-latency client.
 */
package com.huawei.fastapp;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * UrlTask for .jsp
 *
 */

public class JspDiagnoseLogger extends UrlTask {
    /**
     * Default Constructor
     */
    public JspDiagnoseLogger() {
        // Used as the tag when a failed connection is logged.
        this.logTag = "JspDiagnoseLogger";
    }

    /**
     * Returns "status:<code>\ncontent:<body>", for example "status:200\ncontent:ok", or null when
     * the body is absent or the connection fails. scheme, host and port are joined with no
     * separators added, so any "://" or ":" must already be part of them. A failure is logged with
     * the session id.
     */
    @Override
    public String execute2() {
        StringBuilder builder = new StringBuilder("");
        Response response = null;
        try {
            OkHttpClient toUse = OkHttpManager.getLowLatencyClient();
            String url = new StringBuilder(32).append(scheme).append(host).append(port).append(
                "/f5monitor/detect.jsp").toString();
            response = toUse.newCall(new Request.Builder().url(url).build()).execute();
            if (null == response) {
                return null;
            }
            builder.append("status:").append(response.code()).append("\n");
            ResponseBody body = response.body();
            if (null == body) {
                return null;
            }
            builder.append("content:").append(body.string());
            return builder.toString();
        } catch (IOException e) {
            AppLogger.verboseLog(logTag, getSessionId() + "connect failed:" + e.toString());
        } finally {
            FileHelper.closeQuietly(response);
        }
        return null;
    }
}

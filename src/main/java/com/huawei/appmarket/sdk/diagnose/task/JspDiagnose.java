/*
 * Probes a fixed JSP path on the target server over HTTP. It rebuilds the base URL from the
 * prefix, host and port parsed in AbstractDiagnose, then runs a blocking GET with the upload
 * OkHttp client. It returns "status:<code>\ncontent:<body>", or null when there is no response, no
 * body or an IOException.
 */
package com.huawei.appmarket.sdk.diagnose.task;

import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.network.http.OkHttpManager;
import com.huawei.appmarket.sdk.foundation.utils.IoUtils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class JspDiagnose extends AbstractDiagnose {
    public JspDiagnose() {
        tag = "JspDiagnoseLogger";
    }

    @Override
    public String diagnose() {
        String urlPath = "/f5monitor/detect.jsp";
        StringBuilder jspReport = new StringBuilder("");
        Response response = null;
        try {
            OkHttpClient httpStaClient = OkHttpManager.getUploadClient();
            String urlStr = new StringBuilder(32).append(protocolPrefix)
                .append(this.host)
                .append(portSuffix)
                .append(urlPath)
                .toString();
            Request request = new Request.Builder().url(urlStr)
                .build();

            response = httpStaClient.newCall(request)
                .execute();
            if (response == null) {
                return null;
            }
            jspReport.append("status:")
                .append(response.code())
                .append("\n");

            ResponseBody responseBody = response.body();
            // A null body throws away the status line that was already appended.
            if (responseBody == null) {
                return null;
            }
            jspReport.append("content:")
                .append(responseBody.string());
            return jspReport.toString();
        } catch (IOException e) {
            HiAppLogger.info2(tag, getName() + "connect failed:" + e.toString());
        } finally {
            // This runs on every return path, including the early null returns and the IOException
            // path.
            IoUtils.closeQuietly(response);
        }
        return null;
    }
}

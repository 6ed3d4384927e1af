/*
 * Download handler that writes one response into PrefetchCache under the url given to download().
 * download prepares the entry, notifies the holder, and starts either with the holder's Request or
 * by url. The callbacks follow: onResponse records status, type and headers and clears the body,
 * onWrite appends chunks, onUrl records a redirect, and onError clears body and redirect. onFinish
 * marks the entry finished and calls the holder's onCancel. Every callback keys on the url field,
 * so download must run first.
 */
package com.huawei.hbs2.framework.prefetch;

import java.util.Locale;

import com.huawei.hbs2.framework.download.DataFormats;
import com.huawei.hbs2.framework.download.DownloadResultListener;
import com.huawei.hbs2.framework.download.SimpleDownload;
import com.huawei.hbs2.framework.utils.Logger;
import com.huawei.hbs2.framework.utils.PerfStats;
import com.huawei.hbs2.framework.utils.TraceLog;

import okhttp3.Request;
import okhttp3.Response;

public class PrefetchRequest extends SimpleDownload {
    private PrefetchCache cache;
    private String url;

    private DownloadResultListener requestHolder;
    /**
     * Set when download starts and used in onFinish to log this fetch's duration.
     */
    private Long startTime = 0L;

    public PrefetchRequest(DownloadResultListener downloadRequest, PrefetchCache store) {
        this.requestHolder = downloadRequest;
        cache = store;
    }

    @Override
    protected void onResponse(Response response) {
        TraceLog.begin("Prefetch processResponse");
        PerfStats.getInstance().prefetchResponseTime = System.currentTimeMillis();//end response
        long delayTime = System.currentTimeMillis() - PerfStats.getInstance().startTime;
        PerfStats.getInstance().addRecord("Prefetch-response :" + delayTime);
        // The status is stored as a decimal string, e.g. 200 becomes "200".
        cache.setStatusCode(url, response.code() + "");

        String temp1 = "Content-Type";
        String temp2 = "content-type";

        String contentType = response.header(temp1);
        if (null == contentType) {
            contentType = response.header(temp2);
        }
        // Lowercased with Locale.US so matching does not depend on the default locale, e.g.
        // "Application/JSON; charset=utf-8" becomes json. Other types leave the content type
        // unset, so getContentType returns null for them.
        if (null != contentType) {
            contentType = contentType.toLowerCase(Locale.US);
            if (contentType.contains("application/json") ||
                    contentType.contains("text/json")) {
                cache.setContentType(url, DataFormats.Format.json);
            } else if (contentType.contains("text/plain") ||
                    contentType.contains("text/html")) {
                cache.setContentType(url, DataFormats.Format.text);
            } else {
                Logger.debug("processResponse contentType other");
            }
        }

        // Stores one value per header name; a repeated name keeps the value Headers.get returns,
        // the last one.
        for (String field : response.headers().names()) {
            cache.putHeader(url, field, response.headers().get(field));
        }
        // Clears any earlier bytes so the body holds only this response's data.
        cache.resetBody(url);
        TraceLog.end();
    }

    @Override
    public void download(String url) {
        TraceLog.begin("Prefetch startDownload");
        cache.prepareEntry(url);
        if (null != requestHolder) {
            requestHolder.onStart();
        }

        PerfStats.getInstance().prefetchStartTime = System.currentTimeMillis();//start download
        startTime = System.currentTimeMillis();
        long delayTime =  System.currentTimeMillis() - PerfStats.getInstance().startTime;
        PerfStats.getInstance().addRecord("Prefetch-start :" + delayTime);
        // Assigned before the download starts, so the response and data callbacks find the entry
        // prepared above.
        this.url = url;
        Request request = null;
        // A holder's Request, when present, replaces a plain request built from the url.
        if (null != this.requestHolder) {
            request = ((AlbumPicker)this.requestHolder).getRequest();
        }
        if (request != null) {
            super.startDownload(request);
        } else {
            super.download(url);
        }
        TraceLog.end();
    }

    @Override
    protected void onError() {
        cache.resetBody(url);
        cache.resetRedirect(url);
    }

    @Override
    protected int onWrite(byte[] buffer, int bytesWrite) {
        Logger.debug("process-receive-data count: " + bytesWrite);
        super.onWrite(buffer, bytesWrite);
        cache.appendBody(url, buffer, bytesWrite);
        return 0;
    }

    @Override
    protected int onUrl(String url) {
        cache.setRedirect(this.url, url);
        return 0;
    }

    @Override
    protected void onFinish() {
        PerfStats.getInstance().prefetchEndTime = System.currentTimeMillis();//second download finish
        Logger.debug("Prefetch: url second fetch time " + (PerfStats.getInstance().prefetchEndTime - startTime) + " url hash: " + url.hashCode());
        long gapTime = System.currentTimeMillis() - PerfStats.getInstance().startTime;
        PerfStats.getInstance().addRecord("Prefetch-end: " + gapTime);
        cache.markFinished(url);
        if (null != requestHolder) {
            requestHolder.onCancel();
        }
        super.onFinish();
    }
}

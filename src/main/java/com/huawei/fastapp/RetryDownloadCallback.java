package com.huawei.fastapp;

import android.content.Context;

import java.util.HashMap;

/**
 * A synchronous download's callback in ArchiveDownloadManager: a failed attempt is retried through
 * onRedirect with the download's url, at most MAX_RETRY_TIMES times; after that onFailure gets the
 * last error. retry's map holds "code" (whether a retry ran) and, when it did, its "result".
 *
 * @param <T> the result of a download attempt
 */
public abstract class RetryDownloadCallback<T> {
    private static final int MAX_RETRY_TIMES = 2;

    protected final Context context;

    public String url;

    private int retryTimes = 0;

    protected RetryDownloadCallback(Context context) {
        this.context = context;
    }

    public abstract void onFailure(String message);

    public abstract T onRedirect(String url);

    public HashMap<String, Object> retry(String url, String errorMsg) {
        HashMap<String, Object> resultMap = new HashMap<>();
        if (retryTimes >= MAX_RETRY_TIMES) {
            onFailure(errorMsg);
            resultMap.put("code", Boolean.FALSE);
            return resultMap;
        }
        retryTimes++;
        resultMap.put("code", Boolean.TRUE);
        resultMap.put("result", onRedirect(url));
        return resultMap;
    }
}

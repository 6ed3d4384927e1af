/*
 * Callback interface that download code uses to report start, cancellation and results. The
 * callback and helper in this package call only onResult, passing the request id, a code and a
 * file path.
 */
package com.huawei.hbs2.framework.download;

import java.util.List;

/**
 * download listener2
 *
 */
public interface DownloadResultListener {
    void onStart();

    void onResult(String event, int errorCode, String downloadFilePath);

    void onResultDetail(String eventId, int errorCode, String path, int code, String name, String msg);

    void onResultWithFiles(String eventId, int errorCode, String path, int code, List<String> fileList, String msg);

    void onCancel();
}

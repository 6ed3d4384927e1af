/*
 * Callback for a file download's progress, resulting file or error code.
 */
package com.huawei.fastapp.app.download;

import java.io.File;

public interface FileDownloadListener {

    void onProgress(int max, int progress);

    void onSuccess(File response);

    void onError(int errorCode);

}

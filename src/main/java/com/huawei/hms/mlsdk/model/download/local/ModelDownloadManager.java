/*
 * Tracks in-flight model downloads by name and relays their outcome to a single listener.
 * ProxyListener forwards each callback to the current listener. It also removes the task from
 * tasks once that task succeeds or fails, so finished downloads drop out of the map. The
 * constructor prepares a temp folder under the app cache. normalizeUrl and checkHeaders work only
 * on their arguments, while isDownloading reads tasks.
 */
package com.huawei.hms.mlsdk.model.download.local;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.ml.common.utils.SmartLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ModelDownloadManager {
    public String cacheDir;
    public ModelDownloadListener listener;
    public Map<String, DownloadTask> tasks = new HashMap<>();
    public ProxyListener proxyListener = new ProxyListener();

    public class ProxyListener implements ModelDownloadListener {
        @Override
        public void onFailure(String modelName, Exception exc) {
            ModelDownloadListener downloadListener2 = ModelDownloadManager.this.listener;
            if (downloadListener2 != null) {
                downloadListener2.onFailure(modelName, exc);
            }
            // Removal uses the exact name as the key, whereas isDownloading matches keys ignoring
            // case.
            ModelDownloadManager.this.tasks.remove(modelName);
        }

        @Override
        public void onProgress(long downloadedLength, long totalLength) {
            ModelDownloadListener downloadListener2 = ModelDownloadManager.this.listener;
            if (downloadListener2 != null) {
                downloadListener2.onProgress(downloadedLength, totalLength);
            }
        }

        @Override
        public void onSuccess(String modelName, File file) {
            ModelDownloadListener downloadListener2 = ModelDownloadManager.this.listener;
            if (downloadListener2 != null) {
                downloadListener2.onSuccess(modelName, file);
            }
            ModelDownloadManager.this.tasks.remove(modelName);
        }
    }

    public ModelDownloadManager(WeakReference<Context> weakReference) {
        // With a null reference or a cleared context, cacheDir stays null and no folder is
        // created.
        if (weakReference == null) {
            return;
        }
        Context context = weakReference.get();
        if (context == null) {
            return;
        }
        this.cacheDir = context.getCacheDir() + File.separator + "temp";
        final File file = new File(this.cacheDir);
        // A mkdir failure is only logged, and construction still completes with cacheDir set.
        if (!file.exists() && !file.mkdir()) {
            SmartLog.e("MLLocalModelManager", "mkdir temp folder failed");
        }
    }

    public String normalizeUrl(String url) {
        final int indexOf = url.indexOf("//");
        return url.substring(0, indexOf) + "//" + url.substring(indexOf + 2).replaceAll("/+", "/");
    }

    /**
     * Returns true when a required header is missing or empty, after logging which one. It returns
     * false only when appId, a non-empty Authorization token and X-Package-Name are all present.
     */
    public boolean checkHeaders(final Map<String, String> map) {
        String message = "";
        if (TextUtils.isEmpty((String) map.get("appId"))) {
            message = "header app_id is empty";
        } else if (map.get("Authorization") == null || TextUtils.isEmpty(map.get("Authorization").replace("Bearer ", message))) {
            message = "header file api_key is empty";
        } else if (!TextUtils.isEmpty((String) map.get("X-Package-Name"))) {
            return false;
        } else {
            message = "header file package_name is empty";
        }
        SmartLog.e("MLLocalModelManager", message);
        return true;
    }

    public boolean isDownloading(final String modelName) {
        DownloadTask downloadTask = null;
        // Every entry is scanned so names can match case-insensitively. If several keys match, the
        // last one iterated decides the result.
        for (final Map.Entry<String, DownloadTask> entry : tasks.entrySet()) {
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(modelName)) {
                downloadTask = entry.getValue();
            }
        }
        // A matching task whose modelFile is still null is reported as not downloading.
        return downloadTask != null && downloadTask.modelFile != null;
    }
}

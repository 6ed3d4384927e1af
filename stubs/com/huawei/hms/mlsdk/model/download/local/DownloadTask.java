// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.model.download.local.DownloadTask, with only the members this project calls.
// Downloads one model file over HTTP into the given file, reporting progress, success or failure (after the given number of
// attempts) to the listener. modelFile is set while the task runs.
package com.huawei.hms.mlsdk.model.download.local;

import com.huawei.hms.ml.common.utils.SmartLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask {
    private static final String TAG = "MLLocalModelManager";

    private final String modelName;

    private final int attempts;

    private final String url;

    private final File targetFile;

    private final ModelDownloadManager.ProxyListener listener;

    public volatile File modelFile;

    public DownloadTask(String a0, int a1, String a2, File a3, ModelDownloadManager.ProxyListener a4) {
        this.modelName = a0;
        this.attempts = Math.max(1, a1);
        this.url = a2;
        this.targetFile = a3;
        this.listener = a4;
    }

    /** Downloads on a new thread. */
    public void start(OkHttpClient a0) {
        new Thread(() -> execute(a0), "ModelDownload-" + modelName).start();
    }

    /** Downloads on the caller's thread. */
    public void execute(OkHttpClient a0) {
        modelFile = targetFile;
        IOException lastError = null;
        for (int attempt = 0; attempt < attempts; attempt++) {
            try {
                download(a0);
                modelFile = null;
                if (listener != null) {
                    listener.onSuccess(modelName, targetFile);
                }
                return;
            } catch (IOException | IllegalArgumentException e) {
                lastError = e instanceof IOException ? (IOException) e : new IOException(e.getMessage(), e);
                SmartLog.w(TAG, "download attempt " + (attempt + 1) + " failed: " + e.getMessage());
            }
        }
        modelFile = null;
        if (listener != null) {
            listener.onFailure(modelName, lastError);
        }
    }

    private void download(OkHttpClient client) throws IOException {
        if (url == null || url.isEmpty()) {
            throw new IOException("no download url");
        }
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("download response " + response.code());
            }
            long total = body.contentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(targetFile)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (listener != null) {
                        listener.onProgress(done, total);
                    }
                }
            }
        }
    }
}

/*
 * Downloads a font file from a URL to a local path and reports progress through a
 * DownloadCallback. download skips any path that already exists, then hands the work to a lazily
 * created three-thread pool, which fires onHttpStart and queues an asynchronous OkHttp call. When
 * the response succeeds, its body is streamed to the file and onHttpFinish fires. A failed call, a
 * non-success status or a write error reports onDownloadFailed instead, and a write error also
 * deletes the partly written file. One shared instance holds the configured client and the pool.
 */
package com.huawei.fastapp.api.component.fontface;

import com.huawei.fastapp.HttpClientConfigurer;
import com.huawei.fastapp.utils.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Font download tool.
 *
 */
public class FontDownloader {

    /**
     * Built once in the constructor with HttpClientConfigurer settings; every download goes
     * through it.
     */
    private OkHttpClient client;

    private static volatile FontDownloader instance;

    private ExecutorService executor;

    private FontDownloader() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpClientConfigurer.configure(builder);
        client = builder.build();
    }

    private void enqueueDownload(String url, final String filePath, final DownloadCallback callback) {
        final File file = new File(filePath);
        final Request request = new Request.Builder().url(url).build();
        // enqueue returns at once and both callback methods run on OkHttp's own threads, so the
        // DownloadCallback finish and failure methods are called there, not on the pool thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onDownloadFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null && response.isSuccessful()) {
                    writeResponse(response, file, callback);
                } else if (callback != null) {
                    callback.onDownloadFailed();
                }
            }
        });
    }

    private void executeTask(Runnable task) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3);
        }
        executor.execute(task);
    }


    public static FontDownloader getInstance() {
        if (instance == null) {
            instance = new FontDownloader();
        }
        return instance;
    }

    private void writeResponse(Response response, File file, final DownloadCallback callback) {
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        byte[] bytes = new byte[2048];
        int len;
        try {
            inputStream = response.body().byteStream();
            outputStream = new FileOutputStream(file);
            while ((len = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, len);
            }
            outputStream.flush();
            if (callback != null) {
                callback.onHttpFinish();
            }
        } catch (IOException e) {
            // The output is closed before the delete so the partial file can be removed; without
            // the delete, a later download call would find the file and skip the URL.
            StreamUtils.closeQuietly(outputStream);
            file.delete();
            if (callback != null) {
                callback.onDownloadFailed();
            }
        } finally {
            StreamUtils.closeQuietly(inputStream);
            StreamUtils.closeQuietly(outputStream);
        }
    }

    public void download(String url, final String filePath, final DownloadCallback callback) {
        File file = new File(filePath);
        if (file.exists()) {
            // An existing file ends the call with no callback at all, so the caller must load such
            // a file itself.
            return;
        }
        executeTask(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onHttpStart();
                }
                enqueueDownload(url, filePath, callback);
            }
        });
    }
}

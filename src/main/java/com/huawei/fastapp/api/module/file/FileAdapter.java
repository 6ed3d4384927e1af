/*
 * Runs file operations off the caller's thread on one lazily created single-thread executor, so
 * tasks run one at a time in submission order. Each public method queues a task that calls
 * FileStorageHelper and answers through ResultCallback with a success flag and either a message or
 * a result map. Callbacks therefore arrive on the worker thread. When the listener is null,
 * writeText, writeBuffer and readText still perform their operation, while mkdir, rmdir and
 * readBuffer return without doing anything.
 */
package com.huawei.fastapp.api.module.file;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.bridge.WXHashMap;
import com.taobao.weex.common.WXThread;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileAdapter {

    private static final String TAG = "FileApapter";

    /**
     * Created by runOnWorker on first use and reused for every later task; nothing here shuts it
     * down.
     */
    private ExecutorService executor;

    /**
     * A null runnable still causes the executor to be created, but nothing is queued.
     */
    private void runOnWorker(@Nullable Runnable runnable) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        if (runnable != null) {
            executor.execute(WXThread.secure(runnable));
        }
    }

    public void writeText(final String path, final String content, final String encoding,
                          final boolean append, final ResultCallback listener) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                // The write happens even without a listener; its result is then discarded.
                boolean ret = FileStorageHelper.writeFileString(path, content, encoding, append);
                if (listener == null) {
                    return;
                }
                String errorMsg = ret ? "write success" : "write fail";
                listener.onResult(ret, errorMsg);
            }
        });
    }

    public void writeBuffer(final String path, final byte[] writeData,
                            final int position, final boolean append, final ResultCallback listener) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                // The position and append arguments are passed to the helper unchanged; the
                // callback message reflects only the boolean result.
                boolean ret = FileStorageHelper.writeFileBuffer(path, writeData, position, append);
                if (listener == null) {
                    return;
                }
                String errorMsg = ret ? "write buffer success" : "write buffer fail";
                listener.onResult(ret, errorMsg);
            }
        });
    }


    public void mkdir(final String path, final boolean recursive, final ResultCallback listener) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                // Unlike the write methods, a missing listener cancels the directory creation
                // entirely and is logged as an error.
                if (listener == null) {
                    FastLogUtils.eF(TAG, "listener is null");
                    return;
                }
                boolean ret = FileStorageHelper.createDirectory(path, recursive);
                String msg = ret ? "mkdir success" : "mkdir fail";
                listener.onResult(ret, msg);
            }
        });
    }

    public void rmdir(final String path, final boolean recursive, final ResultCallback listener) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                // As with mkdir, a missing listener cancels the removal instead of running it
                // silently.
                if (listener == null) {
                    FastLogUtils.e(TAG, "listener is null");
                    return;
                }
                boolean ret = FileStorageHelper.removeDirectory(path, recursive);
                String msg = ret ? "rmdir success" : "rmdir fail";
                listener.onResult(ret, msg);
            }
        });
    }

    public void readText(final File file, final String encoding, final ResultCallback listener) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                String content = FileStorageHelper.readFileToString(file, encoding);
                if (listener == null) {
                    return;
                }
                // A null string from the helper marks failure; on success, the listener receives
                // {"text": content}.
                boolean success = content != null;
                if (success) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("text", content);
                        listener.onResult(success, data);
                    } catch (JSONException e) {
                        FastLogUtils.w(TAG, "read failed json exception.");
                    }
                } else {
                    listener.onResult(success, "read fail");
                }
            }
        });
    }

    public void readBuffer(final File file, final int position, final int length,
                           final ResultCallback listener) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                // The null check comes before the read, so without a listener the file is never
                // read.
                if (listener == null) {
                    return;
                }
                byte[] buffer = FileStorageHelper.readFileBuffer(file, position, length);
                // A null buffer means failure; on success, the listener receives a map holding the
                // raw bytes under "buffer".
                if (buffer == null) {
                    listener.onResult(false, "read file failed");
                } else {
                    Map<String, Object> bufferJsonObject = new WXHashMap<>();
                    try{
                        bufferJsonObject.put("buffer", buffer);
                        listener.onResult(true, bufferJsonObject);
                    } catch (JSONException e) {
                        FastLogUtils.w(TAG, "exception = " + e.toString());
                    }
                }
            }
        });
    }


    interface ResultCallback {
        /**
         * 返回结果，返回TRUE表示成功，返回FALSE表示失败，msg内容要么为执行操作的返回结果，
         * 要么为一个错误消息。
         */
        void onResult(boolean success, Object msg);
    }
}

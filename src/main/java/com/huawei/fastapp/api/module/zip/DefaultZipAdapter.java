/*
 * Runs unzip requests off the caller's thread: unzip wraps the work in a Runnable and postTask
 * hands it to a single-thread executor created on first use, so requests made through one adapter
 * run one at a time in submission order. Each task calls n.p with the given limits and reports
 * through the callback on the executor thread, never on the caller's.
 */
package com.huawei.fastapp.api.module.zip;

import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.util.SecurityCommonException;
import com.huawei.secure.android.common.util.n;
import com.taobao.weex.common.WXThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * zip adapter.
 */
public class DefaultZipAdapter implements ZipAdapter {

    private static final String TAG = "DefaultZip";

    private static final String SUCCESS = "success";

    private static final String FAIL = "fail";

    private ExecutorService executor;

    /**
     * Null tasks are ignored, but the executor is still created first.
     */
    private void postTask(@Nullable Runnable task) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        if (task != null) {
            executor.execute(WXThread.secure(task));
        }
    }

    @Override
    public void unzip(final String src, final String dst, final int topSize, final int topFileNumbers,
                      final UnzipCallback callback) {
        postTask(new Runnable() {
            @Override
            public void run() {
                // Replaced by a message carrying the exception's detail when a
                // SecurityCommonException is caught; an IllegalArgumentException keeps this
                // generic text.
                String errMsg = "unzip fail";
                try {
                    boolean unzipResult = n.p(src, dst, topSize, topFileNumbers, true);
                    // The callback is invoked without a null check, so callers must pass one; true
                    // maps to the success string, false to the fail string.
                    callback.onResult(unzipResult, unzipResult ? SUCCESS : FAIL);
                    return;
                } catch (SecurityCommonException exception) {
                    errMsg = "unzip fail " + exception.j();
                } catch (IllegalArgumentException exception) {
                    // reported as fail below
                }
                FastLogUtils.e(TAG, errMsg);
                callback.onResult(false, FAIL);
            }
        });
    }
}

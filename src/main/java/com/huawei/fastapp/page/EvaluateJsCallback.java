/*
 * Receives the string a page's JavaScript evaluation returns and, only when its task expects a
 * result, stores it in the task's result object and releases the task's latch.
 */
package com.huawei.fastapp.page;

import android.webkit.ValueCallback;

import com.huawei.fastapp.utils.FastAppLog;

class EvaluateJsCallback implements ValueCallback<String> {
    final EvaluateJsTask task;

    EvaluateJsCallback(EvaluateJsTask task) {
        this.task = task;
    }

    @Override
    public void onReceiveValue(String value) {
        FastAppLog.debug("Page", "invoke method value = " + value);
        if (task.success) {
            task.resultObject.result = value;
            task.latch.countDown();
        }
    }
}

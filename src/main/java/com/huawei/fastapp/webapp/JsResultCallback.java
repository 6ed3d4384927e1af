/*
 * Logs a script's result. For callers that wait, it stores the result in the task's holder, then
 * counts the latch down to release the caller.
 */
package com.huawei.fastapp.webapp;

import android.webkit.ValueCallback;

import com.huawei.fastapp.utils.FastLogUtils;

class JsResultCallback implements ValueCallback<String> {
    final JsEvaluateTask task;

    JsResultCallback(JsEvaluateTask t) {
        task = t;
    }

    @Override
    public void onReceiveValue(String s) {
        FastLogUtils.d("Page", "invoke method value = " + s);
        if (task.waitForResult) {
            task.resultObject.result = s;
            task.latch.countDown();
        }
    }
}

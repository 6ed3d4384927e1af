/*
 * Base for AsyncTasks that may need a Context and report their result through an
 * AppManagerCallback. The Context is held through a WeakReference so the running task does not
 * keep it reachable. onPostExecute hands the result to the callback, which may also be supplied
 * after construction via setCallback.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.AsyncTask;

import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.ref.WeakReference;

public abstract class ContextAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private static final String TAG = "BaseAsyncTask";
    protected AppManagerCallback<Result> callback;
    protected WeakReference<Context> contextRef;

    public ContextAsyncTask(Context context, AppManagerCallback<Result> callback) {
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
    }

    /**
     * Leaves both the Context reference and the callback unset; set the callback before the task
     * finishes or the result is only logged.
     */
    public ContextAsyncTask() {
    }

    public ContextAsyncTask(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public Context getContext() {
        return FastUtils.getReferent(this.contextRef);
    }

    public void setCallback(AppManagerCallback<Result> callback) {
        this.callback = callback;
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (this.callback != null) {
            FastLogUtils.d(TAG, "onPostExecute success " + getClass().getSimpleName());
            this.callback.onValue(result);
        } else {
            FastLogUtils.e(TAG, "onPostExecute call back is null " + getClass().getSimpleName());
        }
    }
}

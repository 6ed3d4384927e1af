/*
 * Gives subclasses a context held through a weak reference and hands the doInBackground result to
 * a callback on completion. Subclasses supply the background work. The callback can be passed to
 * the constructor or set at any point before onPostExecute runs, since it is read only there.
 */
package com.huawei.fastapp.app.async;

import android.content.Context;
import android.os.AsyncTask;

import com.huawei.fastapp.app.callback.AsyncResultCallback;
import com.huawei.fastapp.app.util.CollectionUtils;
import com.huawei.fastapp.utils.FastAppLog;

import java.lang.ref.WeakReference;

/**
 * Base for tasks that pass their result to an optional AsyncResultCallback when they finish. The
 * context is held weakly, so a running task does not keep it alive.
 */
public abstract class BaseAsyncTask<Params, Progress, Result>
    extends AsyncTask<Params, Progress, Result> {
    private static final String TAG = "BaseAsyncTask";

    protected AsyncResultCallback<Result> callback;

    public void setCallback(AsyncResultCallback<Result> callback) {
        this.callback = callback;
    }

    protected WeakReference<Context> contextRef;

    /**
     * Read the context each time it is needed, because the weak reference can be cleared once
     * nothing else holds the context. The no-argument constructor leaves contextRef null.
     */
    public Context getContext() {
        return CollectionUtils.getRefValue(contextRef);
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        // Without a callback, the result is only logged as an error and dropped.
        if (callback != null) {
            FastAppLog.debug(TAG, "onPostExecute success " + getClass().getSimpleName());
            callback.onResult(result);
        } else {
            FastAppLog.error(TAG, "onPostExecute call back is null " + getClass().getSimpleName());
        }
    }

    public BaseAsyncTask() {
    }

    public BaseAsyncTask(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public BaseAsyncTask(Context context, AsyncResultCallback<Result> callback) {
        contextRef = new WeakReference<>(context);
        this.callback = callback;
    }
}

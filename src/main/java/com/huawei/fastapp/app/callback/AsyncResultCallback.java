package com.huawei.fastapp.app.callback;

/**
 * the listener of async task load
 *
 */
public interface AsyncResultCallback<T> {

    /**
     * BaseAsyncTask calls this from onPostExecute, so it runs on the main thread.
     */
    void onResult(T t);
}

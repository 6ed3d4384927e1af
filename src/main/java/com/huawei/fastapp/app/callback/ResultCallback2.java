package com.huawei.fastapp.app.callback;

/**
 * the listener of async task load
 *
 */
public interface ResultCallback2<T> {

    /**
     * BaseAsyncTask calls this from onPostExecute, so it runs on the main thread.
     */
    void onResult(T t);
}

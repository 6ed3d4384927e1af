package com.huawei.fastapp.app.callback;

/**
 * Load callback
 *
 */
public interface LoadCallback<T> {
    /**
     * load success
     *
     */
    void onSuccess(T t);

    /**
     * load error
     *
     * @param errorCode errorCode
     * @param errorDesc errorMsg
     */
    void onError(int errorCode, String errorDesc);
}

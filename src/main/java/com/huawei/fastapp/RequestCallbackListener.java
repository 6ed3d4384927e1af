package com.huawei.fastapp;

/**
 * 任务回调接口
 *
 * @param <Q> 请求
 * @param <T> 响应
 */
public interface RequestCallbackListener<Q, T> {
    /**
     * 任务开始回调
     *
     * @param request 请求
     */
    void onStart(Q request);

    /**
     * 任务进展回调
     *
     * @param request  请求
     * @param response 响应
     */
    void onProgress(Q request, T response);

    /**
     * 任务成功回调
     *
     * @param response 响应
     */
    void onSuccess(T response);
}

package com.huawei.fastapp;

/**
 * 任务完成回调
 *
 */
public interface OnSuccessListener<TResult> {
    /**
     * 完成回调，当任务成功时会回调到此接口函数。
     *
     * @param taskResult 任务返回的结果值
     */
    void onSuccess(TResult taskResult);
}

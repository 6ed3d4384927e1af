package com.huawei.fastapp;

/**
 * 类Task的扩展
 *
 * @param <TResult> 指定结果类型
 * @param <TContinuationResult> 继续的结果类型
 */
public interface Continuation<TResult, TContinuationResult> {
    /**
     * 继续的方法
     *
     * @param task Task
     * @return Object
     * @throws Exception 异常
     */
    TContinuationResult then(Task3<TResult> task) throws Exception;
}

package com.huawei.fastapp;

/**
 * Task的观察者
 *
 */
public interface TaskObserver<TResult> {
    /**
     * 任务订阅
     *
     * @param cancellable 任务
     */
    void onSubscribe(DisposableCommand cancellable);

    /**
     * Task执行下一步
     *
     * @param t 结果
     */
    void onNext(TResult t);

    /**
     * Task结束
     */
    void onComplete();

    /**
     * Task任务故障
     *
     * @param e 故障
     */
    void onFailure(Exception e);
}

/*
 * A listener contract for an asynchronous TResult: completion observers, optionally run on a given
 * Executor, and success or success-plus-failure consumers that each return a DisposableCommand.
 */
package com.huawei.fastapp;

import java.util.concurrent.Executor;

public interface ListenableTask<TResult> {
    void addOnCompleteListener(final TaskObserver<TResult> onCompleteListener);

    void addOnCompleteListenerOn(Executor executor, final TaskObserver<TResult> onCompleteListener);

    DisposableCommand addOnSuccessListener(ThrowingConsumer<TResult> onSuccessListener);

    DisposableCommand addSuccessAndFailureListeners(ThrowingConsumer<TResult> onSuccessListener,
                                                    final ThrowingConsumer<? super Exception> onFailureListener);
}

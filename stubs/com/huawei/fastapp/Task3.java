// Stands in for the maker's task type (com.huawei.hmf.tasks.Task), which a shrinker moved here under this name.
package com.huawei.fastapp;

import android.app.Activity;

import java.util.concurrent.Executor;

/**
 * The result of an asynchronous operation: it completes once, with a result, an exception or a
 * cancellation, and then calls the listeners added to it.
 */
public abstract class Task3<TResult> {

    public abstract Exception getException();

    public abstract TResult getResult();

    public abstract <E extends Throwable> TResult getResultThrowException(Class<E> type) throws E;

    public abstract boolean isCanceled();

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public Task3<TResult> addOnCanceledListener(CancelListener listener) {
        return addOnCanceledListener(TaskExecutors.uiThread(), listener);
    }

    public Task3<TResult> addOnCanceledListener(Activity activity, CancelListener listener) {
        return addOnCanceledListener(TaskExecutors.uiThread(), listener);
    }

    public abstract Task3<TResult> addOnCanceledListener(Executor executor, CancelListener listener);

    public Task3<TResult> addOnCompleteListener(OnTaskCompleteListener<TResult> listener) {
        return addOnCompleteListener(TaskExecutors.uiThread(), listener);
    }

    public Task3<TResult> addOnCompleteListener(Activity activity, OnTaskCompleteListener<TResult> listener) {
        return addOnCompleteListener(TaskExecutors.uiThread(), listener);
    }

    public abstract Task3<TResult> addOnCompleteListener(Executor executor, OnTaskCompleteListener<TResult> listener);

    public Task3<TResult> addOnFailureListener(FailureCallback listener) {
        return addOnFailureListener(TaskExecutors.uiThread(), listener);
    }

    public Task3<TResult> addOnFailureListener(Activity activity, FailureCallback listener) {
        return addOnFailureListener(TaskExecutors.uiThread(), listener);
    }

    public abstract Task3<TResult> addOnFailureListener(Executor executor, FailureCallback listener);

    public Task3<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        return addOnSuccessListener(TaskExecutors.uiThread(), listener);
    }

    public Task3<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<TResult> listener) {
        return addOnSuccessListener(TaskExecutors.uiThread(), listener);
    }

    public abstract Task3<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<TResult> listener);

    public <TContinuationResult> Task3<TContinuationResult> continueWith(
            Continuation<TResult, TContinuationResult> continuation) {
        return continueWith(TaskExecutors.uiThread(), continuation);
    }

    public <TContinuationResult> Task3<TContinuationResult> continueWith(Executor executor,
            final Continuation<TResult, TContinuationResult> continuation) {
        final TaskSource<TContinuationResult> source = new TaskSource<>();
        addOnCompleteListener(executor, new OnTaskCompleteListener<TResult>() {
            @Override
            public void onComplete(Task3<TResult> task) {
                if (task.isCanceled()) {
                    ((AggregateTask<TContinuationResult>) source.getTask()).setCanceled();
                    return;
                }
                try {
                    source.setResult(continuation.then(task));
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        });
        return source.getTask();
    }

    public <TContinuationResult> Task3<TContinuationResult> continueWithTask(
            Continuation<TResult, Task3<TContinuationResult>> continuation) {
        return continueWithTask(TaskExecutors.uiThread(), continuation);
    }

    public <TContinuationResult> Task3<TContinuationResult> continueWithTask(Executor executor,
            final Continuation<TResult, Task3<TContinuationResult>> continuation) {
        final TaskSource<TContinuationResult> source = new TaskSource<>();
        addOnCompleteListener(executor, new OnTaskCompleteListener<TResult>() {
            @Override
            public void onComplete(Task3<TResult> task) {
                if (task.isCanceled()) {
                    ((AggregateTask<TContinuationResult>) source.getTask()).setCanceled();
                    return;
                }
                try {
                    Task3<TContinuationResult> next = continuation.then(task);
                    if (next == null) {
                        source.setException(new NullPointerException("Continuation returned null"));
                        return;
                    }
                    forward(next, source);
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        });
        return source.getTask();
    }

    public <TContinuationResult> Task3<TContinuationResult> onSuccessTask(
            SuccessContinuation<TResult, TContinuationResult> continuation) {
        return onSuccessTask(TaskExecutors.uiThread(), continuation);
    }

    public <TContinuationResult> Task3<TContinuationResult> onSuccessTask(Executor executor,
            final SuccessContinuation<TResult, TContinuationResult> continuation) {
        final TaskSource<TContinuationResult> source = new TaskSource<>();
        addOnCompleteListener(executor, new OnTaskCompleteListener<TResult>() {
            @Override
            public void onComplete(Task3<TResult> task) {
                if (task.isCanceled()) {
                    ((AggregateTask<TContinuationResult>) source.getTask()).setCanceled();
                } else if (!task.isSuccessful()) {
                    source.setException(task.getException());
                } else {
                    try {
                        Task3<TContinuationResult> next = continuation.then(task.getResult());
                        if (next == null) {
                            source.setException(new NullPointerException("SuccessContinuation returned null"));
                            return;
                        }
                        forward(next, source);
                    } catch (Exception e) {
                        source.setException(e);
                    }
                }
            }
        });
        return source.getTask();
    }

    private static <T> void forward(Task3<T> from, final TaskSource<T> to) {
        from.addOnCompleteListener(TaskExecutors.immediate(), new OnTaskCompleteListener<T>() {
            @Override
            public void onComplete(Task3<T> task) {
                if (task.isCanceled()) {
                    ((AggregateTask<T>) to.getTask()).setCanceled();
                } else if (task.isSuccessful()) {
                    to.setResult(task.getResult());
                } else {
                    to.setException(task.getException());
                }
            }
        });
    }
}

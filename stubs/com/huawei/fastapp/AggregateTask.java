// Stands in for the maker's task implementation (com.huawei.hmf.tasks.a.i, the TaskImpl), moved here by a shrinker.
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * A task completed by its producer: setResult, setException or setCanceled completes it once;
 * listeners added before or after completion are called once it is complete.
 */
public class AggregateTask<TResult> extends Task3<TResult> {
    private final Object lock = new Object();

    private boolean complete;

    private boolean canceled;

    private TResult result;

    private Exception exception;

    private List<OnCompleteListener<TResult>> listeners = new ArrayList<>();

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public TResult getResult() {
        synchronized (lock) {
            if (exception != null) {
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    @Override
    public <E extends Throwable> TResult getResultThrowException(Class<E> type) throws E {
        synchronized (lock) {
            if (type != null && type.isInstance(exception)) {
                throw type.cast(exception);
            }
            if (exception != null) {
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && !canceled && exception == null;
        }
    }

    private Task3<TResult> addListener(OnCompleteListener<TResult> listener) {
        boolean run;
        synchronized (lock) {
            run = complete;
            if (!run) {
                listeners.add(listener);
            }
        }
        if (run) {
            listener.onComplete(this);
        }
        return this;
    }

    @Override
    public Task3<TResult> addOnCanceledListener(Executor executor, CancelListener listener) {
        return addListener(new TaskCanceller<TResult>(executor, listener));
    }

    @Override
    public Task3<TResult> addOnCompleteListener(Executor executor, OnTaskCompleteListener<TResult> listener) {
        return addListener(new TaskCompletionListener<TResult>(executor, listener));
    }

    @Override
    public Task3<TResult> addOnFailureListener(Executor executor, FailureCallback listener) {
        return addListener(new CancellableTaskListener<TResult>(executor, listener));
    }

    @Override
    public Task3<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<TResult> listener) {
        return addListener(new ExecutorCompletionListener<TResult>(executor, listener));
    }

    private void notifyListeners() {
        List<OnCompleteListener<TResult>> toCall;
        synchronized (lock) {
            toCall = listeners;
            listeners = new ArrayList<>();
        }
        for (OnCompleteListener<TResult> listener : toCall) {
            listener.onComplete(this);
        }
    }

    public void setResult(TResult value) {
        synchronized (lock) {
            if (complete) {
                return;
            }
            complete = true;
            result = value;
            lock.notifyAll();
        }
        notifyListeners();
    }

    public void setException(Exception e) {
        synchronized (lock) {
            if (complete) {
                return;
            }
            complete = true;
            exception = e;
            lock.notifyAll();
        }
        notifyListeners();
    }

    public boolean setCanceled() {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            canceled = true;
            lock.notifyAll();
        }
        notifyListeners();
        return true;
    }

    public boolean cancel() {
        return setCanceled();
    }
}

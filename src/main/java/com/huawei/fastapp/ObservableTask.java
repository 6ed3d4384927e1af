/*
 * A single-observer result channel. setResult, setError, setComplete and setSubscription each
 * queue a ResultListener in pending, and subscribe drains that queue to the one observer through
 * its executor. Events queued before any observer arrives wait and are delivered in order once it
 * subscribes. All state is guarded by lock. cancel marks the task completed, drops queued events
 * and detaches the observer, and Subscription.dispose cancels and then disposes the upstream
 * handle.
 */
package com.huawei.fastapp;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executor;

public class ObservableTask<TResult> implements ListenableTask<TResult> {

    private final Object lock = new Object();

    private boolean completed;

    private boolean cancelled;

    private TaskObserver observer;

    private Executor executor;
    
    /**
     * Kept in FIFO order: producers append to the tail and drainPending polls from the head.
     */
    private Deque<ResultListener> pending = new ArrayDeque<ResultListener>();

    /**
     * The handle returned by the listener helpers; it holds the upstream subscription that
     * onSubscribe or setSubscription supplies.
     */
    class Subscription implements DisposableCommand {
        private DisposableCommand delegate;

        public void setDelegate(DisposableCommand subscription) {
            synchronized (ObservableTask.this.lock) {
                delegate = subscription;
            }
        }

        @Override
        public void dispose() {
            // Cancelling first clears queued events and the observer before the upstream handle is
            // disposed.
            cancel();
            synchronized (ObservableTask.this.lock) {
                if (delegate != null) {
                    delegate.dispose();
                }
            }
        }
    }

    private ObservableTask<TResult>.Subscription subscription;

    public ObservableTask() {
    }

    private void subscribe(TaskObserver taskObserver, Executor executor) {
        synchronized(this.lock) {
            // Subscribing the same observer again does nothing, while a different observer is
            // rejected.
            if (this.observer != null) {
                if (taskObserver != this.observer) {
                    throw new IllegalStateException("An observer has already been subscribed on this TaskStream");
                }
            } else {
                this.observer = taskObserver;
                this.executor = executor;
                this.lock.notifyAll();
                this.drainPending();
            }
        }
    }

    private void dispatch(ObservableTask task, ResultListener listener, Executor executor) {
        executor.execute(new Runnable() {
            public void run() {
                // The observer is looked up when the runnable runs, not when it is queued.
                listener.onResult(task.getObserver());
            }
        });
    }

    private void drainPending() {
        synchronized(this.lock) {
            // With no observer yet, events stay queued until subscribe calls this again.
            if (this.observer == null) {
                return;
            }

            while(true) {
                while(true) {
                    ResultListener listener = (ResultListener)this.pending.poll();
                    if (listener == null) {
                        return;
                    }

                    try {
                        this.dispatch(this, listener, this.executor);
                    }  catch (RuntimeException exception) {
                     throw exception;
                    } catch (Exception throwable) {
                    	 throw new RuntimeException(throwable);
                    }


                }
            }
        }
    }


    @Override
    public DisposableCommand addSuccessAndFailureListeners(final ThrowingConsumer<TResult> onSuccess,
                                                           final ThrowingConsumer<? super Exception> onFailure) {
        // Each helper call replaces the shared subscription field, and onSubscribe forwards the
        // upstream handle into that field.
        subscription = new Subscription();
        addOnCompleteListener(new TaskObserver<TResult>() {
            @Override
            public void onSubscribe(DisposableCommand subscription) {
                ObservableTask.this.subscription.setDelegate(subscription);
            }

            @Override
            public void onNext(TResult data) {
                // Exceptions from the callback are swallowed here, so they never reach the thread
                // that is draining events.
                try {
                    onSuccess.accept(data);
                } catch (Exception e) {}
            }

            @Override
            public void onComplete() {}

            @Override
            public void onFailure(Exception exception) {
                try {
                    onFailure.accept(exception);
                } catch (Exception e) {}
            }

        });
        return subscription;
    }

    @Override
    public void addOnCompleteListener(TaskObserver<TResult> taskObserver) {
        this.subscribe(taskObserver, TaskExecutors.immediate());
    }

    @Override
    public void addOnCompleteListenerOn(Executor executor, TaskObserver<TResult> taskObserver) {
        this.subscribe(taskObserver, executor);
    }


    @Override
    public DisposableCommand addOnSuccessListener(final ThrowingConsumer<TResult> onSuccess) {
        subscription = new Subscription();
        addOnCompleteListener(new TaskObserver<TResult>() {
            @Override
            public void onSubscribe(DisposableCommand subscription) {
                ObservableTask.this.subscription.setDelegate(subscription);
            }

            @Override
            public void onNext(TResult data) {
                try {
                    onSuccess.accept(data);
                } catch (Exception e) {}
            }

            @Override
            public void onComplete() {}

            @Override
            public void onFailure(Exception exception) {}

        });
        return subscription;
    }
    

    public void cancel() {
        synchronized(this.lock) {
            // cancel runs only once. Afterwards completed is true, so later set calls return
            // early, and setSubscription disposes any new handle straight away.
            if (!this.cancelled) {
                this.completed = true;
                this.cancelled = true;
                this.pending.clear();
                this.observer = null;
                this.executor = null;
                this.lock.notifyAll();
            }

        }
    }

    public TaskObserver getObserver() {
        synchronized(this.lock) {
            return this.observer;
        }
    }

    
    public final void setComplete() {
        synchronized(this.lock) {
            if (this.completed) {
                return;
            }
            this.completed = true;
            // setComplete and setError both set completed, so only the first of them is queued and
            // every later terminal call is ignored.
            this.pending.add(new CompletedTask());
            this.lock.notifyAll();
            this.drainPending();
        }
    }

    public final void setError( Exception e) {
        synchronized(this.lock) {
            if (this.completed) {
                return;
            }
            this.completed = true;
            this.pending.add(new FailedTask<>(e));
            this.lock.notifyAll();
            this.drainPending();
        }
    }

    public final void setResult(TResult value) {
        synchronized(this.lock) {
            // setResult leaves completed false, so several results can be queued one after another
            // until a completion, an error or a cancel.
            if (this.completed) {
                return;
            }
            this.pending.add(new ResolvedTask<>(value));
            this.lock.notifyAll();
            this.drainPending();
        }
    }

    public final void setSubscription( DisposableCommand subscription) {
        synchronized(lock) {
            if (cancelled) {
                subscription.dispose();
            }
            else {
                // The upstream handle is attached to the helper's Subscription so that dispose
                // reaches it, and it is also queued for the observer as a DelegatingCallback.
                if (this.subscription != null) {
                    this.subscription.setDelegate(subscription);
                }
                this.pending.add(new DelegatingCallback(subscription));
                this.lock.notifyAll();
                this.drainPending();
            }
        }
    }
}

/*
 * Static helpers that create and combine Task3 results. call and callInBackground run a Callable
 * through callOn on an immediate or a background executor, completing a TaskSource with its value
 * or exception; forResult makes an already-completed task. whenAll registers one
 * TaskCompletionCounter, built from the task count and an aggregate task, as the success, failure
 * and cancel listener of every input. whenAllTasks and whenAllResults chain onto that aggregate.
 * CompletionLatch lets a thread await any one outcome of a task.
 */
package com.huawei.fastapp;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class Tasks {

    public static final class CompletionLatch<TResult> implements OnSuccessListener<TResult>, FailureCallback, CancelListener {
        /**
         * With a count of 1, whichever of success, failure or cancel arrives first releases await;
         * later countDown calls have no effect.
         */
        public final CountDownLatch latch = new CountDownLatch(1);

        @Override
        public final void onCanceled() {
            this.latch.countDown();
        }

        @Override
        public final void onFailure(Exception exc) {
            this.latch.countDown();
        }

        @Override
        public final void onSuccess(TResult tresult) {
            this.latch.countDown();
        }
    }

    public static <TResult> Task3<TResult> forResult(TResult tResult) {
        TaskSource now = new TaskSource();
        now.setResult(tResult);
        return now.getTask();
    }

    public static Task3<List<Task3<?>>> whenAllTasks(final Collection<? extends Task3<?>> tasks) {
        return whenAll(tasks).continueWith(new Continuation<Void, List<Task3<?>>>() {
            @Override
            public final List<Task3<?>> then(Task3<Void> task) throws Exception {
                // Copies the input collection in its iteration order, returning the tasks
                // themselves rather than their results.
                List<Task3<?>> taskList = new ArrayList<>(tasks.size());
                taskList.addAll(tasks);
                return taskList;
            }
        });
    }

    public static <TResult> TResult getResultOrThrow(Task3<TResult> task) throws ExecutionException {
        // Does not wait; any task that is not successful throws an ExecutionException wrapping
        // getException().
        if (task.isSuccessful()) {
            return task.getResult();
        }
        throw new ExecutionException(task.getException());
    }

    public static void assertNotOnMainThread(String message) {
        boolean onMainThread = true;
        // A thread without a Looper gets null from myLooper and passes the check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            onMainThread = false;
        }
        if (onMainThread) {
            throw new IllegalStateException(message);
        }
    }

    public static <TResult> Task3<List<TResult>> whenAllResults(final Collection<? extends Task3<?>> tasks) {
        return whenAll(tasks).continueWith(new Continuation<Void, List<TResult>>() {
            @Override
            public final List<TResult> then(Task3<Void> task) throws Exception {
                List<TResult> results = new ArrayList<>();
                for (Task3<?> item : tasks) {
                    // Results keep the input order; the cast is unchecked, so a mismatched TResult
                    // appears as ClassCastException where the list elements are used.
                    results.add((TResult) item.getResult());
                }
                return results;
            }
        });
    }

    public static Task3<Void> whenAll(Collection<? extends Task3<?>> tasks) {
        if (tasks.isEmpty()) {
            // An empty collection returns an already-successful task holding null.
            return forResult(null);
        }
        for (Task3<?> task : tasks) {
            // Every element is checked before any listener is attached, so a null element throws
            // without leaving listeners on the other tasks.
            if (task == null) {
                throw new NullPointerException("task can not is null");
            }
        }
        final AggregateTask aggregateTask = new AggregateTask();
        TaskCompletionCounter taskCompletionCounter = new TaskCompletionCounter(tasks.size(), aggregateTask);
        for (Task3<?> task : tasks) {
            // The same counter hears success, failure and cancel, so each task reports to it
            // however it ends.
            task.addOnSuccessListener(TaskExecutors.immediate(), taskCompletionCounter);
            task.addOnFailureListener(TaskExecutors.immediate(), taskCompletionCounter);
            task.addOnCanceledListener(TaskExecutors.immediate(), taskCompletionCounter);
        }
        return aggregateTask;
    }

    public final <TResult> Task3<TResult> callOn(Executor executor, final Callable<TResult> callable) {
        final TaskSource taskSource = new TaskSource();
        try {
            // A rejected execute, like a Callable that throws, completes the task with that
            // exception instead of propagating it.
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        taskSource.setResult(callable.call());
                    } catch (Exception e) {
                        taskSource.setException(e);
                    }
                }
            });
        } catch (Exception e) {
            taskSource.setException(e);
        }
        return taskSource.getTask();
    }

    /**
     * Runs the callable at once on the caller's thread; its result or exception completes the task.
     */
    public static <TResult> Task3<TResult> call(Callable<TResult> callable) {
        return new Tasks().callOn(TaskExecutors.immediate(), callable);
    }

    /**
     * Runs the callable on the background executor; its result or exception completes the task.
     */
    public static <TResult> Task3<TResult> callInBackground(Callable<TResult> callable) {
        return new Tasks().callOn(TaskExecutors.background(), callable);
    }
}

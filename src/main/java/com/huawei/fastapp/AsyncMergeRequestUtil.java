/*
 * Runs a group of named tasks in parallel on a bounded thread pool and passes their collected
 * outcomes to a single callback. runGroup submits each task's callable with one timestamp and
 * stores the task/future pairs on the TaskGroup. It then submits a completion job that waits on
 * each future in list order, records OK, TIMEOUT, EXCEPTION or INTERRUPT per task in a
 * TaskResults, and calls the callback. awaitGroup blocks on that completion job and cancelGroup
 * cancels it and every task future, so both depend on what runGroup stored. ValueHolder and
 * CountDownGate are small helpers for passing a value out of a lambda and for blocking until a
 * single release.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.app.task.NamedThreadFactory;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.CollectionUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AsyncMergeRequestUtil {

    private static final String TAG = "sx0";
    // 线程池配置
    private static final int CORE_POOL_SIZE = 4;
    /**
     * The pool keeps 4 threads and adds threads up to 8 only after the 300-slot queue is full;
     * threads above 4 stop after 30 idle seconds.
     */
    private static final int MAX_POOL_SIZE = 8;
    private static final int KEEP_ALIVE_SECONDS = 30;
    private static final int QUEUE_CAPACITY = 300;
    /**
     * All groups run through this instance share this pool.
     */
    private ExecutorService executor;

    public AsyncMergeRequestUtil() {
        // When 8 threads are busy and 300 jobs are queued, CallerRunsPolicy runs the rejected job
        // on the submitting thread, so runGroup itself can block while it runs a task or the
        // completion job inline.
        this.executor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(QUEUE_CAPACITY),
                new NamedThreadFactory("AsyncMergeRequestUtil", null),
                new ThreadPoolExecutor.CallerRunsPolicy()
        );
    }

    public void shutdown() {
        // Interrupts running jobs and drops queued ones; under CallerRunsPolicy, jobs submitted
        // after shutdown are discarded instead of run.
        this.executor.shutdownNow();
    }

    /// 挂起等待直到任务完成.
    public void awaitGroup(@NonNull TaskGroup taskGroup) throws
        InterruptedException, ExecutionException,
        TimeoutException {
        // Completion is null when runGroup was never called for this group, or when it returned
        // early on an empty task list, so there is nothing to wait for.
        if (taskGroup.getCompletion() == null) {
            return;
        }
        // 如果成功运行 runGroup() 方法, 这里的 completion 必然是非空的 Future
        if (taskGroup.getTimeoutMs() > 0) {
            // The group timeout limits only this wait: when it expires, TimeoutException is thrown
            // and the completion job keeps running. An exception thrown by the callback surfaces
            // here as ExecutionException.
            taskGroup.getCompletion().get(taskGroup.getTimeoutMs(), TimeUnit.MILLISECONDS);
        } else {
            taskGroup.getCompletion().get();
        }
    }

    /// 取消任务
    public void cancelGroup(@NonNull TaskGroup taskGroup) {
        // Futures are set only by runGroup. For each task, its cancel action runs before its
        // future is cancelled with interruption, and cancelling a future that has already finished
        // has no effect.
        if (!CollectionUtils.isNullOrEmpty(taskGroup.getFutures())) {
            for (Pair<Task, Future<Pair<Long, Object>>> taskFuture : taskGroup.getFutures()) {
                Task task = taskFuture.first;
                Future<Pair<Long, Object>> future = taskFuture.second;
                if (task.getCancelAction() != null) {
                    task.getCancelAction().run();
                }
                future.cancel(true);
            }
        }
        if (taskGroup.getCompletion() != null) {
            // A cancelled task future makes get throw CancellationException, which the completion
            // job does not catch, so a group cancelled before its completion job reaches the
            // callback ends without calling it.
            taskGroup.getCompletion().cancel(true);
        }
    }

    /**
     * 运行一组任务, 提供回调函数, 该函数会在任务完全完成后点被调用.
     *
     * @param timestamp 当前时间戳
     * @param taskGroup 任务组
     * @param callback  回调函数
     */
    public void runGroup(long timestamp, @NonNull TaskGroup taskGroup,
        @NonNull GroupCallback callback) {
        // A null or empty task list calls the callback at once on the calling thread with empty
        // results and stores no completion, so awaitGroup then returns at once and cancelGroup
        // does nothing.
        if (CollectionUtils.isNullOrEmpty(taskGroup.getTasks())) {
            callback.onGroupComplete(timestamp, taskGroup, new TaskResults());
            return;
        }
        List<Pair<Task, Future<Pair<Long, Object>>>> taskFutures = new LinkedList<>();
        // Every task is called with the same timestamp, and the completion job compares the first
        // value each task returns against that timestamp.
        for (Task task : taskGroup.getTasks()) {
            // 执行每一个 Callable
            Future<Pair<Long, Object>> future = executor.submit(() -> task.getCallable()
                .call(timestamp));
            // The pairs stay in task-list order, and that order is the order in which the
            // completion job waits.
            taskFutures.add(new Pair<>(task, future));
        }
        // Futures are stored before the completion job exists, so cancelGroup can reach the tasks
        // even while completion is still null.
        taskGroup.setFutures(taskFutures);
        // 收集任务运行结果
        TaskResults resultObj = new TaskResults();
        // submit 到线程
        taskGroup.setCompletion(executor.submit(() -> {
            // This is set only when a task returns a timestamp other than this run's. It stops the
            // collection and suppresses the callback, and per-task timeouts never set it.
            boolean isGroupTimeout = false;
            // The job waits on one future after another, each for up to its own timeoutMs, so
            // tasks with 100, 200 and 300 ms timeouts can keep it waiting up to 600 ms in total. A
            // task with a timeoutMs of 0 that has not yet finished is recorded as TIMEOUT.
            for (Pair<Task, Future<Pair<Long, Object>>> taskFuture : taskFutures) {
                Task task = taskFuture.first;
                TaskResults.ResultStatus status;
                String desc;
                try {
                    Pair<Long, Object> result = taskFuture.second.get(task.getTimeoutMs(), TimeUnit.MILLISECONDS);
                    // 检验时间戳一致
                    if (result.first != timestamp) {
                        // A mismatch, for example a result tagged 41 in a run started with 42,
                        // stops the collection, so this run's results are never delivered.
                        isGroupTimeout = true;
                        break;
                    }
                    // 任务成功执行.
                    resultObj.putResult(task, TaskResults.ResultStatus.OK, result.second, "Task: " + task + " OK");
                    // Skips the failure recording below, which only the catch blocks reach.
                    continue;
                } catch (TimeoutException ex) {
                    // 任务执行超时
                    status = TaskResults.ResultStatus.TIMEOUT;
                    // Only this wait has expired; the task's future is not cancelled here and the
                    // task may keep running.
                    desc = " TIMEOUT: " + ex.getMessage();
                } catch (ExecutionException ex) {
                    status = TaskResults.ResultStatus.EXCEPTION;
                    // The ExecutionException wraps whatever the task's callable threw.
                    desc = "EXCEPTION: " + ex.getMessage();
                } catch (InterruptedException ex) {
                    // The thread waiting here was interrupted, for example when cancelGroup
                    // cancels the completion job or shutdownNow stops the pool.
                    status = TaskResults.ResultStatus.INTERRUPT;
                    desc = "INTERRUPT: " + ex.getMessage();
                }
                // Failures are stored with a null value. Results are keyed by task name, so a
                // later task with the same name overwrites an earlier one.
                resultObj.putResult(task, status, null, "Task: " + task + desc);
            }
            // 执行 callback
            if (!isGroupTimeout) {
                // The callback runs on a pool thread, or on the submitting thread under
                // CallerRunsPolicy; it runs at most once per runGroup call.
                callback.onGroupComplete(timestamp, taskGroup, resultObj);
            }
        }, Void.TYPE));
    }

    /**
     * 任务的定义
     */
    public static class Task {

        private String name;
        /**
         * The completion job waits up to this many milliseconds for this task's result; the
         * builder's default is 0.
         */
        private long timeoutMs;
        private TaskCallable callable;
        /**
         * May be null; cancelGroup runs it before cancelling this task's future.
         */
        private Runnable cancelAction;

        /**
         * Takes the builder's current values, so changes made to the builder afterwards do not
         * affect this task.
         */
        private Task(TaskBuilder builder) {
            name = builder.name;
            callable = builder.callable;
            cancelAction = builder.cancelAction;
            timeoutMs = builder.timeoutMs;
        }

        public static TaskBuilder newBuilder() {
            return new TaskBuilder();
        }

        @NonNull
        public TaskCallable getCallable() {
            return callable;
        }

        public Runnable getCancelAction() {
            return cancelAction;
        }

        @NonNull
        public String getName() {
            return name;
        }

        public long getTimeoutMs() {
            return timeoutMs;
        }

        /**
         * cancelAction is not compared, so tasks that differ only there are equal;
         * TaskGroup.removeTask relies on this equality through List.remove.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || Task.class != o.getClass()) {
                return false;
            }
            Task task = (Task) o;
            return timeoutMs == task.timeoutMs && Objects.equals(name, task.name) && Objects
                .equals(callable, task.callable);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, callable, timeoutMs);
        }

        @Override
        public String toString() {
            return "Task{" + "name='" + name + '\'' + ", callable=" + callable + ", timeoutMs="
                + timeoutMs + '}';
        }

        public static final class TaskBuilder {

            private String name;
            private long timeoutMs;
            private TaskCallable callable;
            private Runnable cancelAction;

            private TaskBuilder() {
            }

            @NonNull
            public Task build() {
                return new Task(this);
            }

            @NonNull
            public TaskBuilder setCallable(@NonNull TaskCallable callable) {
                this.callable = callable;
                return this;
            }

            @NonNull
            public TaskBuilder setCancelAction(@Nullable Runnable cancelAction) {
                this.cancelAction = cancelAction;
                return this;
            }

            @NonNull
            public TaskBuilder setName(@NonNull String name) {
                this.name = name;
                return this;
            }

            @NonNull
            public TaskBuilder setTimeoutMs(long timeoutMs) {
                this.timeoutMs = timeoutMs;
                return this;
            }
        }
    }

    /**
     * 根据一个时间戳判断是否该继续执行的 Callable
     */
    @FunctionalInterface
    public interface TaskCallable {

        /**
         * The first value must equal the timestamp passed in; any other value makes the completion
         * job drop every result of that run.
         */
        Pair<Long, Object> call(long timestamp) throws Exception;
    }

    /**
     * 一组任务的定义
     */
    public static class TaskGroup {

        private String name;
        private List<Task> tasks;
        /**
         * Limits only how long awaitGroup waits, not the individual tasks.
         */
        private long timeoutMs;
        /**
         * Set by runGroup; its value is only Void.TYPE, so only whether the job completed or
         * failed matters.
         */
        private Future<Class<Void>> completion;
        private List<Pair<Task, Future<Pair<Long, Object>>>> futures;

        /**
         * The builder's task list is stored as the same reference, so addTask and removeTask
         * change the list given to setTasks; tasks stays null if setTasks was never called.
         */
        private TaskGroup(TaskGroupBuilder builder) {
            name = builder.name;
            tasks = builder.tasks;
            timeoutMs = builder.timeoutMs;
        }

        public static TaskGroupBuilder newBuilder() {
            return new TaskGroupBuilder();
        }

        /**
         * Only name and tasks are compared, so the running state (completion and futures) does not
         * affect equality.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || TaskGroup.class != o.getClass()) {
                return false;
            }
            TaskGroup taskGroup = (TaskGroup) o;
            return Objects.equals(name, taskGroup.name) && Objects.equals(tasks, taskGroup.tasks);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, tasks);
        }

        @Override
        public String toString() {
            return "TaskGroup{" + "name='" + name + '\'' + ", tasks=" + tasks + '}';
        }

        private List<Pair<Task, Future<Pair<Long, Object>>>> getFutures() {
            return futures;
        }

        private void setFutures(List<Pair<Task, Future<Pair<Long, Object>>>> futures) {
            this.futures = futures;
        }

        private Future<Class<Void>> getCompletion() {
            return completion;
        }

        private void setCompletion(Future<Class<Void>> completion) {
            this.completion = completion;
        }

        /**
         * A task added after runGroup has submitted is not seen by that run, because the
         * completion job waits only on the futures it was given.
         */
        public void addTask(@NonNull Task task) {
            tasks.add(task);
        }

        public void addAllTasks(Collection<Task> tasks) {
            this.tasks.addAll(tasks);
        }

        public String getName() {
            return name;
        }

        public List<Task> getTasks() {
            return tasks;
        }

        public long getTimeoutMs() {
            return timeoutMs;
        }

        public boolean removeTask(@NonNull Task task) {
            return tasks.remove(task);
        }

        public boolean removeAllTasks(@NonNull Collection<Task> tasks) {
            return this.tasks.removeAll(tasks);
        }

        public static final class TaskGroupBuilder {

            private String name;
            private List<Task> tasks;
            private long timeoutMs;

            private TaskGroupBuilder() {
            }

            @NonNull
            public TaskGroup build() {
                return new TaskGroup(this);
            }

            @NonNull
            public TaskGroupBuilder setName(@NonNull String name) {
                this.name = name;
                return this;
            }

            @NonNull
            public TaskGroupBuilder setTasks(@NonNull List<Task> tasks) {
                this.tasks = tasks;
                return this;
            }

            @NonNull
            public TaskGroupBuilder setTimeoutMs(long timeoutMs) {
                this.timeoutMs = timeoutMs;
                return this;
            }
        }
    }

    public static class TaskResults {

        /**
         * Keyed by task name, so when names repeat only the last result put is kept.
         */
        private Map<String, Pair<Task, TaskResult>> results;

        /**
         * The constructor is private, so only runGroup creates results.
         */
        private TaskResults() {
            results = new HashMap<>();
        }

        private void putResult(@NonNull Task task, @NonNull ResultStatus type, @Nullable Object data,
            @Nullable String desc) {
            results
                .put(task.getName(), new Pair<>(task, new TaskResult(type, desc, data)));
        }

        @Nullable
        public TaskResult getResult(@NonNull String taskName) {
            Pair<Task, TaskResult> result = results.get(taskName);
            return result == null ? null : result.second;
        }

        @Override
        public String toString() {
            return "Result{" + "results=" + results + '}';
        }

        public static class TaskResult {

            private String message;
            private ResultStatus status;
            private Object value;

            public TaskResult(ResultStatus type, String message, Object value) {
                this.status = type;
                this.message = message;
                this.value = value;
            }

            public String getMessage() {
                return message;
            }

            public Object getValue() {
                return value;
            }

            public ResultStatus getStatus() {
                return status;
            }

            @Override
            public String toString() {
                return "Value{" + "type=" + status + ", msg='" + message + '\'' + ", result="
                    + value + '}';
            }
        }

        public enum ResultStatus{
            OK, EXCEPTION, TIMEOUT, INTERRUPT
        }
    }

    @FunctionalInterface
    public interface GroupCallback {

        void onGroupComplete(long timestamp, @NonNull TaskGroup taskGroup,
            @NonNull TaskResults results);
    }

    /**
     * Mutable box that a lambda can write into, since locals captured by a lambda must be
     * effectively final.
     */
    public static class ValueHolder<T> {

        private T value;

        public ValueHolder() {
            this(null);
        }

        public ValueHolder(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }

        public void setValue(T value) {
            this.value = value;
        }
    }

    /**
     * One-shot gate with a count of 1. The first release opens it for all waiters, later releases
     * have no effect, and await returns at once once it is open.
     */
    public static class CountDownGate {

        private CountDownLatch latch;

        public CountDownGate() {
            this.latch = new CountDownLatch(1);
        }

        public void await() {
            try {
                this.latch.await();
            } catch (InterruptedException e) {
                // An interrupt is logged and swallowed, so await can return before release is
                // called.
                FastLogUtils.i("Ignored exception InterruptedException exception: ", e.getMessage());
            }
        }

        public void release() {
            this.latch.countDown();
        }
    }
}

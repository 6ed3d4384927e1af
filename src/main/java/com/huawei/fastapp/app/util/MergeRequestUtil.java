/*
 * Runs a group of tasks concurrently for one request id and delivers their combined outcomes in a
 * single callback. execute submits each MergeTask's callable to a private thread pool, then
 * submits one more merge job that reads the futures in list order, records each as OK, TIMEOUT,
 * EXCEPTION or INTERRUPT in a TaskResults keyed by task name, and calls MergeCallback.onMerged
 * unless a task answers for a different request id. The futures are stored on the TaskGroup, so
 * cancel and await only act on a group after execute has run on it. Gate is a one-shot latch and
 * Ref a mutable holder.
 */
package com.huawei.fastapp.app.util;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.app.task.NamedThreadFactory;
import com.huawei.fastapp.utils.CollectionUtils;
import com.huawei.fastapp.utils.FastAppLog;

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

public class MergeRequestUtil {
    private static final String TAG = "f";

    private static final int CORE_POOL_SIZE = 4;
    private static final int MAX_POOL_SIZE = 8;
    private static final int KEEP_ALIVE_SECONDS = 30;
    private static final int QUEUE_CAPACITY = 300;
    /**
     * Each MergeRequestUtil owns its own pool: four core threads, growing toward eight only once
     * the 300-slot queue is full; beyond that, CallerRunsPolicy runs the task on the submitting
     * thread, so execute can block while it runs a task, the merge job included, itself.
     */
    private ExecutorService executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
            KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(QUEUE_CAPACITY),
            new NamedThreadFactory("AsyncMergeRequestUtil", null),
            new ThreadPoolExecutor.CallerRunsPolicy());

    /**
     * Task Callback for processing each request data.
     *
     * Args must be Long type requestId, the worker thread will check requestId after tasks complete
     * to judge whether the task is invalid.
     *
     * Result Value Returns a Pair, the first value is Long type requestId, the second value is the
     * detailed result of this task.
     */
    @FunctionalInterface
    public interface TaskCallable {
        /**
         * Process each task to callback data.
         *
         * @param requestId the request id, must be Long.
         * @return Pair， the first value is Long type of requestId, the second value is the task result.
         */
        Pair<Long, Object> call(long requestId) throws Exception;
    }

    public static class MergeTask {
        private String name;
        private TaskCallable callable;
        private Runnable runnable;

        /**
         * Per-task wait limit in milliseconds used by the merge job; with the default 0, a task
         * that has not finished when the loop reaches it is recorded as TIMEOUT at once.
         */
        private long timeoutMs;

        private MergeTask(MergeTask.Builder builder) {
            name = builder.name;
            callable = builder.callable;
            runnable = builder.runnable;
            timeoutMs = builder.timeoutMs;
        }

        public static MergeTask.Builder builder() {
            return new MergeTask.Builder();
        }

        public Runnable getRunnable() {
            return runnable;
        }

        @NonNull
        public TaskCallable getCallable() {
            return callable;
        }

        @NonNull
        public String getName() {
            return name;
        }

        public long getTimeoutMs() {
            return timeoutMs;
        }

        /**
         * Equality uses name, callable and timeout but not runnable, so two tasks differing only
         * in their runnable count as the same task for TaskGroup.removeTask and for hashing.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || MergeTask.class != obj.getClass()) {
                return false;
            }
            if (obj instanceof MergeTask) {
                MergeTask task = (MergeTask) obj;
                return this.timeoutMs == task.timeoutMs && Objects.equals(this.name, task.name)
                        && Objects.equals(this.callable, task.callable);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, callable, timeoutMs);
        }

        @Override
        public String toString() {
            return "Task{" + "name=\'" + name + '\'' + ", callable=" + callable + ", timeoutMs="
                    + timeoutMs + '}';
        }

        public static final class Builder {
            private String name;
            private TaskCallable callable;
            private Runnable runnable;
            private long timeoutMs;

            private Builder() {
            }

            @NonNull
            public MergeTask.Builder setName(@NonNull String name) {
                this.name = name;
                return this;
            }

            @NonNull
            public MergeTask.Builder setCallable(@NonNull TaskCallable callable) {
                this.callable = callable;
                return this;
            }

            @NonNull
            public MergeTask.Builder setRunnable(@Nullable Runnable runnable) {
                this.runnable = runnable;
                return this;
            }

            @NonNull
            public MergeTask.Builder setTimeoutMs(long timeoutMs) {
                this.timeoutMs = timeoutMs;
                return this;
            }

            @NonNull
            public MergeTask build() {
                return new MergeTask(this);
            }
        }
    }

    /**
     * Holds the task list and, once executed, the per-task futures and the merge future that
     * cancel and await use; equality and hashCode look only at name and tasks, never at timeout or
     * this runtime state.
     */
    public static class TaskGroup {
        private String name;

        private long timeoutMs;

        private List<MergeTask> tasks;

        /**
         * Set by execute; it stays null for a group that was never executed or whose task list was
         * empty.
         */
        private List<Pair<MergeTask, Future<Pair<Long, Object>>>> mergedFutures;

        private Future<Class<Void>> mergeFuture;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || TaskGroup.class != obj.getClass()) {
                return false;
            }
            TaskGroup task = (TaskGroup) obj;
            return Objects.equals(this.name, task.name) && Objects.equals(this.tasks, task.tasks);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, tasks);
        }

        @Override
        public String toString() {
            return "TaskGroup{" + "name=\'" + name + '\'' + ", tasks=" + tasks + '}';
        }

        private void setMergedFutures(List<Pair<MergeTask, Future<Pair<Long, Object>>>> mergedFutures) {
            this.mergedFutures = mergedFutures;
        }

        private void setMergeFuture(Future<Class<Void>> mergeFuture) {
            this.mergeFuture = mergeFuture;
        }

        private List<Pair<MergeTask, Future<Pair<Long, Object>>>> getMergedFutures() {
            return mergedFutures;
        }

        private Future<Class<Void>> getMergeFuture() {
            return mergeFuture;
        }

        public static TaskGroup.Builder builder() {
            return new TaskGroup.Builder();
        }

        public static final class Builder {
            private String name;
            private List<MergeTask> tasks;
            private long timeoutMs;

            private Builder() {
            }

            @NonNull
            public TaskGroup.Builder setName(@NonNull String name) {
                this.name = name;
                return this;
            }

            @NonNull
            public TaskGroup.Builder setTasks(@NonNull List<MergeTask> tasks) {
                this.tasks = tasks;
                return this;
            }

            @NonNull
            public TaskGroup.Builder setTimeoutMs(long timeoutMs) {
                this.timeoutMs = timeoutMs;
                return this;
            }

            @NonNull
            public TaskGroup build() {
                return new TaskGroup(this);
            }
        }

        private TaskGroup(TaskGroup.Builder builder) {
            this.name = builder.name;
            // The builder's list is kept as the same object, so addTask and removeTask change it
            // and need a mutable list, and a group built without setTasks holds a null list.
            this.tasks = builder.tasks;
            this.timeoutMs = builder.timeoutMs;
        }

        public long getTimeoutMs() {
            return timeoutMs;
        }

        /*
         * Remove Task from the group.
         */
        public boolean removeTask(@NonNull MergeTask task) {
            // Removal goes by MergeTask.equals, so any task with the same name, callable and
            // timeout matches; changes after execute do not touch futures already submitted.
            return tasks.remove(task);
        }

        /*
         * Remove Tasks from the group.
         */
        public boolean removeTasks(@NonNull Collection<MergeTask> taskCollection) {
            return tasks.removeAll(taskCollection);
        }

        /*
         * Add Task into the group.
         */
        public void addTask(@NonNull MergeTask task) {
            tasks.add(task);
        }

        public List<MergeTask> getTasks() {
            return tasks;
        }

        /*
         * Add Task Collection into the group.
         */
        public void addTasks(Collection<MergeTask> taskCollection) {
            tasks.addAll(taskCollection);
        }

        public String getName() {
            return name;
        }
    }

    /*
     * Handle result for each task. Includes value, type and msg.
     */
    public static class TaskResults {
        /**
         * 表示一个任务结果的类型
         */
        public enum ResultType {
            /**
             * 任务ok
             */
            OK,
            /**
             * 任务异常
             */
            EXCEPTION,
            /**
             * 任务超时
             */
            TIMEOUT,
            /**
             * 程序被中断
             */
            INTERRUPT,
        }

        /**
         * 任务的结果
         */
        public static class ResultValue {
            public ResultValue(ResultType type, String msg, Object result) {
                this.type = type;
                this.message = msg;
                this.result = result;
            }

            public String getMessage() {
                return message;
            }

            public Object getResult() {
                return result;
            }

            public ResultType getType() {
                return type;
            }

            private ResultType type;
            private String message;
            private Object result;

            @Override
            public String toString() {
                return "Value{" + "type=" + type + ", msg=\'" + message + '\'' + ", result=" + result + '}';
            }
        }

        /**
         * Keyed by task name: with two tasks both named "a", the one later in the list is read
         * later by the merge loop and its result replaces the earlier one.
         */
        private Map<String, Pair<MergeTask, ResultValue>> results = new HashMap<String, Pair<MergeTask, ResultValue>>();

        private TaskResults() {
        }

        private void put(@NonNull MergeTask task, @NonNull ResultType type, @Nullable Object result,
                         @Nullable String msg) {
            results.put(task.getName(), new Pair<MergeTask, ResultValue>(task,
                    new ResultValue(type, msg, result)));
        }

        /**
         * 根据key获取ResultValue
         */
        @Nullable
        public ResultValue get(@NonNull String key) {
            // Null means no task of that name was recorded, for example a task after a request id
            // mismatch, since the merge loop stops there.
            Pair<MergeTask, ResultValue> keyvalue = results.get(key);
            return keyvalue == null ? null : keyvalue.second;
        }

        @Override
        public String toString() {
            return "Result{" + "results=" + results + "}";
        }
    }

    @FunctionalInterface
    public interface MergeCallback {
        /**
         * call when task of an mergeRequest completed.
         * @param requestId the id of request
         * @param taskGroup the taskGroup
         * @param taskResults the results
         */
        void onMerged(long requestId, @NonNull TaskGroup taskGroup, @NonNull TaskResults taskResults);
    }

    /**
     * execute the taskGroup actively.
     * @param requestId the id of request
     * @param mergeTasks all tasks group
     * @param callback the result callback
     */
    public void execute(
            long requestId,
            @NonNull TaskGroup mergeTasks,
            @NonNull MergeCallback callback) {
        // An empty group is answered synchronously on the caller's thread with an empty
        // TaskResults, and no futures are stored, so a later await returns at once.
        if (CollectionUtils.isEmpty(mergeTasks.getTasks())) {
            callback.onMerged(requestId, mergeTasks, new TaskResults());
            return;
        }

        final List<Pair<MergeTask, Future<Pair<Long, Object>>>> subFutures = new LinkedList<>();
        for (final MergeTask task : mergeTasks.getTasks()) {
            // Every task is submitted before any result is read, so the tasks run concurrently up
            // to the pool's limits.
            Future<Pair<Long, Object>> future = executor.submit(() -> task.getCallable().call(requestId));
            subFutures.add(new Pair<>(task, future));
        }
        // Stored before the merge job is submitted, so cancel can reach the sub-futures while
        // merging is still under way.
        mergeTasks.setMergedFutures(subFutures);

        final TaskResults taskResults = new TaskResults();
        // The merge job waits on the futures one at a time in list order, each timeout counted
        // from when the loop reaches that task: with task A at 100 ms and task B at 200 ms, a slow
        // A and a slow B can hold back the callback for about 300 ms.
        Future<Class<Void>> future = executor.submit(() -> {
            boolean cancelled = false;
            for (Pair<MergeTask, Future<Pair<Long, Object>>> entry : subFutures) {
                MergeTask task = entry.first;
                Future<Pair<Long, Object>> taskFuture = entry.second;
                try {
                    // A cancelled sub-future makes get throw CancellationException, which none of
                    // the catch clauses take, so the merge job ends and onMerged is not called.
                    Pair<Long, Object> taskResult = taskFuture
                            .get(task.getTimeoutMs(), TimeUnit.MILLISECONDS);
                    // a result for another request means this group is outdated
                    if (taskResult.first != requestId) {
                        // The loop stops at the first mismatch; later tasks are not read and no
                        // callback fires, even for results already recorded.
                        cancelled = true;
                        break;
                    } else {
                        taskResults.put(task, TaskResults.ResultType.OK, taskResult.second,
                                "Task: " + task + " OK");
                    }
                } catch (TimeoutException ex) {
                    // A timed-out task keeps running in the pool; only its entry is marked TIMEOUT
                    // and the loop moves on to the next task.
                    taskResults.put(task, TaskResults.ResultType.TIMEOUT, null,
                            "Task: " + task + " TIMEOUT: " + ex.getMessage());
                } catch (ExecutionException ex) {
                    // ExecutionException wraps whatever the callable threw, so the message carries
                    // the wrapped exception's text.
                    taskResults.put(task, TaskResults.ResultType.EXCEPTION, null,
                            "Task: " + task + "EXCEPTION: " + ex.getMessage());
                } catch (InterruptedException ex) {
                    // Interrupting the merge thread records INTERRUPT only for the task being
                    // awaited; the loop goes on with the next one.
                    taskResults.put(task, TaskResults.ResultType.INTERRUPT, null,
                            "Task: " + task + "INTERRUPT: " + ex.getMessage());
                }
            }
            // onMerged runs on the merge job's thread, a pool thread or the caller under
            // CallerRunsPolicy, not necessarily on the thread that called execute.
            if (!cancelled) {
                callback.onMerged(requestId, mergeTasks, taskResults);
            }
        }, void.class);
        mergeTasks.setMergeFuture(future);
    }

    /**
     * Cancel taskGroup actively.
     * @param taskGroup will be cancel task
     */
    public void cancel(@NonNull TaskGroup taskGroup) {
        if (!CollectionUtils.isEmpty(taskGroup.getMergedFutures())) {
            for (Pair<MergeTask, Future<Pair<Long, Object>>> pair : taskGroup.getMergedFutures()) {
                MergeTask task = pair.first;
                Future<Pair<Long, Object>> future = pair.second;
                // Each task's optional runnable runs on the calling thread just before its future
                // is cancelled, and it runs even when that future has already completed.
                if (task.getRunnable() != null) {
                    task.getRunnable().run();
                }
                // cancel(true) interrupts a task that is running and has no effect on one that has
                // finished.
                future.cancel(true);
            }
        }

        // The merge future is cancelled after the sub-futures; if the merge job had already
        // finished, onMerged has already run.
        if (taskGroup.getMergeFuture() != null) {
            taskGroup.getMergeFuture().cancel(true);
        }
    }

    /**
     * await for the TaskGroup result sync.
     * @param taskGroup the taskGroup
     * @throws InterruptedException the InterruptedException
     * @throws ExecutionException the ExecutionException
     * @throws TimeoutException the TimeoutException
     */
    public void await(
            @NonNull TaskGroup taskGroup)
            throws InterruptedException, ExecutionException, TimeoutException {
        // A group that was never executed, or was empty, has no merge future and so nothing to
        // wait for.
        if (taskGroup.getMergeFuture() == null) {
            return;
        }

        // A timeout of 0 or less, the builder default among them, waits without limit.
        if (taskGroup.getTimeoutMs() > 0) {
            // Exceptions the merge job did not catch, such as a CancellationException from a
            // cancelled task, arrive here wrapped in ExecutionException; a cancelled merge future
            // throws CancellationException instead.
            taskGroup.getMergeFuture().get(taskGroup.getTimeoutMs(), TimeUnit.MILLISECONDS);
        } else {
            taskGroup.getMergeFuture().get();
        }
    }

    /**
     * shutdown the queue
     */
    public void shutdown() {
        // shutdownNow interrupts running tasks and drops queued ones, and the pool accepts no new
        // work, so this instance cannot run further groups.
        executor.shutdownNow();
    }

    /**
     * 子线程同步
     */
    public static class Gate {
        /**
         * Count of one: the first release opens the gate for every waiting and later await call,
         * and further releases change nothing.
         */
        private CountDownLatch latch = new CountDownLatch(1);

        /**
         * 等待线程继续执行
         */
        public void await() {
            try {
                latch.await();
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and is only logged, so returning from await
                // does not prove release was called; the thread's interrupt flag is left cleared.
                FastAppLog.info("Ignored exception InterruptedException exception: ", e.getMessage());
            }
        }

        /**
         * 通知另外一个线程继续执行，这里的语义是通知开关量减一，最终减为0
         */
        public void release() {
            latch.countDown();
        }
    }

    /**
     * A mutable holder whose value starts as null when built with the no-argument constructor.
     */
    public static class Ref<T> {
        private T value;

        public Ref() {
            this(null);
        }

        public Ref(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }

        public void setValue(T value) {
            this.value = value;
        }
    }
}

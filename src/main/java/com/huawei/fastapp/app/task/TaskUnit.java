package com.huawei.fastapp.app.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Unit to hold a task.
 *
 */
public class TaskUnit<T> implements Comparable<TaskUnit<?>> {
    private static final String TAG = TaskUnit.class.getSimpleName();

    /**
     * Marker for excluded units, compared by identity. It is never run, so get() on it never
     * returns.
     */
    public static final Future EXCLUDED_FUTURE = new FutureTask<>(() -> void.class);

    /**
     * Unique identifier of the Unit, so no duplicate name allowed;
     */
    private String name;

    /**
     * The task to execute;
     */
    private Task<?> task;

    /**
     * Priority of task, those with higher priority will run first;
     */
    private Priority priority;

    /**
     * Tasks that this Unit depends on, execute those first. When dependency units failed,
     * this unit won't be executed;
     */
    private Map<String, TaskUnit<?>> dependencies;

    /**
     * Decide whether this unit should be executed in a given process;
     */
    private ExclusionFilter exclusionFilter;

    /**
     * result is waitable
     */
    private volatile boolean waitable;

    /**
     * Set by TaskCreator when the unit is submitted or excluded; stays null if it is skipped for
     * failed dependencies.
     */
    private Future<?> future;

    private Process process;

    /**
     * Stored from the builder; TaskCreator chooses executors by group index, not by this value.
     */
    private int index;

    /**
     * getResult
     *
     * @param clazz clazz
     * @return T result
     */
    public T getResult(Class<T> clazz) {
        // Returns null when the unit has no future or was excluded, or when the task threw or the
        // wait was interrupted. Otherwise blocks until the task finishes; for UI units the future
        // holds void.class.
        if (future == null || future == EXCLUDED_FUTURE) {
            return null;
        }
        T result = null;
        try {
            result = IntentUtils.cast(future.get(), clazz, true);
        } catch (ExecutionException | InterruptedException exception) {
            result = null;
        }
        return result;
    }

    private TaskUnit(@Nullable String name, @NonNull Task<?> task, @Nullable Priority priority,
            @Nullable Map<String, TaskUnit<?>> dependencies, @Nullable ExclusionFilter filter, boolean waitable,
            int i) {
        this.name = name;
        this.task = task;
        this.priority = priority;
        this.dependencies = dependencies;
        this.exclusionFilter = filter;
        this.waitable = waitable;
        this.index = i;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TaskUnit<?> other = (TaskUnit<?>) o;
        // Equality and hash include future, so they change when setFuture runs; a unit stored in a
        // hash-based collection before submission may not be found after it. waitable and index
        // are not compared.
        return Objects.equals(name, other.name)
            && Objects.equals(task, other.task)
            && Objects.equals(future, other.future)
            && Objects.equals(priority, other.priority)
            && Objects.equals(dependencies, other.dependencies)
            && Objects.equals(exclusionFilter, other.exclusionFilter);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, task, future, priority, dependencies, exclusionFilter);
    }

    @Override
    public String toString() {
        return "Unit{"
                + "name='" + name
                + ", priority=" + priority
                + '}';
    }

    /**
     * get future
     *
     * @return future
     */
    @Nullable
    public Future<?> getFuture() {
        return future;
    }

    /**
     * setFuture
     *
     * @param future future
     */
    public void setFuture(@NonNull Future<?> future) {
        this.future = future;
    }

    /**
     * get process
     *
     * @return getProcess
     */
    public Process getProcess() {
        return process;
    }

    /**
     * setProcess
     *
     * @param process process
     */
    public void setProcess(Process process) {
        this.process = process;
    }

    /**
     * get task
     *
     * @return Task
     */
    @NonNull
    public Task<?> getTask() {
        return task;
    }

    @Override
    public int compareTo(TaskUnit<?> target) {
        // Both units need a priority. Ordering follows Priority, so higher values come first when
        // sorted.
        return this.priority.compareTo(target.priority);
    }

    /**
     * getExclusionFilter
     *
     * @return ExclusionFilter
     */
    @Nullable
    public ExclusionFilter getExclusionFilter() {
        return exclusionFilter;
    }

    /**
     * get dependencies
     *
     * @return map
     */
    @NonNull
    public Map<String, TaskUnit<?>> getDependencies() {
        return dependencies;
    }

    /**
     * getName
     *
     * @return String name
     */
    @NonNull
    public String getName() {
        return name;
    }

    /**
     * getPriority
     *
     * @return priority
     */
    @NonNull
    public Priority getPriority() {
        return priority;
    }

    /**
     * isWaitable
     *
     * @return boolean
     */
    public boolean isWaitable() {
        return waitable;
    }

    /**
     * get index
     *
     * @return index
     */
    public int getIndex() {
        return index;
    }

    /**
     * 定义执行行为
     *
     * @param <V> 返回结果类型
     */
    @FunctionalInterface
    public interface Task<V> {
        V call(TaskUnit<?> self) throws Exception;
    }

    /**
     * 创建Unit工厂
     */
    public static class UnitFactory {
        /**
         * volatile makes the double-checked lock in getInstance publish a fully built factory.
         */
        private static volatile UnitFactory instance;

        private static final Object lock = new Object();

        private UnitFactory() {

        }

        /**
         * 获取UnitFactory
         *
         * @return UnitFactory
         */
        @NonNull
        public static UnitFactory getInstance() {
            if (instance == null) {
                synchronized (lock) {
                    if (instance == null) {
                        instance = new UnitFactory();
                    }
                }
            }
            return instance;
        }

        /**
         * 新建Unit
         *
         * @param builder Unit构建器
         * @param <T> 返回泛型
         * @return unit
         */
        @Nullable
        public <T> TaskUnit<T> create(@NonNull Builder builder) {
            // Registers unconditionally: an existing unit with the same name is replaced in the
            // registry, and a unit with an empty name is not registered.
            TaskUnit<T> unit = builder.build();
            UnitRegistry.getInstance().registerUnit(unit);
            return unit;
        }

        /**
         * 新建或者获取Unit
         *
         * @param builder Unit构建器
         * @param <T> 返回泛型
         * @return unit
         */
        @Nullable
        public <T> TaskUnit<T> getOrCreate(@NonNull Builder builder) {
            // An existing unit with this name is returned as is; the builder's task, priority and
            // other settings are then ignored.
            TaskUnit unit = get(builder.name);
            if ((unit != null)) {
                return unit;
            }
            unit = builder.build();
            UnitRegistry.getInstance().register(unit);
            return unit;
        }

        /**
         * 通过名称获取Unit
         *
         * @param name Unit名称
         * @param <T> 返回泛型
         * @return 注册过的Unit
         */
        @Nullable
        public <T> TaskUnit<T> get(@NonNull String name) {
            if (UnitRegistry.getInstance().contains(name)) {
                FastAppLog.info(TAG, "Unit is existed, name: " + name);
                return IntentUtils.cast(UnitRegistry.getInstance().find(name),
                        TaskUnit.class, false);
            }
            return null;
        }
    }

    /**
     * 构建unit
     */
    public static class Builder {
        private String name;

        private Task<?> task;

        private Priority priority;

        private ExclusionFilter exclusionFilter;

        /**
         * Empty by default, so a unit without dependencies has an empty map rather than null.
         */
        private Map<String, TaskUnit<?>> dependencies = new HashMap<>();

        private int index = 0;

        /**
         * Waitable by default, so awaitCompletion waits on the unit unless this is set false.
         */
        private boolean waitable = true;

        /**
         * setName
         *
         * @param name name
         * @return Builder
         */
        @NonNull
        public Builder setName(@NonNull String name) {
            this.name = name;
            return this;
        }

        /**
         * setTask
         *
         * @param task task
         * @return Builder
         */
        @NonNull
        public Builder setTask(@NonNull Task<?> task) {
            this.task = task;
            return this;
        }

        /**
         * setPriority
         *
         * @param priority priority
         * @return Builder
         */
        @NonNull
        public Builder setPriority(@NonNull Priority priority) {
            this.priority = priority;
            return this;
        }

        /**
         * setDependencies
         *
         * @param dependencies dependencies
         * @return Builder
         */
        @NonNull
        public Builder setDependencies(@Nullable Map<String, TaskUnit<?>> dependencies) {
            this.dependencies = dependencies == null ? new HashMap<>() : dependencies;
            return this;
        }

        /**
         * setDependencyNames
         *
         * @param dependencies dependencies
         * @return Builder
         */
        @NonNull
        public Builder setDependencyNames(@Nullable Collection<String> dependencies) {
            // Null leaves the current map unchanged.
            if (dependencies == null) {
                return this;
            }
            // Replaces any earlier map. Names must be registered already; unknown names are logged
            // and dropped, so the unit then runs without them.
            this.dependencies = new ConcurrentHashMap<>(dependencies.size());
            for (String dependency : dependencies) {
                TaskUnit<?> unit2 = UnitRegistry.getInstance().find(dependency);
                if (unit2 == null) {
                    FastAppLog.error(TAG, "Cannot get unit, name: " + dependency);
                    continue;
                }
                this.dependencies.put(unit2.getName(), unit2);
            }
            return this;
        }

        /**
         * setExclusionFilter
         *
         * @param exclusionFilter exclusionFilter
         * @return Builder
         */
        @NonNull
        public Builder setExclusionFilter(@Nullable ExclusionFilter exclusionFilter) {
            this.exclusionFilter = exclusionFilter;
            return this;
        }

        /**
         * setWaitable
         *
         * @param waitable waitable
         * @return Builder
         */
        @NonNull
        public Builder setWaitable(boolean waitable) {
            this.waitable = waitable;
            return this;
        }

        /**
         * setIndex
         *
         * @param index index
         * @return Builder
         */
        @NonNull
        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        @NonNull
        private <T> TaskUnit<T> build() {
            // Private, so outside TaskUnit units come only from UnitFactory, which registers them.
            return new TaskUnit<>(name, task, priority, dependencies, exclusionFilter, this.waitable, index);
        }
    }
}

/*
 * Runs a batch of TaskUnits. The constructor splits the groups into UI and worker lists and
 * registers every unit with this creator; start() obtains executors and submits UI groups and then
 * worker groups, each group in priority order; awaitCompletion() waits on the futures and reports
 * whether anything failed. Before a unit is submitted, start() blocks on each dependency's future,
 * so a dependency must already have been submitted, in an earlier group or ahead by priority, or
 * the unit is skipped and recorded as failed. Units rejected by their exclusion filter get
 * EXCLUDED_FUTURE and count as satisfied. stop() shuts down every executor.
 */
package com.huawei.fastapp.app.task;

import androidx.annotation.NonNull;

import com.huawei.fastapp.NamedExecutorService;
import com.huawei.fastapp.app.util.UiThreadHelper;
import com.huawei.fastapp.utils.CollectionUtils;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * TaskCreator
 *
 */
public class TaskCreator implements Process {
    private static final String TAG = "f";

    private String name;

    private String processName;

    private NamedExecutorService executor;

    /**
     * Filled by isUiThread in the constructor; UI groups are always submitted before worker
     * groups.
     */
    private List<UnitGroup> uiGroups;

    private List<UnitGroup> workerGroups;

    /**
     * Every unit of every group keyed by name; a later unit with the same name replaces the
     * earlier entry, and awaitCompletion iterates these values.
     */
    private Map<String, TaskUnit<?>> units;

    /**
     * A concurrent map because UI-thread tasks add failures from the main thread while start() and
     * awaitCompletion add from the caller's thread.
     */
    private Map<String, TaskUnit<?>> failedUnits;

    /**
     * Filled in start() with one executor per worker group, so group i runs on the i-th executor.
     */
    private List<NamedExecutorService> workerExecutors;

    private volatile boolean started = false;

    private volatile boolean stopped = false;

    /**
     * Constructor
     * 构造函数
     *
     * @param processName processName
     * @param name creator name
     * @param groups groups
     */
    public TaskCreator(@NonNull String processName, @NonNull String name, @NonNull Collection<UnitGroup> groups) {
        this.name = name;
        this.processName = processName;
        uiGroups = new LinkedList<>();
        workerGroups = new LinkedList<>();
        for (UnitGroup group : groups) {
            if (group.isUiThread()) {
                uiGroups.add(group);
            } else {
                workerGroups.add(group);
            }
        }
        units = new HashMap<>();
        failedUnits = new ConcurrentHashMap<>();
        registerUnits(uiGroups);
        registerUnits(workerGroups);
        workerExecutors = new LinkedList<>();
    }

    private void registerUnits(@NonNull List<UnitGroup> groups) {
        for (UnitGroup group : groups) {
            for (TaskUnit<?> unit : group.getUnits()) {
                unit.setProcess(this);
                units.put(unit.getName(), unit);
            }
        }
    }

    private void submitUiUnits(@NonNull List<UnitGroup> groups) {
        for (final UnitGroup group : groups) {
            List<TaskUnit<?>> list = new LinkedList<>(group.getUnits());
            // Sorts by Priority, highest value first; a unit with a null priority makes the sort
            // throw NullPointerException.
            Collections.sort(list);
            for (final TaskUnit unit : list) {
                if (isExcluded(unit)) {
                    FastAppLog.info(TAG,
                            String.format(Locale.ROOT, "Unit is excluded, unit: %s, process: %s", unit,
                                    getProcessName()));
                    // Excluded units get the shared EXCLUDED_FUTURE, which dependency checks and
                    // awaitCompletion treat as done without waiting on it.
                    unit.setFuture(TaskUnit.EXCLUDED_FUTURE);
                    continue;
                } else if (!dependenciesSatisfied(unit)) {
                    // A unit with an unmet dependency is left without a future, so awaitCompletion
                    // later finds it null and records it again.
                    failedUnits.put(unit.getName(), unit);
                    FastAppLog.error(TAG,
                            String.format(Locale.ROOT, "Execution failed, because of dependencies failure, unit: %s",
                                    unit));
                    continue;
                }

                // The executor task only posts the real work to the UI thread and returns at once,
                // so this future completes when the post is made, not when the task has run.
                // Dependents therefore do not wait for the UI work, and a UI failure shows up only
                // in failedUnits.
                unit.setFuture(executor.submit(() -> {
                    FastAppLog.info(TAG,
                            String.format(Locale.ROOT, "Unit is started, unit: %s, process: %s", unit,
                                    getProcessName()));
                    // Run the task on the UI thread
                    UiThreadHelper.post(() -> {
                        try {
                            unit.getTask().call(unit);
                        } catch (Throwable throwable) {
                            // Recorded after the unit's future has already succeeded, so it counts
                            // only if it happens before awaitCompletion reads failedUnits.
                            failedUnits.put(unit.getName(), unit);
                            FastAppLog.error(TAG, "Run unit in UI thread failed, unit: " + unit);
                        }
                    });
                    return void.class;
                }));

                FastAppLog.info(TAG,
                        String.format(Locale.ROOT, "Unit is submit, unit: %s, process: %s", unit,
                                getProcessName()));
            }
        }
    }

    private void submitWorkerUnits(@NonNull List<UnitGroup> groups) {
        for (int index = 0; index < groups.size(); index++) {
            UnitGroup group = groups.get(index);
            List<TaskUnit<?>> list = new LinkedList<>(group.getUnits());
            Collections.sort(list);
            for (final TaskUnit unit : list) {
                if (isExcluded(unit)) {
                    FastAppLog.info(TAG,
                            String.format(Locale.ROOT, "Unit is excluded, unit: %s, process: %s", unit,
                                    getProcessName()));
                    unit.setFuture(TaskUnit.EXCLUDED_FUTURE);
                    continue;
                } else if (!dependenciesSatisfied(unit)) {
                    failedUnits.put(unit.getName(), unit);
                    FastAppLog.error(TAG,
                            String.format(Locale.ROOT, "Execution failed, because of dependencies failure, unit: %s",
                                    unit));
                    continue;
                }
                // The group index selects the executor, so units of one group share an executor
                // and are submitted to it in priority order.
                unit.setFuture(executorFor(index).submit(() -> {
                    FastAppLog.info(TAG,
                            String.format(Locale.ROOT, "Unit is started, unit: %s, process: %s", unit,
                                    getProcessName()));
                    Object result = unit.getTask().call(unit);
                    return result;
                }));

                FastAppLog.info(TAG,
                        String.format(Locale.ROOT, "Unit is submit, unit: %s, process: %s", unit,
                                getProcessName()));
            }
        }
    }

    private boolean dependenciesSatisfied(@NonNull TaskUnit<?> unit) {
        // Checks every dependency rather than stopping at the first failure, so each failed one is
        // logged and recorded; start() blocks here with no timeout until all dependency futures
        // finish.
        boolean result = true;
        for (TaskUnit<?> dependency : unit.getDependencies().values()) {
            // A null future means the dependency has not been submitted yet, for example it sits
            // in a later group or has lower priority in the same group, or it was itself skipped;
            // it is then marked failed even if it runs later.
            if (dependency.getFuture() == null) {
                FastAppLog.error(TAG,
                        String.format(Locale.ROOT, "unit dependency is have wrong execution order, unit: %s "
                                + "dependency: %s", unit, dependency));
                failedUnits.put(dependency.getName(), dependency);
                result = false;
                continue;
            }
            if (dependency.getFuture() == TaskUnit.EXCLUDED_FUTURE) {
                continue;
            }
            try {
                dependency.getFuture().get();
            } catch (ExecutionException | InterruptedException exception) {

                FastAppLog.error(TAG,
                        String.format(Locale.ROOT, "unit dependency is execution "
                                + ", unit: %s dependency: %s", unit, dependency));

                failedUnits.put(dependency.getName(), dependency);
                result = false;
            }
        }
        return result;
    }

    private boolean isExcluded(@NonNull TaskUnit<?> unit) {
        if (unit.getExclusionFilter() != null && unit.getExclusionFilter().shouldExclude(unit, this.processName)) {
            FastAppLog.info(TAG,
                    String.format(Locale.ROOT, "Exclude unit: %s from process: %s", unit.getName(), this.processName));
            return true;
        }
        return false;
    }

    public boolean isStarted() {
        return started;
    }

    public void logSummary() {
        FastAppLog.info(TAG,
                String.format(Locale.ROOT, "All Unit: %s Failed Unit: %s", units.size(), failedUnits.size()));
        FastAppLog.info(TAG, String.format(Locale.ROOT, "Failed Unit Names: %s", failedUnits.keySet().toString()));
    }

    public void start() {
        if (started) {
            FastAppLog.warn(TAG, "Creator have been started, name: " + name);
            return;
        }
        FastAppLog.info(TAG, "Start creator: " + name);
        int count = 0;
        // Executor names come from count: the UI-posting executor gets "0" and the worker
        // executors "1" to "n" for n worker groups.
        if (executor == null) {
            this.executor = NamedExecutorService.ExecutorFactory.getInstance().getWorker(String.valueOf(count));
            count++;
        }

        // With no worker groups the list stays empty, and submitWorkerUnits then never calls
        // executorFor.
        if (CollectionUtils.isEmpty(workerExecutors)) {
            for (int index = 0, size = workerGroups.size(); index < size; index++) {
                workerExecutors.add(NamedExecutorService.ExecutorFactory.getInstance().getWorker(String.valueOf(count)));
                count++;
            }
        }

        submitUiUnits(uiGroups);
        submitWorkerUnits(workerGroups);
        // Set only after all submissions, including the waits on dependency futures, so isStarted
        // stays false while start() is still blocked.
        started = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    private NamedExecutorService executorFor(int unitIndex) {
        return workerExecutors.get(indexFor(unitIndex));
    }

    /**
     * check if all tasks of this creator are completed
     *
     * @param timeout timeout
     * @param timeUnit timeUnit
     * @return true if all tasks are completed successfully, otherwise false;
     */
    public boolean awaitCompletion(long timeout, TimeUnit timeUnit) {
        if (!started) {
            FastAppLog.warn(TAG, "Creator haven't been started, name: " + name);
            return false;
        }
        for (TaskUnit<?> unit : units.values()) {
            Future<?> future = unit.getFuture();
            if (future == null) {
                failedUnits.put(unit.getName(), unit);
                FastAppLog.error(TAG, String.format(Locale.ROOT, "Unit: %s occur unExcepted error", unit));
                continue;
            }

            if (future == TaskUnit.EXCLUDED_FUTURE) {
                continue;
            }
            try {
                // Non-waitable units are neither waited on nor checked. Each waited unit gets the
                // full timeout, so a 5-second timeout with 3 slow units can wait up to 15 seconds.
                if (unit.isWaitable()) {
                    future.get(timeout, timeUnit);
                }
            } catch (ExecutionException | InterruptedException | TimeoutException exception) {
                failedUnits.put(unit.getName(), unit);
                FastAppLog.error(TAG, String.format(Locale.ROOT, "Unit: %s exception: %s", unit, exception.getMessage()));
            }
        }
        logSummary();
        // True only if nothing failed in this creator: no failed dependency check, UI task error,
        // missing future, or wait that threw or timed out.
        return failedUnits.isEmpty();
    }

    public String getName() {
        return name;
    }

    @Override
    public void stop() {
        // stopped is only reported through isStopped; shutdown lets already queued tasks finish
        // but accepts no new ones.
        stopped = true;
        shutdownExecutors();
    }

    /**
     * 关闭所有线程池
     */
    public void shutdownExecutors() {
        // executor is assigned only in start(), so this needs start() to have run.
        executor.shutdown();

        for (ExecutorService workerExecutor : workerExecutors) {
            workerExecutor.shutdown();
        }
    }

    private int indexFor(int unitIndex) {
        final int poolSize = workerExecutors.size();
        // With one executor per worker group the modulo returns the group index unchanged, e.g.
        // index 2 of 3 executors gives 2.
        return Math.abs(unitIndex) % poolSize;
    }

    @NonNull
    @Override
    public String getProcessName() {
        return processName;
    }
}

/*
 * Runs startup units, grouped into TaskGroups, on worker executors. The constructor splits groups
 * by isUiThread, registers itself as each unit's callback and indexes the units by name. start
 * creates one shared worker for UI-thread groups and one worker per other group, then submits each
 * group's units in sorted order. A unit is skipped when its interceptor excludes this process, or
 * marked failed when a dependency failed; checking dependencies blocks on their futures.
 * awaitUnits waits on async units and reports whether failedUnits stayed empty.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.CollectionUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TaskCreator implements UnitCallback {
    private static final String TAG = "xh0";

    /**
     * Static and shared by every instance; start increments it once per worker it creates, to give
     * each worker a distinct name.
     */
    private static int threadCounter = 0;

    private String name;

    /**
     * Holds the groups whose isUiThread is true; they all share the single executor field.
     */
    private List<TaskGroup> asyncGroups;

    /**
     * Holds every other group; the group at list index i runs on the executor at index i in
     * executors.
     */
    private List<TaskGroup> syncGroups;

    private NamedExecutorService executor;

    private List<NamedExecutorService> executors;

    /**
     * Keyed by unit name, so a later unit with the same name replaces an earlier one. The replaced
     * unit is still scheduled but is never awaited or counted.
     */
    private Map<String, StartupUnit<?>> unitMap;

    /**
     * Concurrent because loader failures on the UI thread write to it from a different thread than
     * the one calling start.
     */
    private Map<String, StartupUnit<?>> failedUnits;

    private String processName;

    /**
     * Set only at the end of start, after every unit has been submitted.
     */
    private volatile boolean started = false;

    private volatile boolean cancelled = false;

    public TaskCreator(@NonNull String processName, @NonNull String name, @NonNull Collection<TaskGroup> taskGroups) {
        this.name = name;
        this.processName = processName;
        asyncGroups = new LinkedList<>();
        syncGroups = new LinkedList<>();

        for (TaskGroup taskGroup : taskGroups) {
            if (taskGroup.isUiThread()) {
                asyncGroups.add(taskGroup);
            } else {
                syncGroups.add(taskGroup);
            }
        }
        unitMap = new HashMap<>();
        failedUnits = new ConcurrentHashMap<>();
        bindUnits(asyncGroups);
        // Sync groups are bound second, so on a name clash the sync unit is the one kept in
        // unitMap.
        bindUnits(syncGroups);
        executors = new LinkedList<>();
    }

    /**
     * Blocks the thread calling start until each dependency's future completes. A null future
     * means the dependency hasn't been submitted yet, so it must sit in an earlier group or
     * earlier in sorted order. A dependency skipped for its own failed dependencies never gets a
     * future either, so it lands here too. Every dependency is checked even after one fails, so
     * all failures get recorded.
     */
    private boolean dependenciesSucceeded(@NonNull StartupUnit<?> unit) {
        boolean success = true;

        for (StartupUnit<?> dependency : unit.getDependencies().values()) {
            if (dependency.getFuture() == null) {
                FastLogUtils.e(TAG, String.format(Locale.ROOT, "unit dependency is have wrong execution order, unit: %s dependency: %s",
                        unit, dependency));
                failedUnits.put(dependency.getName(), dependency);
                success = false;
                continue;
            }
            // An excluded dependency counts as satisfied.
            if (dependency.getFuture() == StartupUnit.EMPTY_FUTURE) {
                continue;
            }

            try {
                if (dependency.getFuture() != null) {
                    // For UI-thread units this future completes once the worker callable returns
                    // after ThreadHelper.runOnUiThread. A loader failure caught on the UI thread
                    // therefore never surfaces through get.
                    dependency.getFuture().get();
                }
            } catch (ExecutionException | InterruptedException e) {
                FastLogUtils.e(TAG, String.format(Locale.ROOT, "unit dependency is execution , unit: %s dependency: %s",
                        unit, dependency));
                failedUnits.put(dependency.getName(), dependency);
                success = false;
            }
        }
        return success;
    }

    private boolean isExcluded(@NonNull StartupUnit<?> unit) {
        // A unit is excluded only when it has an interceptor and that interceptor matches this
        // process.
        if(unit.getInterceptor() != null && unit.getInterceptor().matches(unit, processName)){
            FastLogUtils.i(TAG, String.format(Locale.ROOT, "Exclude unit: %s from process: %s", unit.getName(), processName));
            return true;
        }
        return false;
    }

    private NamedExecutorService getExecutor(int index) {
        return executors.get(executorIndex(index));
    }

    private int executorIndex(int index) {
        // Once start has filled executors with one entry per sync group, each group index maps to
        // itself; for example, 3 groups give 0, 1 and 2 back unchanged.
        return Math.abs(index) % executors.size();
    }

    private void bindUnits(@NonNull List<TaskGroup> syncGroups) {
        for (TaskGroup taskGroup : syncGroups) {
            for (StartupUnit<?> unit : taskGroup.getItems()) {
                unit.setCallback(this);
                unitMap.put(unit.getName(), unit);
            }
        }
    }

    private void runAsync(@NonNull List<TaskGroup> groups) {
        for (TaskGroup taskGroup : groups) {
            // Copied so that sorting leaves the group's own list untouched.
            List<StartupUnit<?>> units = new LinkedList<>(taskGroup.getItems());
            // Submission order within a group follows StartupUnit's natural ordering, not the group's
            // list order.
            Collections.sort(units);

            for (final StartupUnit<?> unit : units) {
                if (isExcluded(unit)) {
                    FastLogUtils.i(TAG, String.format(Locale.ROOT, "Unit is excluded, unit: %s, process: %s", unit, getProcessName()));
                    // EMPTY_FUTURE marks the unit as done, so dependents and awaitUnits pass over
                    // it.
                    unit.setFuture(StartupUnit.EMPTY_FUTURE);
                    continue;
                }
                if (!dependenciesSucceeded(unit)) {
                    failedUnits.put(unit.getName(), unit);
                    FastLogUtils.e(TAG, String.format(Locale.ROOT, "Execution failed, because of dependencies failure, unit: %s", unit));
                    continue;
                }

                // The worker only posts the unit; loading itself runs on the UI thread.
                final Future<?> future = executor.submit(
                        (Callable<Class<Void>>) () -> {
                            FastLogUtils.i(TAG, String.format(Locale.ROOT, "Unit is started, unit: %s, process: %s", unit, getProcessName()));
                            ThreadHelper.runOnUiThread(() -> {
                                try {
                                    unit.getLoader().load(unit);
                                } catch (Throwable throwable) {
                                    // This failure is recorded only in failedUnits; the unit's
                                    // future still completes normally.
                                    failedUnits.put(unit.getName(), unit);
                                    FastLogUtils.e(TAG, "Run unit in UI thread failed, unit: " + unit);
                                }
                            });
                            return void.class;
                        });
                // The future is stored right after submission, so a dependent later in the same
                // loop finds it and waits on it.
                unit.setFuture(future);
                FastLogUtils.i(TAG, String.format(Locale.ROOT, "Unit is submit, unit: %s, process: %s", unit, getProcessName()));
            }
        }
    }

    private void runSync(@NonNull List<TaskGroup> groups) {
        for (int index = 0; index < groups.size(); index++) {
            TaskGroup taskItem = groups.get(index);
            List<StartupUnit<?>> units = new LinkedList<>(taskItem.getItems());
            Collections.sort(units);

            for (final StartupUnit<?> unit : units) {
                if (isExcluded(unit)) {
                    FastLogUtils.i(TAG, String.format(Locale.ROOT, "Unit is excluded, unit: %s, process: %s", unit, getProcessName()));
                    unit.setFuture(StartupUnit.EMPTY_FUTURE);
                    continue;
                }
                if (!dependenciesSucceeded(unit)) {
                    failedUnits.put(unit.getName(), unit);
                    FastLogUtils.e(TAG, String.format(Locale.ROOT, "Execution failed, because of dependencies failure, unit: %s", unit));
                    continue;
                }
                // Every unit of one group goes to the executor at the same index as the group.
                final Future<?> future = getExecutor(index).submit(
                        (Callable<Object>) () -> {
                            FastLogUtils.i(TAG, String.format(Locale.ROOT, "Unit is started, unit: %s, process: %s", unit, getProcessName()));
                            // The loader's result becomes the future's value. Anything it throws
                            // reaches dependents and awaitUnits as an ExecutionException.
                            return unit.getLoader().load(unit);
                        });
                unit.setFuture(future);
                FastLogUtils.i(TAG, String.format(Locale.ROOT, "Unit is submit, unit: %s, process: %s", unit, getProcessName()));
            }
        }
    }

    @Override
    public void cancel() {
        // The flag is set before shutdown; shutdown stops new submissions but lets already
        // submitted tasks finish.
        cancelled = true;
        shutdownExecutors();
    }

    @Override
    @NonNull
    public String getProcessName() {
        return processName;
    }

    public void shutdownExecutors() {
        // Requires start to have run first, because executor is created there.
        executor.shutdown();
        for (ExecutorService executor : executors) {
            executor.shutdown();
        }
    }

    public boolean awaitUnits(long timeout, TimeUnit unit) {
        // Returns false before start, whatever the units' state.
        if (!started) {
            FastLogUtils.w(TAG, "Creator haven't been started, name: " + name);
            return false;
        }

        for (StartupUnit<?> item : unitMap.values()) {
            // A null future means the unit was never submitted, for example because its
            // dependencies failed; the map key keeps it from being counted twice.
            if (item.getFuture() == null) {
                failedUnits.put(item.getName(), item);
                FastLogUtils.e(TAG, String.format(Locale.ROOT, "Unit: %s occur unExcepted error", item));
                continue;
            } else if (item.getFuture() == StartupUnit.EMPTY_FUTURE) {
                continue;
            }

            try {
                // Only async units are waited on. Each get may take the full timeout, so three
                // slow async units with a one-second timeout can block for about three seconds. A
                // sync unit counts as failed here only if a failure was already recorded.
                if (item.isAsync()) {
                    item.getFuture().get(timeout, unit);
                }
            } catch (ExecutionException | InterruptedException | TimeoutException e) {
                failedUnits.put(item.getName(), item);
                FastLogUtils.e(TAG, String.format(Locale.ROOT, "Unit: %s exception: %s", item, e.getMessage()));
            }
        }
        logSummary();
        // True only when no failure was recorded anywhere, including dependency checks and loader
        // errors caught on the UI thread.
        return failedUnits.isEmpty();
    }

    public String getName() {
        return name;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isStarted() {
        return started;
    }

    public void logSummary() {
        FastLogUtils.i(TAG, String.format(Locale.ROOT, "All Unit: %s Failed Unit: %s", unitMap.size(), failedUnits.size()));
        FastLogUtils.i(TAG, String.format(Locale.ROOT, "Failed Unit Names: %s", failedUnits.keySet().toString()));
    }

    public void start() {
        if (started) {
            FastLogUtils.w(TAG, "Creator have been started, name: " + name);
            return;
        }
        FastLogUtils.i(TAG, "Start creator: " + name);
        if (executor == null) {
            executor = NamedExecutorService.ExecutorFactory.getInstance().getWorker(String.valueOf(threadCounter++));
        }

        if (CollectionUtils.isNullOrEmpty(executors)) {
            for (int i = 0, size = syncGroups.size(); i < size; i++) {
                executors.add(NamedExecutorService.ExecutorFactory.getInstance().getWorker(String.valueOf(threadCounter++)));
            }
        }

        // UI-thread groups are submitted before the others, so a sync unit can depend on a
        // UI-thread unit. In the other direction the sync dependency's future is still null, and
        // the UI-thread unit fails.
        runAsync(asyncGroups);
        runSync(syncGroups);
        // An awaitUnits call made before this point returns false.
        started = true;
    }
}

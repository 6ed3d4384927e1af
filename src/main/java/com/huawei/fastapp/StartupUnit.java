/*
 * Describes a startup unit: a named loader with a priority, dependencies, an interceptor, flags
 * and an async mode. Its result is published through a Future set from outside. Builder collects
 * these values, and UnitManager stores built units by name in the process-wide UnitRegistry,
 * returning an already registered unit instead of building a new one. Dependencies can be resolved
 * by name from that registry, so they must be registered first. getResult then blocks on the
 * future and casts its value to the requested class.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class StartupUnit<T> implements Comparable<StartupUnit<?>> {
    private static final String TAG = StartupUnit.class.getSimpleName();

    /**
     * Marker for a unit with no value; getResult recognises it by identity and returns null
     * without calling get on it.
     */
    public static final Future EMPTY_FUTURE = new FutureTask<>(() -> void.class);

    /**
     * name of unit
     */
    private String name;

    /**
     * loader to initialize real value
     */
    private UnitLoader<?> loader;

    /**
     * flags of unit
     */
    private int flags;

    /**
     * priority to execute unit.
     */
    private Priority priority;

    /**
     * flag to execute unit async or sync
     */
    private volatile boolean async;

    /**
     * dependencies of unit.
     */
    private Map<String, StartupUnit<?>> dependencies;

    /**
     * interceptor to handle execute
     */
    private ItemFilter interceptor;

    /**
     * real value has been init by loader.
     */
    private Future<?> future;

    /**
     * Read and written only through getCallback and setCallback, and left out of equals and
     * hashCode.
     */
    private UnitCallback callback;

    private StartupUnit(@Nullable String name,
                  @NonNull UnitLoader<?> loader,
                  @Nullable Priority priority,
                  @Nullable Map<String, StartupUnit<?>> dependencies,
                  @Nullable ItemFilter interceptor,
                  boolean async,
                  int flags) {
        this.name = name;
        this.loader = loader;
        this.priority = priority;
        this.dependencies = dependencies;
        this.interceptor = interceptor;
        this.async = async;
        this.flags = flags;
    }

    @Override
    public int compareTo(StartupUnit<?> other) {
        // Ordering follows Priority's natural order; a unit built without setPriority has a null
        // priority, and comparing it throws NullPointerException.
        return priority.compareTo(other.priority);
    }

    /**
     * Blocks until the future completes. Null means no future was set yet, the unit was excluded,
     * the loader threw, or the wait was interrupted, and callers cannot tell these cases apart.
     */
    public T getResult(Class<T> clazz) {
        Future<?> future = this.future;
        if (future == null || future == EMPTY_FUTURE) {
            return null;
        }
        try {
            return CommonUtils.castTo(future.get(), clazz, true);
        } catch (ExecutionException | InterruptedException e) {
           return null;
        }
    }

    public UnitCallback getCallback() {
        return callback;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // Requires the exact StartupUnit class, so subclasses never compare equal; async, flags
        // and callback are not compared.
        if (StartupUnit.class != o.getClass() || !(o instanceof StartupUnit)) {
            return false;
        }
        StartupUnit<?> unit = (StartupUnit<?>) o;
        if (!Objects.equals(this.name, unit.name)) return false;
        if (!Objects.equals(this.loader, unit.loader)) return false;
        // Because the future takes part, equals and hashCode give different results before and
        // after setFuture is called.
        if (!Objects.equals(this.future, unit.future)) return false;
        if (!Objects.equals(this.priority, unit.priority)) return false;
        if (!Objects.equals(this.dependencies, unit.dependencies)) return false;
        if (!Objects.equals(this.interceptor, unit.interceptor)) return false;
        return true;
    }

    @NonNull
    public Map<String, StartupUnit<?>> getDependencies() {
        return dependencies;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public Priority getPriority() {
        return priority;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal units share a hash code.
        return Objects.hash(name, loader, future, priority, dependencies, interceptor);
    }

    @Nullable
    public ItemFilter getInterceptor() {
        return interceptor;
    }

    @Nullable
    public Future<?> getFuture() {
        return future;
    }

    @NonNull
    public UnitLoader<?> getLoader() {
        return loader;
    }

    public int getFlags() {
        return flags;
    }

    public boolean isAsync() {
        return async;
    }

    public void setCallback(UnitCallback callback) {
        this.callback = callback;
    }

    public void setFuture(@NonNull Future<?> future) {
        this.future = future;
    }

    @Override
    public String toString() {
        return "Unit{" + "name='" + name + ", priority=" + priority + '}';
    }

    /**
     * the loader to initialize real value
     *
     * @param <V> the value to init
     */
    @FunctionalInterface
    public interface UnitLoader<V> {
        /**
         * initialize value
         *
         * @param unit the unit to initialize value.
         * @return the initialized value
         * @throws Exception exception when init value
         */
        V load(StartupUnit<?> unit) throws Exception;
    }

    /**
     * The units built by UnitManager, by name (app.task.UnitRegistry keeps the units of app.task.Unit2). A
     * unit with an existing name replaces the earlier one only through replaceUnit.
     */
    static final class UnitRegistry {
        /**
         * The single registry shared by the process; UnitManager and Builder.setDependencyNames
         * both read it.
         */
        private static final UnitRegistry INSTANCE = new UnitRegistry();

        private final Map<String, StartupUnit<?>> units = new ConcurrentHashMap<>();

        static UnitRegistry getInstance() {
            return INSTANCE;
        }

        void addUnit(@NonNull StartupUnit<?> unit) {
            // TextUtils.isEmpty is true for both null and "", so units without a name are never
            // stored.
            if (!TextUtils.isEmpty(unit.getName())) {
                // putIfAbsent keeps the first unit registered under a name.
                units.putIfAbsent(unit.getName(), unit);
            }
        }

        void replaceUnit(@NonNull StartupUnit<?> unit) {
            if (!TextUtils.isEmpty(unit.getName())) {
                // Overwrites the unit stored under this name; units that already hold the old unit
                // as a dependency keep that old instance.
                units.put(unit.getName(), unit);
            }
        }

        boolean contains(@NonNull String name) {
            return units.containsKey(name);
        }

        StartupUnit<?> getUnit(@NonNull String name) {
            return units.get(name);
        }
    }

    public static class UnitManager {
        private static volatile UnitManager instance;

        private static final Object LOCK = new Object();

        private UnitManager() {
        }

        @NonNull
        public static UnitManager getInstance() {
            // Double-checked locking: the volatile field makes the instance created inside the
            // lock visible to threads that skip the lock.
            if (instance == null) {
                synchronized (LOCK) {
                    if (instance == null) {
                        instance = new UnitManager();
                    }
                }
            }
            return instance;
        }

        @Nullable
        public <T> StartupUnit<T> register(@NonNull Builder builder) {
            // An existing unit with this name is returned as is, and the builder's other settings
            // are ignored.
            StartupUnit<T> unit = find(builder.name);
            if (unit != null) {
                return unit;
            }

            // A unit with an empty name is built and returned but not stored, so find will not
            // return it later.
            unit = builder.build();
            UnitRegistry.getInstance().addUnit(unit);
            return unit;
        }

        @Nullable
        public <T> StartupUnit<T> find(@NonNull String name) {
            if (UnitRegistry.getInstance().contains(name)) {
                FastLogUtils.i(TAG, "Unit is existed, name: " + name);
                // The registry holds StartupUnit<?>, so the result takes the caller's type
                // parameter; nothing checks that the loader yields that type.
                return CommonUtils.castTo(UnitRegistry.getInstance().getUnit(name), StartupUnit.class, false);
            }
            return null;
        }

        @Nullable
        public <T> StartupUnit<T> replace(@NonNull Builder builder) {
            // Unlike register, always builds a fresh unit and overwrites any registered one of the
            // same name.
            StartupUnit<T> unit = builder.build();
            UnitRegistry.getInstance().replaceUnit(unit);
            return unit;
        }
    }

    public static class Builder {
        private String name;

        private UnitLoader<?> loader;

        private Priority priority;

        private ItemFilter interceptor;

        /**
         * Starts as an empty map. setDependencyNames swaps in a ConcurrentHashMap, and
         * setDependencies stores the map passed, or an empty map for null.
         */
        private Map<String, StartupUnit<?>> dependencies = new HashMap<>();

        private int flags = 0;

        /**
         * Units are asynchronous unless setAsync(false) is called.
         */
        private boolean async = true;

        @NonNull
        private <T> StartupUnit<T> build() {
            // The unit gets the builder's dependency map object itself, not a copy.
            return new StartupUnit<>(name, loader, priority, dependencies, interceptor, async, flags);
        }

        @NonNull
        public Builder setDependencyNames(@Nullable Collection<String> dependencyNames) {
            if (dependencyNames == null) {
                return this;
            }
            // Replaces any earlier dependencies rather than merging with them.
            dependencies = new ConcurrentHashMap<>(dependencyNames.size());
            for (String name : dependencyNames) {
                StartupUnit<?> dependency = UnitRegistry.getInstance().getUnit(name);
                // Names not yet registered are logged and skipped, so the unit lacks that
                // dependency; a name listed twice yields one entry.
                if (dependency == null) {
                    FastLogUtils.e(TAG, "Cannot get unit, name: " + name);
                    continue;
                }
                // The key is the dependency's own name, which matches the lookup name because the
                // registry stores units under their names.
                dependencies.put(dependency.getName(), dependency);
            }
            return this;
        }

        @NonNull
        public Builder setDependencies(@Nullable Map<String, StartupUnit<?>> dependencies) {
            this.dependencies = dependencies == null ? new HashMap<>() : dependencies;
            return this;
        }

        @NonNull
        public Builder setAsync(boolean async) {
            this.async = async;
            return this;
        }

        @NonNull
        public Builder setName(@NonNull String name) {
            this.name = name;
            return this;
        }

        @NonNull
        public Builder setPriority(@NonNull Priority priority) {
            this.priority = priority;
            return this;
        }

        @NonNull
        public Builder setInterceptor(@Nullable ItemFilter interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        @NonNull
        public Builder setLoader(@NonNull UnitLoader<?> loader) {
            this.loader = loader;
            return this;
        }

        @NonNull
        public Builder setFlags(int flags) {
            this.flags = flags;
            return this;
        }
    }
}

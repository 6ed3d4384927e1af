/*
 * Process-wide registry mapping unit names to TaskUnits, held in a static ConcurrentHashMap behind
 * a lazily created singleton. TaskUnit.UnitFactory registers units through it, and
 * Builder.setDependencyNames resolves names with find, so a unit must be registered before a
 * builder names it as a dependency.
 */
package com.huawei.fastapp.app.task;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Unit注册器
 *
 */
public class UnitRegistry {
    private static volatile UnitRegistry instance;

    private static final Object lock = new Object();

    /**
     * Static, so its contents outlive any creator; as a ConcurrentHashMap it rejects null keys, so
     * a null name makes find, contains and remove throw NullPointerException.
     */
    private static Map<String, TaskUnit<?>> units = new ConcurrentHashMap<>();

    private UnitRegistry() {

    }

    /**
     * 获取UnitRegistry
     *
     * @return UnitRegistry
     */
    @NonNull
    public static UnitRegistry getInstance() {
        if (instance == null) {
            synchronized (lock) {
                // The second check under the lock stops two threads that both saw null from
                // creating two instances; volatile makes the published instance visible to other
                // threads.
                if (instance == null) {
                    instance = new UnitRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * 注册Unit
     *
     * @param unit 需要注册的Unit
     */
    public void register(@NonNull TaskUnit<?> unit) {
        if (TextUtils.isEmpty(unit.getName())) {
            return;
        }

        // The same name replaces the earlier unit: registering two units named "a" keeps the
        // second.
        units.put(unit.getName(), unit);
    }

    /**
     * 注册Unit
     *
     * @param unit 需要注册的Unit
     */
    public void registerUnit(@NonNull TaskUnit<?> unit) {
        register(unit);
    }

    /**
     * 通过名称移除注册的Unit
     *
     * @param name 需要移除的Unit
     */
    public void remove(@NonNull String name) {
        units.remove(name);
    }

    /**
     * 检测是否含有某个Unit
     *
     * @param name 需要检测的Unit
     * @return boolean
     */
    public boolean contains(@NonNull String name) {
        return units.get(name) != null;
    }

    /**
     * 清除所有Unit
     */
    public void clear() {
        units.clear();
    }

    /**
     * 注销Unit
     *
     * @param unit 需要注销的Unit
     */
    public void unregister(@NonNull TaskUnit unit) {
        if (TextUtils.isEmpty(unit.getName())) {
            return;
        }

        units.remove(unit.getName());
    }

    /**
     * 通过名称查询返回Unit
     *
     * @param name 需要寻找的Unit名称
     * @return TaskUnit
     */
    public TaskUnit<?> find(@NonNull String name) {
        return units.get(name);
    }
}

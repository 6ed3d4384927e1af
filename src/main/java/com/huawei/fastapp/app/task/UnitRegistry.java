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
     * Static, so every instance shares one map. ConcurrentHashMap rejects null keys, so contains,
     * find and remove throw NullPointerException for a null name.
     */
    private static Map<String, Unit2<?>> units = new ConcurrentHashMap<>();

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
    public void register(@NonNull Unit2<?> unit) {
        // Units with a null or empty name are silently skipped.
        if (TextUtils.isEmpty(unit.getName())) {
            return;
        }

        // A unit with an existing name replaces the earlier one.
        units.put(unit.getName(), unit);
    }

    /**
     * 注册Unit
     *
     * @param unit 需要注册的Unit
     */
    public void registerUnit(@NonNull Unit2<?> unit) {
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
    public void unregister(@NonNull Unit2 unit) {
        if (TextUtils.isEmpty(unit.getName())) {
            return;
        }

        // Removes by name, even if the registered unit is a different object with that name.
        units.remove(unit.getName());
    }

    /**
     * 通过名称查询返回Unit
     *
     * @param name 需要寻找的Unit名称
     * @return Unit2
     */
    public Unit2<?> find(@NonNull String name) {
        return units.get(name);
    }
}

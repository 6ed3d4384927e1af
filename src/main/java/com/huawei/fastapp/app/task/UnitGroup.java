package com.huawei.fastapp.app.task;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * Use this class to group units; each group runs either on the UI thread or on its own worker executor.
 *
 */
public class UnitGroup {
    private String name;

    private boolean uiThread;

    /**
     * Synchronized list: single adds and removes are thread-safe; getUnits returns this live list,
     * and iterating it is only guarded when done inside its lock.
     */
    private List<TaskUnit<?>> units;

    private UnitGroup(String name, boolean uiThread) {
        units = Collections.synchronizedList(new LinkedList<>());
        this.name = name;
        this.uiThread = uiThread;
    }

    /**
     * createUiGroup
     *
     * @param name name
     * @return UnitGroup
     */
    public static UnitGroup createUiGroup(String name) {
        return new UnitGroup(name, true);
    }

    /**
     * createWorkerGroup
     *
     * @param name name
     * @return UnitGroup
     */
    public static UnitGroup createWorkerGroup(String name) {
        return new UnitGroup(name, false);
    }

    public boolean isUiThread() {
        return uiThread;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UnitGroup group = (UnitGroup) o;
        // Equality ignores the units, so two groups with the same name and thread kind are equal
        // whatever they hold.
        return uiThread == group.uiThread
                && Objects.equals(this.name, group.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, uiThread);
    }

    @Override
    public String toString() {
        return "Group{"
                + "name='" + name + '\''
                + ", isUiThread=" + uiThread
                + '}';
    }

    public void addUnits(Collection<TaskUnit<?>> units) {
        this.units.addAll(units);
    }

    public void removeUnit(TaskUnit<?> unit) {
        // Removal uses TaskUnit.equals, which includes the unit's future.
        this.units.remove(unit);
    }

    public void addUnit(TaskUnit<?> unit) {
        this.units.add(unit);
    }

    public void removeUnits(Collection<TaskUnit<?>> units) {
        this.units.removeAll(units);
    }

    /**
     * get name
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * get units
     *
     * @return List
     */
    public List<TaskUnit<?>> getUnits() {
        return units;
    }
}

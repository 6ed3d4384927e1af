/*
 * Named group of startup units flagged for either the UI thread or the background, created only
 * through ofUiThread or ofBackground. Items live in a synchronized LinkedList that callers add to
 * and remove from, and getItems returns that live list. Equality and hash use only the name and
 * the thread flag, so groups holding different items compare equal.
 */
package com.huawei.fastapp;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class TaskGroup {
    private String name;

    private boolean uiThread;

    /**
     * Each single call is synchronized, but code iterating the list from getItems must synchronize
     * on that list itself.
     */
    private List<StartupUnit<?>> items =
        Collections.synchronizedList(new LinkedList<StartupUnit<?>>());

    private TaskGroup(String name, boolean uiThread) {
        this.name = name;
        this.uiThread = uiThread;
    }

    public static TaskGroup ofUiThread(String name) {
        return new TaskGroup(name, true);
    }

    public static TaskGroup ofBackground(String name) {
        return new TaskGroup(name, false);
    }

    public void addItem(StartupUnit<?> item) {
        items.add(item);
    }

    public void addItems(Collection<StartupUnit<?>> unit) {
        // Each element is added in the collection's iteration order, so duplicates are kept.
        items.addAll(unit);
    }

    public String getName() {
        return name;
    }

    public List<StartupUnit<?>> getItems() {
        return items;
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
        TaskGroup group = (TaskGroup) o;
        return uiThread == group.uiThread && Objects.equals(name, group.name);
    }

    public void removeItem(StartupUnit<?> item) {
        // Removes only the first matching occurrence; duplicates added earlier stay in the list.
        items.remove(item);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal groups always hash alike.
        return Objects.hash(name, uiThread);
    }

    public void removeItems(Collection<StartupUnit<?>> units) {
        // Removes every occurrence of each given unit, unlike removeItem.
        items.removeAll(units);
    }

    @Override
    public String toString() {
        return "Group{" + "name='" + name + '\'' + ", isUiThread=" + uiThread + '}';
    }

}

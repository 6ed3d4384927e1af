package com.huawei.fastapp;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A set that keeps its items in insertion order and gives index access to them, like an array set:
 * an item equal to one already held is not added twice.
 */
public class IndexedSet<T> extends AbstractSet<T> {
    private final List<T> items = new ArrayList<>();

    @Override
    public boolean add(T item) {
        if (items.contains(item)) {
            return false;
        }
        return items.add(item);
    }

    /**
     * Index of the held item equal to {@code item}, or -1.
     */
    public int indexOf(Object item) {
        return items.indexOf(item);
    }

    public T removeAt(int index) {
        return items.remove(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    public T valueAt(int index) {
        return items.get(index);
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}

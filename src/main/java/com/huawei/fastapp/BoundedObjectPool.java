/*
 * Keeps up to a fixed number of released instances in an array used as a stack. release pushes
 * onto the top and acquire pops the most recently released instance, returning null when the pool
 * is empty. A full pool refuses a release by returning false, and releasing an instance that is
 * already pooled throws.
 */
package com.huawei.fastapp;

/**
 * 极简实现，池化管理对象，如果池内耗尽或对象外泄，则外部未被管理的对象，会被GC，池内容量不会自动增加。
 */
public class BoundedObjectPool<T> implements InstancePool<T> {
    private final Object[] items;
    private int size;

    public BoundedObjectPool(int maxPoundCapacity) {
        if (maxPoundCapacity <= 0) {
            throw new IllegalArgumentException("The max pound capacity must > 0");
        }
        items = new Object[maxPoundCapacity];

    }

    private boolean contains(T t) {
        for (int i = 0; i < size; i++) {
            // Compares by identity, not equals, so an equal but distinct instance is accepted.
            if (items[i] == t) {
                return true;
            }
        }
        return false;
    }

    @Override
    public T acquire() {
        int topIdx = size - 1;
        if (size > 0 && items != null && topIdx < items.length) {
            Object o = items[topIdx];
            // Clearing the slot stops the pool from holding a reference to an instance it has
            // handed out.
            items[topIdx] = null;
            size--;
            return (T) o;
        }
        return null;
    }

    @Override
    public boolean release(T t) {
        if (contains(t)) {
            throw new IllegalStateException("The instance is already in the pounds!");
        }
        if (size < items.length) {
            items[size] = t;
            size++;
            return true;
        }
        return false;
    }
}

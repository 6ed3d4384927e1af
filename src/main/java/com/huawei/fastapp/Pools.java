/*
 * Keeps reusable objects in fixed-capacity pools so callers can recycle instances. SimplePool
 * stores released objects in an array used as a stack, so acquire hands back the most recently
 * released instance. SynchronizedPool wraps the same two operations in one private lock for use
 * from several threads. A null from acquire means the pool is empty, and a false from release
 * means it was full.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Helper class for creating pools of objects. */
public final class Pools {

    private Pools() {}

    public static class SimplePool<T> implements Pool<T> {
        /**
         * Slots 0 to size-1 hold pooled objects, and slots from size upward are null.
         */
        private final Object[] elements;
        private int size;

        public SimplePool(int maxPoolSize) {
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            this.elements = new Object[maxPoolSize];
        }

        /**
         * Compares by identity, not equals, and scans only the filled slots, so its cost grows
         * with the number of pooled objects.
         */
        private boolean contains(@NonNull T element) {
            for (int i = 0; i < this.size; i++) {
                if (this.elements[i] == element) {
                    return true;
                }
            }
            return false;
        }

        @Override
        @Nullable
        public T acquire() {
            // Example with capacity 2: after releasing a and then b, acquire returns b, then a,
            // then null.
            if (size > 0) {
                final int lastPooledIndex = size - 1;
                T instance = (T) elements[lastPooledIndex];
                // Nulling the vacated slot stops the pool from keeping a reference to an object it
                // has handed out.
                elements[lastPooledIndex] = null;
                this.size--;
                return instance;
            }
            return null;
        }

        @Override
        public boolean release(@NonNull T instance) {
            // Releasing the same object twice throws, so one instance is never handed out to two
            // callers.
            if (contains(instance)) {
                throw new IllegalStateException("Already in the pool!");
            }
            // When the pool is full the object is not stored and false is returned, leaving the
            // caller to discard it.
            if (size < this.elements.length) {
                elements[size] = instance;
                size++;
                return true;
            }
            return false;
        }
    }

    public static class SynchronizedPool<T> extends SimplePool<T> {
        private final Object lock = new Object();

        public SynchronizedPool(int maxPoolSize) {
            super(maxPoolSize);
        }

        @Override
        @Nullable
        public T acquire() {
            // Holding the lock across the whole inherited call keeps release's duplicate check and
            // insert atomic with respect to other threads.
            synchronized (lock) {
                return super.acquire();
            }
        }

        @Override
        public boolean release(@NonNull T element) {
            synchronized (lock) {
                return super.release(element);
            }
        }
    }

    /** Interface for managing a pool of objects. */
    public interface Pool<T> {
        /** @return An instance from the pool if such, null otherwise. */
        @Nullable
        T acquire();

        /**
         * Release an instance to the pool.
         *
         * @return True if the instance was put in the pool, false otherwise.
         */
        boolean release(@NonNull T instance);
    }
}

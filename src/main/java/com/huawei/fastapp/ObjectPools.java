/*
 * Defines a minimal object-pool contract and SimplePool, a fixed-capacity implementation backed by
 * an array. Pooled objects sit in slots 0 to size-1. acquire takes from the top and release pushes
 * onto it, so the most recently released object is handed out first.
 */
package com.huawei.fastapp;

final class ObjectPools {
    private static final boolean DEBUG = false;

    private ObjectPools() {
        /* hiding constructor */
    }

    interface Pool<T> {
        T acquire();

        boolean release(T element);
        /**
         * Release elements in array
         *
         * @param elements array
         * @param size size to release
         */
        void releaseAll(T[] elements, int size);
    }

    static class SimplePool<T> implements Pool<T> {
        private final Object[] pool;
        /**
         * Count of filled slots; every slot at or above this index is null.
         */
        private int size;

        SimplePool(int maxPoolSize) {
            if (maxPoolSize <= 0) {
                // A zero or negative capacity is rejected, so the array always has at least one
                // slot.
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            pool = new Object[maxPoolSize];
        }

        @Override
        public T acquire() {
            if (size > 0) {
                final int lastPooledIndex = size - 1;
                T instance = (T) pool[lastPooledIndex];
                // The vacated slot is cleared, so the pool keeps no reference to an object it has
                // handed out.
                pool[lastPooledIndex] = null;
                size--;
                return instance;
            }
            // An empty pool returns null, so callers must create a new object themselves.
            return null;
        }

        @Override
        public boolean release(T instance) {
            // When the pool is full, the object is not stored, and false tells the caller it was
            // dropped.
            if (size < pool.length) {
                pool[size] = instance;
                size++;
                return true;
            }
            return false;
        }

        @Override
        public void releaseAll(T[] elements, int releaseSize) {
            // Only the first min(releaseSize, elements.length) entries are offered, and those past
            // the free capacity are dropped without any signal, e.g. capacity 4 holding 2 with 5
            // offered keeps only the first 2 offered.
            int limit = releaseSize > elements.length ? elements.length : releaseSize;
            for (int i = 0; i < limit; ++i) {
                T instance = elements[i];
                if (size < pool.length) {
                    pool[size] = instance;
                    size++;
                }
            }
        }

        private boolean isInPool(T instance) {
            for (int i = 0; i < size; i++) {
                if (pool[i] == instance) {
                    return true;
                }
            }
            return false;
        }
    }
}

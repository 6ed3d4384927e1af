package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An int-keyed map whose keys stay sorted ascending in keys[0..size), with values in parallel.
 * Removals only mark a slot DELETED. Compaction (gc) is deferred until a size or index-based call
 * needs it.
 */
public class SparseArrayCompat<E> implements Cloneable {
    // Marker Object;
    private static final Object DELETED = new Object();
    /**
     * True exactly when some slot in [0, size) holds DELETED.
     */
    private boolean garbage = false;

    private int[] keys;
    private Object[] values;
    private int size;

    public SparseArrayCompat() {
        this(10);
    }

    public SparseArrayCompat(int initialCapacity) {
        if (initialCapacity == 0) {
            keys = ContainerHelpers.EMPTY_INTS;
            values = ContainerHelpers.EMPTY_OBJECTS;
        } else {
            initialCapacity = ContainerHelpers.idealIntArraySize(initialCapacity);
            keys = new int[initialCapacity];
            values = new Object[initialCapacity];
        }
    }

    /**
     * Moves live entries to the front, keeping their order, and nulls vacated value slots.
     * Example: keys [1,3,5] with values [a,DELETED,c] become keys [1,5] and values [a,c], size 2.
     */
    private void gc() {
        int n = size;
        int o = 0;
        int[] keys = this.keys;
        Object[] values = this.values;
        for (int i = 0; i < n; i++) {
            Object val = values[i];
            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    values[i] = null;
                }
                o++;
            }
        }
        garbage = false;
        size = o;
    }
    /**
     * Compacts first so the index counts only live entries.
     */
    public void setValueAt(int index, E value) {
        if (garbage) {
            gc();
        }
        values[index] = value;
    }
    /**
     * 获得SparseArray的大小
     */
    public int size() {
        if (garbage) {
            gc();
        }
        return size;
    }
    /**
     * 获得SparseArray值
     */
    @SuppressWarnings("unchecked")
    public E valueAt(int index) {
        if (garbage) {
            gc();
        }
        return (E) values[index];
    }

    /**
     * Puts a key/value pair into the array, optimizing for the case where the key is greater than all
     * existing keys in the array.
     */
    public void append(int key, E value) {
        // A key not greater than the last key would break ordering, so it goes through put.
        if (size != 0 && key <= keys[size - 1]) {
            put(key, value);
            return;
        }

        // Compacting only when full can free room and avoid growing the arrays.
        if (garbage && size >= keys.length) {
            gc();
        }

        int pos = size;
        if (pos >= keys.length) {
            int n = ContainerHelpers.idealIntArraySize(pos + 1);

            int[] nkeys = new int[n];
            Object[] nvalues = new Object[n];

            System.arraycopy(keys, 0, nkeys, 0, keys.length);
            System.arraycopy(values, 0, nvalues, 0, values.length);

            keys = nkeys;
            values = nvalues;
        }

        keys[pos] = key;
        values[pos] = value;
        size = pos + 1;
    }

    /** 清空SparseArray */
    public void clear() {
        // Values are nulled to release references. Keys past size are never read, so they are left
        // alone.
        int n = size;
        Object[] values = this.values;
        for (int i = 0; i < n; i++) {
            values[i] = null;
        }
        size = 0;
        garbage = false;
    }

    /**
     * Creates a new SparseArray containing the same mapping of this. The keys are distinct, but
     * they point to equivalent values of the original map, i.e. <code>clone().get(key) == get(key)</code>.
     *
     * @return a clone of this.
     */
    @Override
    public SparseArrayCompat<E> clone() {
        SparseArrayCompat<E> clone = null;
        try {
            // super.clone copies size and garbage, so pending DELETED markers carry over. The
            // arrays are cloned but the value objects are shared.
            clone = (SparseArrayCompat<E>) super.clone();
            clone.keys = keys.clone();
            clone.values = values.clone();
        } catch (CloneNotSupportedException cnse) {
            throw new AssertionError(cnse);
        }

        return clone;
    }
    /**
     * Searches the map for the specified key.
     * <p>
     * This implementation's performance is O(log size).
     *
     * @param key the key of the sought mapping.
     * @return whether the map contains an mapping with the key.
     */
    public boolean containsKey(int key) {
        return indexOfKey(key) >= 0;
    }
    /**
     * Returns whether this map contains at least one value that is the same instance
     * ({@code ==}) as the specified value.
     * <p>
     * This implementation's performance is O(size).
     *
     * @param value the value to search for.
     * @return whether this map contains an entry with the value given.
     */
    public boolean containsValue(E value) {
        return indexOfValue(value) >= 0;
    }
    @Deprecated
    public void remove(int key) {
        delete(key);
    }

    /**
     * Returns the value mapped to the key, or {@code null} if the key isn't found.
     *
     * <p>This implementation's performance is O(log size).
     *
     * @param key the key of the sought mapping.
     * @return the value of the mapping.
     */
    @Nullable
    public E get(int key) {
        return get(key, null);
    }

    /**
     * Returns the value mapped to the key, or {@code valueIfKeyNotFound} if the key isn't found.
     *
     * <p>This implementation's performance is O(log size).
     *
     * @param key the key of the sought mapping.
     * @return the value of the mapping or {@code valueIfKeyNotFound}.
     */
    public E get(int key, E valueIfKeyNotFound) {
        // There is no gc here. Binary search still works because DELETED slots keep their keys,
        // and such slots report as missing.
        int index = ContainerHelpers.binarySearchInt(keys, size, key);

        if (index < 0 || values[index] == DELETED) {
            return valueIfKeyNotFound;
        } else {
            return (E) values[index];
        }
    }
    /**
     * Searches the map for the specified key.
     * <p>
     * This implementation's performance is O(log size).
     *
     * @param key the key to search for.
     * @return the index of the key if found, a negative value otherwise.
     */
    public int indexOfKey(int key) {
        if (garbage) {
            gc();
        }
        return ContainerHelpers.binarySearchInt(keys, size, key);
    }
    /**
     * Returns the index at which the value {@code value} is stored, or {@code -1} if no such value is
     * contained in the array.
     * <p>
     * This implementation's performance is O(size).
     *
     * @param value the value for which to find the index.
     * @return the index of the value if found, {@code -1} otherwise.
     */
    public int indexOfValue(E value) {
        if (garbage) {
            gc();
        }
        for (int i = 0; i < size; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Returns whether this map is empty.
     *
     * @return {@code true} if there are no mappings, {@code false} otherwise.
     */
    public boolean isEmpty() {
        return size() == 0;
    }
    /**
     * Returns the {@code index}th key of the map, starting to count with {@code 0}. {@code keyAt(0)} will
     * give the lowest key.
     *
     * @return the {@code index}th key.
     */
    public int keyAt(int index) {
        if (garbage) {
            gc();
        }
        return keys[index];
    }
    /**
     * Adds a mapping from the specified key to the specified value, replacing the previous mapping
     * from the specified key if there was one.
     *
     * @param key   the key.
     * @param value the element value.
     */
    public void put(int key, E value) {
        int i = ContainerHelpers.binarySearchInt(keys, size, key);

        if (i >= 0) {
            values[i] = value;
        } else {
            // ~i is the insertion point: the first index whose key is greater than key.
            i = ~i;

            // A deleted slot at the insertion point sits between a smaller and a larger key, so
            // reusing it keeps the order and avoids a shift.
            if (i < size && values[i] == DELETED) {
                keys[i] = key;
                values[i] = value;
                return;
            }

            if (garbage && size >= keys.length) {
                gc();

                // Search again because indices may have changed.
                i = ~ContainerHelpers.binarySearchInt(keys, size, key);
            }

            // Grows to a size chosen by idealIntArraySize. The whole old arrays are copied.
            if (size >= keys.length) {
                int n = ContainerHelpers.idealIntArraySize(size + 1);

                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);

                keys = nkeys;
                values = nvalues;
            }

            // Shifts the tail right by one to open slot i.
            if (size - i != 0) {
                System.arraycopy(keys, i, keys, i + 1, size - i);
                System.arraycopy(values, i, values, i + 1, size - i);
            }

            keys[i] = key;
            values[i] = value;
            size++;
        }
    }
    /**
     * Copy all of the mappings from a given SparseArray into this one. The keys from {@code map} overwrite any keys in this SparseArray which are equal.
     *
     * @param map the SparseArray to copy from.
     * @throws NullPointerException when {@code map} is {@code null}.
     */
    public void putAll(@NonNull SparseArrayCompat<? extends E> map) {
        // map.size() compacts map first, so keyAt and valueAt see only live entries.
        int n = map.size();
        for (int i = 0; i < n; i++) {
            put(map.keyAt(i), map.valueAt(i));
        }
    }
    /**
     * If there is no mapping from {@code key} to a value, this method maps the key to
     * {@code value} and returns {@code null}.<br>
     * If there already is a mapping for {@code key}, the old value will be returned.
     *
     * @param key   the key.
     * @param value the value.
     * @return {@code null} or the old value replaced by this put.
     */
    @Nullable
    public E putIfAbsent(int key, E value) {
        // A key mapped to null counts as absent and is overwritten, and null is returned.
        E mapping = get(key);
        if (mapping == null) {
            put(key, value);
        }
        return mapping;
    }

    /**
     * Returns a String representation of this SparseArray. The format of the string is {{key1=value1, key2=value2, ..}}.
     *
     * @return the String representation.
     */
    @Override
    public String toString() {
        // size() compacts first, so the loop below sees only live entries.
        if (size() <= 0) {
            return "{}";
        }

        StringBuilder sb = new StringBuilder(size * 28);
        sb.append('{');
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(keyAt(i));
            sb.append('=');
            E value = valueAt(i);
            // Guards against infinite recursion when the map contains itself.
            if (value != this) {
                sb.append(value);
            } else {
                sb.append("(this Map)");
            }
        }
        sb.append('}');
        return sb.toString();
    }
    /**
     * Deletion is lazy, and a missing key is ignored.
     */
    public void delete(int key) {
        int i = ContainerHelpers.binarySearchInt(keys, size, key);

        if (i >= 0) {
            if (values[i] != DELETED) {
                values[i] = DELETED;
                garbage = true;
            }
        }
    }

    /** Removes the mapping of key only if it is currently mapped to value. */
    public boolean removeValue(int key, Object value) {
        final int interiorIndex = indexOfKey(key);
        if (interiorIndex >= 0) {
            final E interiorValue = valueAt(interiorIndex);
            // Null-safe equality, which also accepts a value that is the same instance.
            if (value == interiorValue || (value != null && value.equals(interiorValue))) {
                removeAt(interiorIndex);
                return true;
            }
        }
        return false;
    }

    /** Marks the value at the given index as deleted. */
    public void removeAt(int index) {
        if (values[index] != DELETED) {
            values[index] = DELETED;
            garbage = true;
        }
    }

    /** Removes count mappings starting at index. */
    public void removeRange(int index, int count) {
        // end is clamped to size. removeAt never compacts, so the indices stay stable during the
        // loop.
        final int end = Math.min(size, index + count);
        for (int i = index; i < end; i++) {
            removeAt(i);
        }
    }

    /** Replaces the value of key if it is mapped and returns the old value. */
    @Nullable
    public E replace(int key, E newValue) {
        // indexOfKey compacts first, so the slot found is never DELETED.
        final int interiorIndex = indexOfKey(key);
        if (interiorIndex >= 0) {
            final Object oldValue = values[interiorIndex];
            values[interiorIndex] = newValue;
            return (E) oldValue;
        }
        return null;
    }

    /** Replaces the value of key only if it is currently mapped to oldValue. */
    public boolean replaceValue(int key, E oldValue, E newValue) {
        final int interiorIndex = indexOfKey(key);
        if (interiorIndex >= 0) {
            final Object value = values[interiorIndex];
            if (value == oldValue || (oldValue != null && oldValue.equals(value))) {
                values[interiorIndex] = newValue;
                return true;
            }
        }
        return false;
    }
}

/*
 * Supplies Set and Collection views of keys, values and entries over a map whose storage is
 * reached only through index-based abstract methods that subclasses implement. Each element is
 * addressed by an index and a column offset: getElement(i, 0) is the key and getElement(i, 1) the
 * value at position i. The views are created on first request, cached in the three fields, and
 * read and write straight through to the storage, so they show later changes. Removal goes through
 * removeAt and insertion through putEntry. The static helpers run bulk key operations against the
 * Map returned by getMap.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Subclasses expose elements at indices 0 to getSize()-1. indexOfKey and indexOfValue must return
 * a negative number when nothing matches, which every contains and remove here treats as not
 * found.
 */
abstract class KeyValueCollections<K, V> {
    /**
     * The three view fields stay null until first requested; each accessor below creates its view
     * once and returns that same object afterwards.
     */
    @Nullable
    KeySetView keySetView;

    @Nullable
    ValuesView valuesView;

    @Nullable
    EntrySetView entrySetView;

    protected abstract int indexOfKey(Object key);

    protected abstract int indexOfValue(Object value);

    /**
     * offset 0 selects the key and 1 the value; the views here pass no other offsets.
     */
    protected abstract Object getElement(int index, int offset);

    protected abstract V setValueAt(int index, V value);

    protected abstract int getSize();

    protected abstract void removeAt(int index);

    protected abstract void putEntry(K k, V v);

    protected abstract void clearMap();

    protected abstract Map<K, V> getMap();

    public Set<Entry<K, V>> entrySet() {
        if (entrySetView == null) {
            entrySetView = new EntrySetView();
        }
        return this.entrySetView;
    }

    public Set<K> keySet() {
        if (keySetView == null) {
            keySetView = new KeySetView();
        }
        return this.keySetView;
    }

    public Collection<V> values() {
        if (valuesView == null) {
            valuesView = new ValuesView();
        }
        return this.valuesView;
    }

    /**
     * Snapshot of one column in index order; with size 0 it returns an empty array.
     */
    public Object[] copyColumn(int offset) {
        int size = getSize();
        Object[] result = new Object[size];
        for (int i = 0; i < size; i++) {
            result[i] = getElement(i, offset);
        }
        return result;
    }

    /**
     * Follows the Collection.toArray(T[]) contract. A too-small array is replaced by a new one of
     * the same component type and exactly size long. A larger array is filled from index 0 and
     * gets null just after the last element, e.g. size 2 into a length-5 array leaves [k0, k1,
     * null, old, old].
     */
    public <T> T[] copyColumnInto(T[] array, int offset) {
        int size = getSize();
        if (array.length < size) {
            @SuppressWarnings("unchecked") final T[] newArray =
                (T[]) Array.newInstance(array.getClass().getComponentType(), size);
            array = newArray;
        }
        for (int i = 0; i < size; i++) {
            @SuppressWarnings("unchecked") final T value = (T) getElement(i, offset);
            array[i] = value;
        }
        if (array.length > size) {
            array[size] = null;
        }
        return array;
    }

    /**
     * Stops at the first key the map lacks; an empty collection gives true.
     */
    public static <K, V> boolean containsAllKeys(@NonNull Map<K, V> map, @NonNull Collection<?> collection) {
        for (final Object key : collection) {
            if (!map.containsKey(key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Change is judged by comparing sizes, so keys that were absent, or repeated in the
     * collection, add nothing to the result.
     */
    public static <K, V> boolean removeAllKeys(@NonNull Map<K, V> map, @NonNull Collection<?> collection) {
        final int oldSize = map.size();
        for (final Object key : collection) {
            map.remove(key);
        }
        return oldSize != map.size();
    }

    /**
     * Removes through the key-set iterator so the map is not changed under a running loop. Returns
     * true only if at least one key was dropped.
     */
    public static <K, V> boolean retainAllKeys(@NonNull Map<K, V> map, @NonNull Collection<?> collection) {
        final int oldSize = map.size();
        final Iterator<K> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            if (!collection.contains(iterator.next())) {
                iterator.remove();
            }
        }
        return oldSize != map.size();
    }

    /**
     * Equal when the other object is a Set of the same size and this set contains every element of
     * it. A NullPointerException or ClassCastException thrown during the comparison counts as not
     * equal instead of propagating.
     */
    public static <T> boolean equalsSet(Set<T> me, Object other) {
        if (me == other) {
            return true;
        }
        if (other instanceof Set) {
            final Set<T> otherSet = (Set<T>) other;
            try {
                final int otherSize = otherSet.size();
                return me.size() == otherSize && me.containsAll(otherSet);
            } catch (NullPointerException | ClassCastException ignored) {
            }
        }
        return false;
    }

    /**
     * Entry view. Membership checks both key and value, and add, remove and the array methods are
     * unsupported. addAll inserts through putEntry, and clear empties the whole backing map.
     */
    final class EntrySetView implements Set<Entry<K, V>> {
        @Override
        public int size() {
            return getSize();
        }

        @Override
        public boolean isEmpty() {
            return getSize() == 0;
        }

        @Override
        public boolean contains(Object candidate) {
            if (!(candidate instanceof Entry)) {
                return false;
            }
            // Finds the index by key first, then compares the stored value with the candidate's
            // using null-aware equality, so a matching key with a different value is not
            // contained.
            final int index = indexOfKey(((Entry<?, ?>) candidate).getKey());
            if (index < 0) {
                return false;
            }
            final Object matcherValue = getElement(index, 1);
            return ContainerHelpers.equalsNullable(matcherValue, ((Entry<?, ?>) candidate).getValue());
        }

        @Override
        public boolean add(Entry<K, V> kvEntry) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean remove(Object candidate) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean addAll(@NonNull Collection<? extends Entry<K, V>> collection) {
            final int oldSize = getSize();
            for (final Entry<K, V> entry : collection) {
                putEntry(entry.getKey(), entry.getValue());
            }
            // Change is judged only by whether getSize() differs afterwards, not by the values
            // written.
            return oldSize != getSize();
        }

        @Override
        public boolean containsAll(@NonNull Collection<?> collection) {
            for (final Object candidate : collection) {
                if (!contains(candidate)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public boolean removeAll(@NonNull Collection<?> collection) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean retainAll(@NonNull Collection<?> collection) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void clear() {
            clearMap();
        }

        @NonNull
        @Override
        public Iterator<Entry<K, V>> iterator() {
            return new EntryIterator();
        }

        @NonNull
        @Override
        public Object[] toArray() {
            throw new UnsupportedOperationException();
        }

        @NonNull
        @Override
        public <T> T[] toArray(@NonNull T[] array) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean equals(Object other) {
            return equalsSet(this, other);
        }

        /**
         * Sum over all entries of keyHash ^ valueHash, with null hashing to 0, matching the
         * Map.Entry hash rule so order does not matter. E.g. one entry with key hash 6 and value
         * hash 3 gives 6 ^ 3 = 5.
         */
        @Override
        public int hashCode() {
            int result = 0;
            int offset = getSize() - 1;
            while (offset >= 0) {
                final Object key = getElement(offset, 0);
                final Object value = getElement(offset, 1);
                result += (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
                offset--;
            }
            return result;
        }
    }

    /**
     * Values view; values may repeat, so remove drops only the single index that indexOfValue
     * returns.
     */
    final class ValuesView implements Collection<V> {
        @Override
        public int size() {
            return getSize();
        }

        @Override
        public boolean isEmpty() {
            return getSize() == 0;
        }

        @Override
        public boolean contains(Object candidate) {
            return indexOfValue(candidate) >= 0;
        }

        @Override
        public boolean add(V v) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean remove(Object candidate) {
            final int index = indexOfValue(candidate);
            if (index >= 0) {
                removeAt(index);
                return true;
            }
            return false;
        }

        @Override
        public boolean addAll(@NonNull Collection<? extends V> collection) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean containsAll(@NonNull Collection<?> collection) {
            for (final Object candidate : collection) {
                if (!contains(candidate)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public boolean removeAll(@NonNull Collection<?> collection) {
            // Walks indices in place. After removeAt, offset is stepped back and count reduced, so
            // the element that moves into the same index is examined next. E.g. values [a, b, b]
            // with collection {b}: index 1 is removed, index 1 is re-checked and removed, and the
            // loop ends with [a].
            boolean modified = false;
            int offset = 0;
            int count = getSize();
            while (offset < count) {
                if (collection.contains(getElement(offset, 1))) {
                    removeAt(offset);
                    offset--;
                    count--;
                    modified = true;
                }
                offset++;
            }
            return modified;
        }

        @Override
        public boolean retainAll(@NonNull Collection<?> collection) {
            // Same in-place walk as removeAll, with the membership test inverted.
            boolean modified = false;
            int offset = 0;
            int count = getSize();
            while (offset < count) {
                if (!collection.contains(getElement(offset, 1))) {
                    removeAt(offset);
                    offset--;
                    count--;
                    modified = true;
                }
                offset++;
            }
            return modified;
        }

        @Override
        public void clear() {
            clearMap();
        }

        @NonNull
        @Override
        public Iterator<V> iterator() {
            return new ColumnIterator<V>(1);
        }

        @NonNull
        @Override
        public Object[] toArray() {
            return copyColumn(1);
        }

        @NonNull
        @Override
        public <T> T[] toArray(@NonNull T[] array) {
            return copyColumnInto(array, 1);
        }
    }

    /**
     * Key view. Single containment and removal go through indexOfKey, while containsAll, removeAll
     * and retainAll delegate to the static helpers on getMap().
     */
    final class KeySetView implements Set<K> {
        @Override
        public int size() {
            return getSize();
        }

        @Override
        public boolean isEmpty() {
            return getSize() == 0;
        }

        @Override
        public boolean contains(Object candidate) {
            return indexOfKey(candidate) >= 0;
        }

        @Override
        public boolean add(K k) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean remove(Object candidate) {
            final int index = indexOfKey(candidate);
            if (index >= 0) {
                removeAt(index);
                return true;
            }
            return false;
        }

        @Override
        public boolean addAll(@NonNull Collection<? extends K> collection) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean containsAll(@NonNull Collection<?> collection) {
            return KeyValueCollections.containsAllKeys(getMap(), collection);
        }

        @Override
        public boolean removeAll(@NonNull Collection<?> collection) {
            return KeyValueCollections.removeAllKeys(getMap(), collection);
        }

        @Override
        public boolean retainAll(@NonNull Collection<?> collection) {
            return KeyValueCollections.retainAllKeys(getMap(), collection);
        }

        @Override
        public void clear() {
            clearMap();
        }

        @NonNull
        @Override
        public Iterator<K> iterator() {
            return new ColumnIterator<K>(0);
        }

        @NonNull
        @Override
        public Object[] toArray() {
            return copyColumn(0);
        }

        @NonNull
        @Override
        public <T> T[] toArray(T[] array) {
            return copyColumnInto(array, 0);
        }

        @Override
        public boolean equals(Object other) {
            return equalsSet(this, other);
        }

        /**
         * Sum of key hashes with null counting as 0, as Set.hashCode requires, so it equals the
         * hash of any other set holding the same keys.
         */
        @Override
        public int hashCode() {
            int result = 0;
            int offset = getSize() - 1;
            while (offset >= 0) {
                Object keyElement = getElement(offset, 0);
                result += (keyElement == null ? 0 : keyElement.hashCode());
                offset--;
            }
            return result;
        }
    }

    /**
     * Iterator that is also the Entry it returns. Each next() moves the shared cursor and returns
     * this same object, so a returned entry is valid only until the next call. Its accessors read
     * the storage at the current index.
     */
    final class EntryIterator implements Iterator<Entry<K, V>>, Entry<K, V> {
        /**
         * index starts one before the first element. lastIndex is fixed at creation and lowered
         * only by this iterator's remove, so changes made elsewhere during iteration are not
         * tracked.
         */
        int index = -1;
        int lastIndex = getSize() - 1;
        /**
         * True only between next() and remove(); the Entry methods throw IllegalStateException
         * while it is false.
         */
        boolean hasCurrent = false;

        @Override
        public boolean hasNext() {
            return this.index < this.lastIndex;
        }

        @Override
        public Entry<K, V> next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            this.index++;
            this.hasCurrent = true;
            return this;
        }

        @Override
        public void remove() {
            if (!this.hasCurrent) {
                throw new IllegalStateException();
            }
            // Stepping index and lastIndex back keeps the cursor just before the element that
            // slides into the removed slot. E.g. removing index 2 of 5 makes the next call return
            // the former index 3, now at index 2.
            removeAt(this.index);
            this.index--;
            this.lastIndex--;
            this.hasCurrent = false;
        }

        @Override
        public K getKey() {
            if (!this.hasCurrent) {
                throw new IllegalStateException(
                    "This container does not support retaining Map.Entry objects");
            }
            @SuppressWarnings("unchecked") final K keyElement = (K) getElement(this.index, 0);
            return keyElement;
        }

        @Override
        public V getValue() {
            if (!this.hasCurrent) {
                throw new IllegalStateException(
                    "This container does not support retaining Map.Entry objects");
            }
            @SuppressWarnings("unchecked") final V valueElement = (V) getElement(this.index, 1);
            return valueElement;
        }

        @Override
        public V setValue(V value) {
            if (!this.hasCurrent) {
                throw new IllegalStateException(
                    "This container does not support retaining Map.Entry objects");
            }
            return setValueAt(this.index, value);
        }

        @Override
        public boolean equals(Object other) {
            if (!this.hasCurrent) {
                throw new IllegalStateException(
                    "This container does not support retaining Map.Entry objects");
            }
            if (!(other instanceof Entry)) {
                return false;
            }
            final Entry<?, ?> otherEntry = (Entry<?, ?>) other;
            return ContainerHelpers.equalsNullable(otherEntry.getKey(), getElement(this.index, 0))
                && ContainerHelpers.equalsNullable(otherEntry.getValue(), getElement(this.index, 1));
        }

        @Override
        public int hashCode() {
            if (!this.hasCurrent) {
                throw new IllegalStateException(
                    "This container does not support retaining Map.Entry objects");
            }
            Object keyElement = getElement(this.index, 0);
            Object valueElement = getElement(this.index, 1);
            return (keyElement == null ? 0 : keyElement.hashCode()) ^
                (valueElement == null ? 0 : valueElement.hashCode());
        }

        @Override
        public String toString() {
            // Reads through getKey and getValue, so it throws IllegalStateException when there is
            // no current entry.
            return getKey() + "=" + getValue();
        }
    }

    /**
     * Iterates one column (0 for keys, 1 for values) by index. count is the size captured at
     * construction and is lowered only by this iterator's own remove.
     */
    final class ColumnIterator<T> implements Iterator<T> {
        final int column;
        int index;
        int count;
        boolean canRemove = false;

        ColumnIterator(int column) {
            this.column = column;
            this.count = getSize();
        }

        @Override
        public boolean hasNext() {
            return this.index < this.count;
        }

        @Override
        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            @SuppressWarnings("unchecked") final T result = (T) getElement(this.index, this.column);
            this.index++;
            this.canRemove = true;
            return result;
        }

        @Override
        public void remove() {
            if (!this.canRemove) {
                throw new IllegalStateException();
            }
            // index already points past the returned element, so it is stepped back before
            // removeAt to reach that element. The next call to next() then reads whatever moved
            // into its place.
            this.index--;
            this.count--;
            this.canRemove = false;
            removeAt(this.index);
        }
    }
}

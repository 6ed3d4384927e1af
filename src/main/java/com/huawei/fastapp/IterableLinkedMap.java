/*
 * Keeps key-value pairs in insertion order as a doubly linked list of Node objects and finds keys
 * by a linear equals scan. Every iterator handed out is registered as a RemovalListener in a
 * WeakHashMap. remove notifies each of them with the doomed node before unlinking it, so live
 * iterators can step past that node through its still-intact links. Ascending and descending
 * iterators stop at the tail or head captured when they were created. The forward iterator reads
 * links live, so it also reaches nodes appended later. There is no synchronization.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 基于双向链表的 Map；不支持多线程。
 * <p>
 * 原生map做不到forwardIterator的支持，而且删除操作对正在进行的迭代无影响。
 */
@RestrictTo (RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class IterableLinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {

    // First node of the list; head and tail are both null only when the map is empty.
    Node<K, V> head;
    private Node<K, V> tail;
    // Iterators are weak keys, so an iterator the caller drops stops getting removal callbacks
    // once it is collected.
    private WeakHashMap<RemovalListener<K, V>, Boolean> iterators =
            new WeakHashMap<RemovalListener<K, V>, Boolean>();
    private int count = 0;

    // Links the new node after tail, or makes it both head and tail when the map is empty. There
    // is no duplicate check here, so callers such as putIfAbsent must search first.
    protected Node<K, V> append(@NonNull K key, @NonNull V v) {
        Node<K, V> newEntry = new Node<K, V>(key, v);
        count++;
        if (tail == null) {
            head = newEntry;
            tail = head;
            return newEntry;
        }
        tail.next = newEntry;
        newEntry.prev = tail;
        tail = newEntry;
        return newEntry;
    }

    /**
     * 找到{@link Node}
     *
     * @param k 键名
     * @return {@link Node} 定义的node
     */
    protected Node<K, V> findNode(K k) {
        // Scans from head comparing each stored key with equals; returns null when the key is
        // absent.
        Node<K, V> node = head;
        while (node != null && !node.key.equals(k)) {
            node = node.next;
        }
        return node;
    }

    public Map.Entry<K, V> getHead() {
        return head;
    }

    public Map.Entry<K, V> getTail() {
        return tail;
    }

    /**
     * If the mapping isn't present, add it and return null, otherwise return the present value.
     *
     * @param key   The key under which to store the value. If {@code key} was already present its value is not changed.
     * @param value the value to add if key is not previously used
     * @return mapped value
     */
    public V putIfAbsent(@NonNull K key, @NonNull V value) {
        // An existing value is returned and left unchanged, and null means the pair was just
        // appended. For example, putIfAbsent("a",1) then putIfAbsent("a",2) returns null and then
        // 1, and the map keeps 1.
        Node<K, V> entry = findNode(key);
        if (entry != null) {
            return entry.value;
        }
        append(key, value);
        return null;
    }

    public V remove(@NonNull K key) {
        Node<K, V> toRemove = findNode(key);
        if (toRemove == null) {
            return null;
        }
        count--;
        // Listeners run before the links are rewired. An ascending iterator over A-B-C whose next
        // is B can therefore still advance to C through B's next pointer, which is cleared below.
        if (!iterators.isEmpty()) {
            for (RemovalListener<K, V> listener : iterators.keySet()) {
                listener.onNodeRemoved(toRemove);
            }
        }
        if (toRemove.prev != null) {
            toRemove.prev.next = toRemove.next;
        } else {
            head = toRemove.next; // for the first value.
        }

        if (toRemove.next != null) {
            toRemove.next.prev = toRemove.prev;
        } else {
            // Removing the last node moves tail back to its predecessor; removing the only node
            // leaves both head and tail null.
            tail = toRemove.prev;
        }
        toRemove.next = null;
        toRemove.prev = null;
        return toRemove.value;
    }

    public int size() {
        return count;
    }

    @NonNull
    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // Captures the current tail as the end, so nodes appended during the iteration are not
        // visited; the iterator is registered for removal callbacks.
        AscendingIterator<K, V> iterator = new AscendingIterator<K, V>(head, tail);
        iterators.put(iterator, false);
        return iterator;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    public ForwardIterator forwardIterator() {
        ForwardIterator iterator = new ForwardIterator();
        iterators.put(iterator, false);
        return iterator;
    }

    public Iterator<Map.Entry<K, V>> descendingIterator() {
        DescendingIterator<K, V> iterator = new DescendingIterator<K, V>(tail, head);
        iterators.put(iterator, false);
        return iterator;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Sums each entry's key hash XOR value hash, so the result does not depend on order, while
        // equals does.
        for (Map.Entry<K, V> entry : this) {
            hash += entry.hashCode();
        }
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof IterableLinkedMap)) {
            return false;
        }
        IterableLinkedMap other = (IterableLinkedMap) obj;
        // Sizes must match, then entries are compared pairwise in list order, so the same pairs
        // inserted in a different order are unequal.
        if (size() != other.size()) {
            return false;
        }
        Iterator<Map.Entry<K, V>> iterator1 = iterator();
        Iterator iterator2 = other.iterator();
        while (iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry<K, V> next1 = iterator1.next();
            Object next2 = iterator2.next();
            if ((next1 == null && next2 != null) || (next1 != null && !next1.equals(next2))) {
                return false;
            }
        }
        return !(iterator1.hasNext() || iterator2.hasNext());
    }

    /**
     * 映射中的 "entries" 躺在 {@link IterableLinkedMap} 中, 这意味着作为双向链表可以通过 previous/next 进行索引。
     *
     * @param <K> key 类型.
     * @param <V> value 类型.
     */
    static class Node<K, V> implements Map.Entry<K, V> {
        @NonNull
        final K key;
        @NonNull
        final V value;
        Node<K, V> next;
        Node<K, V> prev;

        Node(@NonNull K key, @NonNull V value) {
            this.key = key;
            this.value = value;
        }

        @NonNull
        @Override
        public K getKey() {
            return key;
        }

        @NonNull
        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V value) {
            // Entries are immutable because the value field is final.
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        public String toString() {
            return key + "=" + value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            Node entry = (Node) obj;
            return key.equals(entry.key) && value.equals(entry.value);
        }

        @Override
        public int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }
    }

    private static class DescendingIterator<K, V> extends NodeIterator<K, V> {

        DescendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        /**
         * A descending walk starts at tail and treats head as its end, so stepping forward follows
         * prev.
         */
        @Override
        Node<K, V> stepForward(Node<K, V> entry) {
            return entry.prev;
        }

        @Override
        Node<K, V> stepBack(Node<K, V> entry) {
            return entry.next;
        }
    }

    static class AscendingIterator<K, V> extends NodeIterator<K, V> {

        AscendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        Node<K, V> stepForward(Node<K, V> entry) {
            return entry.next;
        }

        @Override
        Node<K, V> stepBack(Node<K, V> entry) {
            return entry.prev;
        }
    }

    /**
     * 迭代过程中支持删除元素的 iterator。
     *
     * @param <K> Key类型.
     * @param <V> value类型.
     */
    private abstract static class NodeIterator<K, V> implements Iterator<Map.Entry<K, V>>,
            RemovalListener<K, V> {
        Node<K, V> end;
        /**
         * Holds the node the next call to next() will return; null means the iteration is
         * exhausted.
         */
        Node<K, V> next;

        NodeIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            this.end = expectedEnd;
            this.next = start;
        }

        @Override
        public boolean hasNext() {
            return next != null;
        }

        @Override
        public Map.Entry<K, V> next() {
            Node<K, V> result = next;
            next = advance();
            return result;
        }

        private Node<K, V> advance() {
            // if we reached the end, return null (cursor is beyond range.upper bound in this case.)
            if (next == end || end == null) {
                return null;
            }
            return stepForward(next);
        }

        abstract Node<K, V> stepForward(Node<K, V> entry);

        abstract Node<K, V> stepBack(Node<K, V> entry);

        @Override
        public void onNodeRemoved(@NonNull Node<K, V> node) {
            // Removing the node that is both next and end ends the iteration. Otherwise end moves
            // one step back toward the start, and a removed next is skipped through advance. For
            // example, with A-B-C, next at B and end at C, removing C moves end to B, so B is
            // returned and then the iteration stops.
            if (end == node && node == next) {
                end = null;
                next = null;
                return;
            }
            if (end == node) {
                end = stepBack(end);
            }
            if (next == node) {
                next = advance();
            }
        }
    }

    private class ForwardIterator implements Iterator<Map.Entry<K, V>>, RemovalListener<K, V> {
        /**
         * While true, next() starts from head; it becomes true again if the current node was head
         * and got removed.
         */
        private boolean beforeFirst = true;
        private Node<K, V> current;
        @Override
        public void onNodeRemoved(@NonNull IterableLinkedMap.Node<K, V> node) {
            // Stepping current back to its predecessor lets the following next() land on the
            // removed node's successor once remove has rewired prev.next. If head was removed, the
            // iteration restarts from the new head.
            if (node == current) {
                current = current.prev;
                beforeFirst = current == null;
            }
        }

        public Map.Entry<K, V> next() {
            if (beforeFirst) {
                beforeFirst = false;
                current = head;
            } else {
                // Calling next() past the end returns null instead of throwing.
                current = current != null ? current.next : null;
            }
            return current;
        }


        public boolean hasNext() {
            if (beforeFirst) {
                return head != null;
            }
            // Reads current.next live, so nodes appended after this iterator was made are still
            // reached.
            return current != null && current.next != null;
        }
    }

    /**
     * RemovalListener 监听 {@link IterableLinkedMap} 移除更新.
     */
    interface RemovalListener<K, V> {
        void onNodeRemoved(@NonNull Node<K, V> node);
    }
}

/*
 * Adds a key-to-node hash index on top of IterableLinkedMap so key lookups avoid walking the
 * linked list; insertion and removal update both the index and the list.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class EntryCache<K, V> extends IterableLinkedMap<K, V> {
    /**
     * Maps each key to its linked-list node; putIfAbsent and remove update it together with the
     * list so the two stay in sync.
     */
    private HashMap<K, IterableLinkedMap.Node<K, V>> entries = new HashMap<>();
    @Override
    protected IterableLinkedMap.Node<K, V> findNode(K key) {
        return entries.get(key);
    }
    public boolean contains(K key) {
        return entries.containsKey(key);
    }

    @Override
    public V putIfAbsent(@NonNull K key, @NonNull V v) {
        IterableLinkedMap.Node<K, V> entry = findNode(key);
        if (entry != null) {
            return entry.value;
        }
        entries.put(key, append(key, v));
        return null;
    }

    @Override
    public V remove(@NonNull K key) {
        V removed = super.remove(key);
        // The key leaves the index only after the list has unlinked its node.
        entries.remove(key);
        return removed;
    }
    public Map.Entry<K, V> getEntry2(K k) {
        if (contains(k)) {
            // Returns the node linked before the key's node, not the key's own entry.
            return entries.get(k).prev;
        }
        return null;
    }
}

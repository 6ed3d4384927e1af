/*
 * Maps each weakly held key to a HashSet of values, creating the set on the first addValue. An
 * entry disappears once its key is collected. addValue and removeValue report whether the set
 * changed, and an unknown key gives false.
 */
package com.huawei.fastapp;

import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

public class WeakMultiValueMap<K, T> extends WeakHashMap<K, Set<T>> {
    public Set<T> getValues(K k) {
        return (Set) super.get(k);
    }

    public boolean addValue(K k, T t) {
        Set set = (Set) super.get(k);
        if (set == null) {
            set = new HashSet();
            super.put(k, set);
        }
        return set.add(t);
    }

    public boolean removeValue(K k, T t) {
        Set set = (Set) super.get(k);
        return set == null ? false : set.remove(t);
    }
}

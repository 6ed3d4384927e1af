/*
 * Maps each key to a HashSet of values, creating the set on the first add for that key.
 */
package com.huawei.fastapp;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class SetMultiMap<K, T> extends HashMap<K, Set<T>>{

    public SetMultiMap() {
    }

    public Set<T> getValues(K k) {
        return super.get(k);
    }

    public boolean addValue(K k, T t) {
        Set<T> values = super.get(k);
        if(values == null) {
            values = new HashSet<>();
            super.put(k, values);
        }

        return values.add(t);
    }

    public boolean removeValue(K k, T t) {
        Set<T> values = super.get(k);
        // A missing key returns false and creates no empty set.
        return values == null?false:values.remove(t);
    }
}

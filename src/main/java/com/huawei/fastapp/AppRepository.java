package com.huawei.fastapp;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Only signatures are fixed here. Handling of unknown keys, duplicates and null arguments is left
 * to each implementation.
 */
public interface AppRepository {
    BoundValue create(String str, ComponentSpec apiEntry, PropertyListener propertyListener);

    BoundValue createWithQuery(String str, ComponentSpec apiEntry, boolean flag, WatchConditionCallback callback);

    /**
     * addAll and removeAll take raw Collections, so element types are not checked at compile time.
     */
    void addAll(Collection collection);

    void addRecords(Collection<BoundValue> collection);

    int countMatching(Set<String> set);

    int count();

    void notifyDataChanged(PropertyValue propertyValue);

    Map<Integer, DpWatcher> getEntries();

    List<BoundValue> getList(String str);

    void put(String str, BoundValue propertyRecord);

    void putRecords(List<BoundValue> list);

    void removeAll(Collection collection);

    /**
     * Takes the given bound values out of the repository's records (a row's bindings before the row
     * is rendered again).
     */
    void removeAllRecords(Collection<BoundValue> collection);

    /**
     * Declares loop variable names (the item / index aliases of a "for" that were just set) as data
     * names of the card, so expressions can read them.
     */
    void addVariableNames(Collection<String> names);

    void removeByNames(Collection<String> collection);

    void removeById(String str);

    void removeIds(Collection<String> collection);

    void removeByKeys(Collection<String> collection);

    int size();

    void putValue(String str, Object obj);

    void update(String str, PropertyValue propertyValue, PropertyListener propertyListener);
}

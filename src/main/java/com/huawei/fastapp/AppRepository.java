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
    PropertyRecord create(String str, ComponentSpec apiEntry, PropertyListener propertyListener);

    PropertyRecord createWithQuery(String str, ComponentSpec apiEntry, boolean flag, ResultCallback2 callback);

    /**
     * addAll and removeAll take raw Collections, so element types are not checked at compile time.
     */
    void addAll(Collection collection);

    void addRecords(Collection<PropertyRecord> collection);

    int countMatching(Set<String> set);

    int count();

    void notifyDataChanged(PropertyValue propertyValue);

    Map<Integer, DpWatcher> getEntries();

    List<PropertyRecord> getList(String str);

    void put(String str, PropertyRecord propertyRecord);

    void putRecords(List<PropertyRecord> list);

    void removeAll(Collection collection);

    void removeByNames(Collection<String> collection);

    void removeById(String str);

    void removeIds(Collection<String> collection);

    void removeByKeys(Collection<String> collection);

    int size();

    void putValue(String str, Object obj);

    void update(String str, PropertyValue propertyValue, PropertyListener propertyListener);
}

/*
 * Declares card storage with memory and disk tiers, lookup by string key, card-based resolving,
 * and calls to evict and clear.
 */
package com.huawei.fastapp;

public interface CardStorage {
    void clearAll();

    void clearMemory();

    void evictFromMemory(String key);

    QuickCardBean getFromMemory(String cardId);

    boolean hasCache(String providerName);

    QuickCardBean loadFromDisk(String cardId);

    void putInMemory(QuickCardBean card);

    void remove(String key);

    QuickCardBean resolveCard(QuickCardBean key);

    void saveToDisk(QuickCardBean card);

}

package com.huawei.fastapp;

public interface CardStorage {
    void clearAll();

    void clearMemory();

    void evictFromMemory(String arg0);

    Object getFromMemory(String arg0);

    boolean hasCache(String arg0);

    QuickCardBean loadFromDisk(String arg0);

    void putInMemory(QuickCardBean arg0);

    void remove(String arg0);

    QuickCardBean resolveCard(QuickCardBean arg0);

    void saveToDisk(QuickCardBean arg0);

}

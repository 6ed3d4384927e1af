/*
 * Process-wide singleton that keeps, per DataGroup, the DataGroupConfig built for it, and resolves
 * an ActionEvent to the ProviderRegistry of its group's cached config. buildCard does not cache
 * its result, so a caller must store the config with cacheEntry before getCardFromData can find
 * it.
 */
package com.huawei.fastapp;

import com.huawei.flexiblelayout.data.ActionEvent;
import com.huawei.flexiblelayout.data.LayoutData;
import com.huawei.flexiblelayout.data.DataGroup;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Card from data.
 */
public class CardRegistry {
    private static final CardRegistry INSTANCE = new CardRegistry();
    /**
     * WeakHashMap lets an entry vanish once its DataGroup key is no longer strongly reachable
     * elsewhere, so lookups can return null after a group is discarded.
     */
    private Map<DataGroup, DataGroupConfig> cache = new WeakHashMap<DataGroup, DataGroupConfig>();
    private String appId;

    /**
     * get instance.
     *
     * @return CardRegistry
     */
    public static CardRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * build Card.
     *
     * @param configParser configParser
     * @param uri uri
     * @return Card
     */
    public DataGroupConfig buildCard(ConfigParser configParser, String uri) {
        // appId is read when the card is built, so setAppId must run first for the id to be
        // appended before the uri.
        return new DataGroupConfig.Builder(configParser).append(appId).append(uri).build();
    }

    /**
     * get Card From Data.
     *
     * @param event event
     * @return Card
     */
    public ProviderRegistry getCardFromData(ActionEvent event) {
        DataGroup eventsData = LayoutData.from(event);
        DataGroupConfig entry = null;
        if (eventsData != null) {
            entry = getInstance().getCachedEntry(eventsData);
            if (entry != null) {
                return entry.getProviderRegistry();
            }
        }
        // Reached when the event yields no DataGroup or that group has no cached config.
        return null;
    }

    public DataGroupConfig getCachedEntry(DataGroup key) {
        return cache.get(key);
    }

    public void cacheEntry(DataGroup key, DataGroupConfig entry) {
        cache.put(key, entry);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}

package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * PackageName：com.huawei.fastapp
 * Description：local cache.
 */
public class MemoryCardCache
{
    /**
     * Static, so every instance shares one cache and one lock.
     */
    private static final Map<String, QuickCardBean> cache = new HashMap<>(6);

    private static final byte[] lock = {};

    /**
     * Return the cached card info, or a new empty one if none is cached.
     *
     *@param cardId cardId
     * @return QuickCardBean
     */
    @NonNull
    public QuickCardBean get(@NonNull String cardId)
    {
        synchronized (lock)
        {
            QuickCardBean cardInfo = cache.get(cardId);
            // A miss returns a new bean that is not stored. Use contains() to tell a miss from a
            // cached entry.
            return cardInfo == null ? new QuickCardBean() : cardInfo;
        }
    }

    public boolean contains(@NonNull String cardId)
    {
        synchronized (lock)
        {
            return cache.containsKey((cardId));
        }
    }

    /**
     * Add card info to cache.
     *
     *@param cardInfo card info
     */
    public void put(@NonNull QuickCardBean cardInfo)
    {
        synchronized (lock)
        {
            // Keyed by the bean's card id, so a later put with the same id replaces the entry.
            cache.put(cardInfo.getCardId(), cardInfo);
        }
    }

    public void remove(@NonNull String cardId)
    {
        synchronized (lock)
        {
            cache.remove(cardId);
        }
    }

    /**
     * Clear the cache.
     */
    public void clear()
    {
        synchronized (lock)
        {
            cache.clear();
        }
    }
}

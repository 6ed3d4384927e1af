package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the card instances created for cached views, so they can all be destroyed with the screen
 * that owns them.
 */
public class ViewCacheManager {
    private static ViewCacheManager sInstance;

    private final List<FastCardInstance> cards = new ArrayList<>();

    public ViewCacheManager() {
    }

    public static synchronized ViewCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new ViewCacheManager();
        }
        return sInstance;
    }

    public synchronized void addCard(FastCardInstance card) {
        if (card != null && !cards.contains(card)) {
            cards.add(card);
        }
    }

    /**
     * Destroys and forgets the kept card whose instance id is cardKey.
     */
    public void removeCard(String cardKey) {
        FastCardInstance removed = null;
        synchronized (this) {
            for (FastCardInstance card : cards) {
                if (card.getInstanceId() != null && card.getInstanceId().equals(cardKey)) {
                    removed = card;
                    break;
                }
            }
            cards.remove(removed);
        }
        if (removed != null) {
            removed.destroy();
        }
    }

    /**
     * Destroys every kept card and forgets them.
     */
    public void destroyAll() {
        List<FastCardInstance> toDestroy;
        synchronized (this) {
            toDestroy = new ArrayList<>(cards);
            cards.clear();
        }
        for (FastCardInstance card : toDestroy) {
            card.destroy();
        }
    }
}

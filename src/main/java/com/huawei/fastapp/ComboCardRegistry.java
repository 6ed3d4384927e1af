/*
 * Parses JSON card layouts into flex layout container nodes and registers them with the layout
 * engine. A named card whose parsed name has a non-empty second part is also cached as a combo
 * card, keyed by entry name. The cache is only touched under a lock, while registration goes
 * straight to the engine. The string entry points reject empty input and log JSON parse failures
 * instead of throwing.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.flexiblelayout.FlexibleLayoutEngine;
import com.huawei.flexiblelayout.data.FlexData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * assemble cards to flex layout.
 */
class ComboCardRegistry {
    private static final String TAG = "ComboCardRegistry";

    private final FlexibleLayoutEngine flexLayout;
    private final CardLayoutParser cardParser;

    // key is card entry name, not custom name.
    private final Map<String, ComboCard> cards;
    /**
     * Guards every read and write of cards.
     */
    private final Object lock;

    ComboCardRegistry(@NonNull final FlexibleLayoutEngine flexibleLayoutEngine) {
        flexLayout = flexibleLayoutEngine;
        cardParser = new CardLayoutParser(flexLayout);

        cards = new HashMap<>();
        lock = new Object();
    }

    /**
     * If the parser returns null, nothing is cached or registered.
     */
    private void parseAndRegisterCard(@NonNull final String name, @NonNull final JSONObject layout) {
        final FlexData.ContainerNode parsedCard = cardParser.parseCard(layout);
        if (parsedCard != null) {
            String[] names = CardNameParser.parse(name);
            if (!TextUtils.isEmpty(names[1])) {
                ComboCard card = ComboCard.Builder.create(names[1])
                        .setType("combo")
                        .build();

                // Caches only when the card built from the second name part reproduces the full
                // name; otherwise it warns, but the layout is still registered below.
                if (name.equals(card.getName())) {
                    cacheCard(card);
                } else {
                    LogDispatcher.warn(TAG, "The card name format is incorrect, name: '" + name + "'.");
                }
            }
            // The node carries the full name passed in, not the parsed part.
            parsedCard.setName(name);
            flexLayout.register(parsedCard);
        }
    }

    /**
     * Registers a layout without a name, so nothing is cached.
     */
    private void registerLayoutObject(@NonNull final JSONObject layout) {
        final FlexData.ContainerNode parsedCard = cardParser.parseCard(layout);
        if (parsedCard != null) {
            flexLayout.register(parsedCard);
        }
    }

    /**
     * A card with the same entry name is replaced only by a strictly higher version, e.g. cached
     * version 2 with new version 2 keeps the cached card.
     */
    private void cacheCard(final ComboCard card) {
        synchronized (lock) {
            final ComboCard cachedCard = cards.get(card.getEntryName());
            // keep the cached card unless the new one has a higher version
            if (cachedCard != null && card.getVersion() <= cachedCard.getVersion()) {
                return;
            }

            card.setData(null); // not kept in the cache.
            cards.put(card.getEntryName(), card);
        }
    }

    // 从缓存中获取Card，name为card entry，不是自定义名称
    ComboCard getCard(final String name) {
        synchronized (lock) {
            return cards.get(name);
        }
    }

    void registerLayout(final String layout) {
        if (TextUtils.isEmpty(layout)) {
            LogDispatcher.error(TAG, "layout must not be null or empty.");
            return;
        }

        try {
            registerLayoutObject(new JSONObject(layout));
        } catch (JSONException e) {
            LogDispatcher.error(TAG, "Failed to new JSONObject from the string.");
        }
    }

    void registerCard(final String name, final String layout) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(layout)) {
            LogDispatcher.error(TAG, "name or layout must not be null or empty.");
            return;
        }

        try {
            parseAndRegisterCard(name, new JSONObject(layout));
        } catch (JSONException e) {
            LogDispatcher.error(TAG, "Failed to new JSONObject from the string.");
        }
    }

}

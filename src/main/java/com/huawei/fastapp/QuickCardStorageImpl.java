/*
 * Two-level card store that puts an in-memory MemoryCardCache in front of the QuickCardDatabase
 * singleton. resolveCard looks in memory, then on disk, and copies a disk hit into memory; when
 * both levels miss it returns a new empty QuickCardBean instead of null. Removal parses the key
 * into a card id and deletes from a level only when CardUriParser says the stored card is the card
 * the key describes. Cards enter memory only through putInMemory, which also attaches their parsed
 * JSON content.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;

public class QuickCardStorageImpl implements CardStorage {
    private static final String TAG = "QuickCardStorage";

    private final QuickCardDatabase diskStore;

    private final MemoryCardCache memoryCache;

    public QuickCardStorageImpl(@NonNull Context context) {
        // The database singleton receives the application context, not the caller's context.
        diskStore = QuickCardDatabase.getInstance(context.getApplicationContext());
        memoryCache = new MemoryCardCache();
    }

    @Override
    public void evictFromMemory(String key) {
        // Only memory is affected: an entry cached under this id stays when it is not the card the
        // key describes.
        QuickCardBean quickCard = CardUriParser.parseKey(key);
        QuickCardBean cached = memoryCache.get(quickCard.getCardId());
        if (!CardUriParser.isSameCard(quickCard, cached)) {
            return;
        }
        memoryCache.remove(quickCard.getCardId());
    }

    /**
     * use key to find from cache, if use providerName find from cache
     *
     * @param key QuickCardBean
     * @return QuickCardBean
     */
    @Override
    @NonNull
    public QuickCardBean resolveCard(@NonNull QuickCardBean key) {
        // 使用当前cardId从缓存中查找，先直接从内存中找
        String cardId = key.getCardId();
        QuickCardBean card = getFromMemory(cardId);
        // A cached card is used only when CardUriParser.isCacheHit accepts it for this key;
        // otherwise the lookup moves on to the next level.
        if (CardUriParser.isCacheHit(key, card)) {
            return card;
        }

        // 检查磁盘缓存
        card = loadFromDisk(cardId);
        if (CardUriParser.isCacheHit(key, card)) {
            //放到内存缓存里
            putInMemory(card);
            return card;
        }

        // 查找不到，创建一个新的缓存
        return new QuickCardBean();
    }

    /**
     * loadFromDisk
     *
     * @param cardId String
     * @return QuickCardBean
     */
    @Override
    @NonNull
    public QuickCardBean loadFromDisk(@NonNull String cardId) {
        return diskStore.getCard(cardId);
    }

    /**
     * clearMemory
     */
    @Override
    public void clearMemory() {
        memoryCache.clear();
    }

    /**
     * saveToDisk
     *
     * @param card QuickCardBean
     */
    @Override
    public void saveToDisk(@NonNull QuickCardBean card) {
        diskStore.saveCard(card);
    }

    /**
     * getFromMemory
     *
     * @param cardId String
     * @return QuickCardBean
     */
    @Override
    @NonNull
    public QuickCardBean getFromMemory(@NonNull String cardId) {
        return memoryCache.get(cardId);
    }

    @Override
    public void clearAll() {
        memoryCache.clear();
        diskStore.deleteAllCards();
    }

    @Override
    public void putInMemory(@NonNull QuickCardBean card) {
        // Cards with empty content are never cached. Content that fails to parse is still cached,
        // only without jsonContent set.
        if (TextUtils.isEmpty(card.getContent())) {
            return;
        }

        try {
            JSONObject jsonContent = JSON.parseObject(card.getContent());
            card.setJsonContent(jsonContent);
        } catch (JSONException e) {
            FastLogUtils.w(TAG, "cache card, parse card content exception.");
        }

        memoryCache.put(card);
    }

    /**
     * hasCache
     *
     * @param providerName String
     * @return boolean
     */
    @Override
    public boolean hasCache(@NonNull String providerName) {
        // Consults only the memory cache, not the disk store.
        return memoryCache.contains(providerName);
    }

    /**
     * clearCache
     *
     * @param key String
     */
    @Override
    public void remove(@NonNull String key) {
        // Memory and disk are checked separately, so a matching copy on one level is deleted even
        // when the other level holds a different card.
        QuickCardBean quickCard = CardUriParser.parseKey(key);
        QuickCardBean cached = memoryCache.get(quickCard.getCardId());
        if (CardUriParser.isSameCard(quickCard, cached)) {
            memoryCache.remove(quickCard.getCardId());
        }

        cached = diskStore.getCard(quickCard.getCardId());
        if (CardUriParser.isSameCard(quickCard, cached)) {
            diskStore.deleteCard(quickCard.getCardId());
        }
    }
}

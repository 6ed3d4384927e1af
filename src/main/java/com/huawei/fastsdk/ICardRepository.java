package com.huawei.fastsdk;

import android.util.Pair;

import androidx.annotation.NonNull;

/**
 * Local store of quick cards: download, preload, query and remove cards.
 */
public interface ICardRepository {
    void clearMemory();

    /**
     * Downloads a card; the pair holds the result code and a message.
     */
    Pair<Integer, String> downloadCard(@NonNull String url);

    boolean hasCache(String url);

    boolean hasCard(String url);

    int preloadCard(@NonNull String url);

    void removeAllCard();

    void removeCard(String cardId);

    void removeMemoryCard(String cardId);

    void setCardThreshold(int threshold);
}

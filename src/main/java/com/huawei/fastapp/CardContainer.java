/*
 * Declares a collection of cards keyed by string id, with lookup, add, replace, removal of one or
 * all, and listing of ids or cards.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface CardContainer {

    boolean hasCard(@NonNull String cardId);

    @Nullable
    LocalCardInfo replaceCard(@NonNull LocalCardInfo card);

    void addCard(@NonNull LocalCardInfo card);

    void removeCard(@NonNull String cardId);

    void removeAllCard();

    @NonNull
    List<String> getCardIds();

    @NonNull
    List<CardInfo> getCards();

}

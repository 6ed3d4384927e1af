package com.huawei.fastapp;

/**
 * Card query interface.
 *
 */
public interface CardQueryService {
    /**
     * Query the card list.
     *
     * @param isLogin whether the user is logged in
     * @return Card list information.
     */
    Task3<CardInfo> queryCards(boolean isLogin);

    /**
     * Query fast app card.
     *
     * @return Card information.
     */
    Task3<CardInfo> queryAllCards();
}

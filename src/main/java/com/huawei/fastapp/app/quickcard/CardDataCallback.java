package com.huawei.fastapp.app.quickcard;

/**
 * QuickCardRunnerActivity ignores null and renders on the UI thread.
 */
public interface CardDataCallback {

    /**
     * Delivers card data.
     * @param cardData the card data
     */
    void onCardData(CardData cardData);
}

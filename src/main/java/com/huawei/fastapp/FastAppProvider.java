package com.huawei.fastapp;

/**
 * Gives the flexible layout loader the cards of the types it supports, by card name.
 */
public interface FastAppProvider {
    /**
     * Receives a loaded card (null when there is none) with the xpath it was asked for.
     */
    interface LoadCardCallback {
        void onResult(String xpath, ComboCard card);
    }

    ComboCard getCard(String cardName, String xpath);

    String[] getSupportedTypes();

    void loadCard(String cardName, String xpath, FastAppProvider.LoadCardCallback callback);

}

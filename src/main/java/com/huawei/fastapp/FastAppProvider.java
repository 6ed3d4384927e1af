package com.huawei.fastapp;

/**
 * Gives the flexible layout loader the cards of the types it supports, by card name.
 */
public interface FastAppProvider {
    /**
     * Receives a loaded card (null when there is none) with the xpath it was asked for.
     */
    interface Callback2 {
        void onResult(String xpath, ComboCard card);
    }

    ComboCard getCard(String arg0, String arg1);

    String[] getSupportedTypes();

    void loadCard(String arg0, String arg1, FastAppProvider.Callback2 arg2);

}

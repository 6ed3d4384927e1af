package com.huawei.fastapp;

import com.huawei.flexiblelayout.FlexibleLayoutEngine;

/**
 * Gives the flexible layout the quick cards installed in the card cache, by their uri.
 */
public class QuickCardProvider implements FastAppProvider {
    public static final String TYPE_QUICK_CARD = "quickcard";

    public QuickCardProvider() {
    }

    private static QuickCardProvider sInstance;

    public static synchronized QuickCardProvider getInstance(FlexibleLayoutEngine engine) {
        if (sInstance == null) {
            sInstance = new QuickCardProvider();
        }
        return sInstance;
    }

    /**
     * The installed card with this uri, or null when it is not installed.
     */
    @Override
    public ComboCard getCard(String cardName, String xpath) {
        if (cardName == null || !AppCacheManager.getInstance().getCallbackCache().contains(cardName)) {
            return null;
        }
        return new ComboCard.Builder().setName(cardName).setType(TYPE_QUICK_CARD).build();
    }

    @Override
    public String[] getSupportedTypes() {
        return new String[]{TYPE_QUICK_CARD};
    }

    @Override
    public void loadCard(String cardName, String xpath, FastAppProvider.LoadCardCallback callback) {
        callback.onResult(xpath, getCard(cardName, xpath));
    }

}

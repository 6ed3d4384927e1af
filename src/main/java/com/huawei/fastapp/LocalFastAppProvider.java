/*
 * Single shared provider of local cards. getCard answers only when xpath is empty: for names
 * CardTypeChecker marks as combo it builds a card of type "combo", and otherwise it asks its
 * ComboCardRegistry. addDirectory and addMapping fill that registry.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class LocalFastAppProvider implements FastAppProvider {

    public static final String TYPE_LOCAL = "local";
    private final ComboCardRegistry delegate;
    private static volatile LocalFastAppProvider instance;

    protected LocalFastAppProvider(@NonNull com.huawei.flexiblelayout.FlexibleLayoutEngine engine) {
        this.delegate = new ComboCardRegistry(engine);
    }

    /**
     * Double-checked creation over the volatile field; the engine is used only by the first
     * successful call, and later calls return that instance whatever engine they pass.
     */
    public static LocalFastAppProvider getInstance(com.huawei.flexiblelayout.FlexibleLayoutEngine engine) {
        if (instance == null) {
            synchronized (LocalFastAppProvider.class) {
                if (instance == null) {
                    instance = new LocalFastAppProvider(engine);
                }
            }
        }
        return instance;
    }

    @Override
    public ComboCard getCard(@NonNull String cardName, @Nullable String xpath) {
        if (!TextUtils.isEmpty(xpath)) {
            return null;
        }
        if (CardTypeChecker.isComboCard(cardName)) {
            return new ComboCard.Builder().setName(cardName).setType("combo").build();
        }
        return delegate.getCard(cardName);
    }

    @Override
    public void loadCard(@NonNull String cardName, String xpath, FastAppProvider.LoadCardCallback callback) {
        // Calls back at once on the caller's thread, with the same possibly null card that getCard
        // returns.
        callback.onResult(xpath, getCard(cardName, xpath));
    }

    @NonNull
    @Override
    public String[] getSupportedTypes() {
        return new String[]{TYPE_LOCAL};
    }

    public FastAppProvider addDirectory(@NonNull String path) {
        delegate.registerLayout(path);
        return this;
    }

    public FastAppProvider addMapping(@NonNull String comboName, @NonNull String layoutName) {
        delegate.registerCard(comboName, layoutName);
        return this;
    }
}

// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.consent.ConsentStorage, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ads.consent;

import android.content.Context;

public class ConsentStorage {
    private static final ConsentStorage INSTANCE = new ConsentStorage();

    public static ConsentStorage getInstance(Context a0) {
        return INSTANCE;
    }

    public boolean isWithinSyncTime(String a0) {
        return false;
    }

    public int getConsentStatus(String a0) {
        return 0;
    }

    public int getServerConsentStatus(String a0) {
        return 0;
    }

    public boolean getSyncTimestamp(String a0) {
        return false;
    }

    public void saveConsentedProviders(Object a0, String a1) {
    }

    public void saveConsentedProviders(String a0, String a1) {
    }
}

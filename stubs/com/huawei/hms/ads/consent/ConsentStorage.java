// Stands in for the maker's ads consent SDK (com.huawei.hms.ads.consent): ConsentStorage, the consent state kept per app in SharedPreferences.
package com.huawei.hms.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentStorage {
    private static ConsentStorage instance;

    private final SharedPreferences prefs;

    private ConsentStorage(Context context) {
        this.prefs = context.getSharedPreferences("hms_consent", Context.MODE_PRIVATE);
    }

    public static synchronized ConsentStorage getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentStorage(context.getApplicationContext() == null ? context : context.getApplicationContext());
        }
        return instance;
    }

    public int getConsentStatus(String pkg) {
        return prefs.getInt("consent_status_" + pkg, 2);
    }

    public void saveConsentStatus(int status, String pkg) {
        prefs.edit().putInt("consent_status_" + pkg, status).apply();
    }

    public int getServerConsentStatus(String pkg) {
        return prefs.getInt("server_consent_status_" + pkg, -1);
    }

    public void saveServerConsentStatus(String pkg, int status) {
        prefs.edit().putInt("server_consent_status_" + pkg, status).apply();
    }

    public long getSyncTimestamp(String pkg) {
        return prefs.getLong("sync_time_" + pkg, 0L);
    }

    public void saveSyncTimestamp(String pkg, Long timestamp) {
        prefs.edit().putLong("sync_time_" + pkg, timestamp == null ? 0L : timestamp).apply();
    }

    /** Whether the last sync is less than a day old. */
    public boolean isWithinSyncTime(String pkg) {
        return System.currentTimeMillis() - getSyncTimestamp(pkg) < 24L * 60 * 60 * 1000;
    }

    public void saveAdProviderIds(String pkg, String ids) {
        prefs.edit().putString("ad_provider_ids_" + pkg, ids).apply();
    }

    public void saveConsentedProviders(String providers, String pkg) {
        prefs.edit().putString("consented_providers_" + pkg, providers).apply();
    }

    public String getConsentCache(String pkg) {
        return prefs.getString("consent_cache_" + pkg, null);
    }

    public void saveConsentCache(String cache, String pkg) {
        prefs.edit().putString("consent_cache_" + pkg, cache).apply();
    }

    public void saveUnderAgeOfPromise(boolean underAge, String pkg) {
        prefs.edit().putBoolean("under_age_" + pkg, underAge).apply();
    }
}

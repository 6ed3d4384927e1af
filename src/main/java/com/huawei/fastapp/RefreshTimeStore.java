/*
 * Lazily created singleton over the SecurePreferences store "refresh_time_sp", built under LOCK so
 * concurrent first calls share one instance; KEY_REFRESH_TIME names its entry.
 */
package com.huawei.fastapp;

public class RefreshTimeStore extends SecurePreferences {
    public static final String KEY_REFRESH_TIME = "refresh_time";
    private static final String PREFS_NAME = "refresh_time_sp";
    private static RefreshTimeStore sInstance;
    private static final Object LOCK = new Object();

    public RefreshTimeStore() {
        super(PREFS_NAME);
    }

    public static RefreshTimeStore getInstance() {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new RefreshTimeStore();
            }
            return sInstance;
        }
    }
}

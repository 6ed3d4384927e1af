/*
 * Provides one process-wide SecurePreferences instance opened under the name "usercache". Creation
 * is guarded by LOCK so that concurrent first calls build a single object. The protected constants
 * are key names and numeric markers for subclasses and are not read here.
 */
package com.huawei.fastapp;

public class UserCache extends SecurePreferences {
    protected static final int STORE_TYPE_TWO = 2;

    protected static final int STORE_TYPE_ONE = 1;

    protected static final int STORE_VERSION_TWO = 2;

    protected static final String VALUE_KEY = "us_value";

    protected static final String VERSION_KEY = "us_version";

    /**
     * The zero-length array serves only as the monitor for instance creation.
     */
    private static final byte[] LOCK = new byte[0];

    private static final String CACHE_NAME = "usercache";

    private static UserCache instance;

    private UserCache() {
        super(CACHE_NAME);
    }

    /**
     * Returns the shared instance.
     *
     * @return UserCache
     */
    public static UserCache getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new UserCache();
            }
        }
        return instance;
    }
}

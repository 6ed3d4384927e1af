/*
 * Singleton preferences store, opened under CACHE_NAME, that holds the cached user session and its
 * format version. The key and version constants are protected so that UserSessionCacheUtil, in the
 * same package, can read and write them. Creation happens under the byte-array lock.
 */
package app.account.cache;

import app.storage.SharedPreferencesWrapper;

public class UserCache extends SharedPreferencesWrapper {

    /**
     * us_value : 缓存的用户会话信息
     */
    protected static final String KEY_VALUE = "us_value";
    /**
     * us_version：version number
     */
    protected static final String KEY_VERSION = "us_version";

    /**
     * 当前使用的版本号
     */
    protected static final int CACHE_VERSION = 1;

    private static final String CACHE_NAME = "usercache";

    private static UserCache instance;

    private static final byte[] lock = new byte[0];

    public static UserCache getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new UserCache();
            }
            return instance;
        }
    }

    private UserCache() {
        super(CACHE_NAME);
    }
}

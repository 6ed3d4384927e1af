/*
 * Saves the user session as JSON through UserCache's secret-string methods and restores it at most
 * once per process. loadUserCache first deletes legacy keys from IsFlagStore. It then checks the
 * stored version, parses the JSON into a new UserSession and loads it into the shared instance. A
 * version mismatch, an empty value or a parse failure removes the cached value instead.
 * cacheUserSession writes the cache and removeUserCache clears it.
 */
package app.account.cache;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appmarket.sdk.log.HiAppLogger;

import org.json.JSONException;
import org.json.JSONObject;

import app.storage.IsFlagStore;

public class UserSessionCacheUtil {

    private static final String TAG = "UserSessionCacheUtil";

    private static final String PRE_ENCRYPT_PREFIX = "preEncryptStr_";

    /**
     * Set only at the end of a load that did not return on a version mismatch, so after a mismatch
     * a later call runs the whole load again.
     */
    private static boolean initialized;

    /**
     * 缓存用户会话信息
     * @param ps 缓存的会话信息
     */
    public static void cacheUserSession(UserSession ps) {
        // A null session is ignored, leaving any existing cache as it was.
        if (ps != null) {
            try {
                String s = ps.toJson();
                // 1 equals CACHE_VERSION, which loadUserCache requires before it reads the value.
                UserCache.getInstance().putInt(UserCache.KEY_VERSION, 1);
                UserCache.getInstance().putSecretString(UserCache.KEY_VALUE, s);
                HiAppLogger.error(TAG, "cache UserInfo");
            } catch (IllegalAccessException e) {
                HiAppLogger.warn2(TAG, "cache user session failed IllegalAccessException");
            }
        }
    }

    /**
     * 移除用户信息缓存
     */
    public static void removeUserCache() {
        // Only the value key is removed; the version entry stays.
        UserCache.getInstance().remove(UserCache.KEY_VALUE);
        HiAppLogger.error(TAG, "Remove user cache.");
    }

    /**
     * 加载用户信息缓存
     */
    public static void loadUserCache() {
        if (initialized) {
            return;
        }

        // 删除老版本cache
        boolean dirty = false;
        IsFlagStore st = IsFlagStore.getInstance();
        // Legacy keys are removed in two groups, plain and with the preEncryptStr_ prefix, each
        // triggered by its token key; commit runs once, and only if something was removed.
        if (st.contains("cacheServiceToken")) {
            st.remove("cacheServiceToken");
            st.remove("cacheAuthAccount");
            st.remove("cacheDeviceType");
            dirty = true;
        }
        if (st.contains(PRE_ENCRYPT_PREFIX + "cacheServiceToken")) {
            st.remove(PRE_ENCRYPT_PREFIX + "cacheServiceToken");
            st.remove(PRE_ENCRYPT_PREFIX + "cacheAuthAccount");
            st.remove(PRE_ENCRYPT_PREFIX + "cacheDeviceType");
            dirty = true;
        }
        if (dirty) {
            st.commit();
            HiAppLogger.error(TAG, "Delete old version's cache.");
        }

        if (!UserCache.getInstance().contains(UserCache.KEY_VALUE)) {
            HiAppLogger.error(TAG, "NO user cache.");
        } else {
            // -1 stands for a missing version, so a value stored without a version also counts as
            // a mismatch and is discarded.
            int version = UserCache.getInstance().getInt(UserCache.KEY_VERSION, -1);
            if (version != UserCache.CACHE_VERSION) {
                HiAppLogger.error(TAG, "cache version mismatch:" + version + "-" +UserCache.CACHE_VERSION);
                UserSessionCacheUtil.removeUserCache();
                return;
            }
            String value = UserCache.getInstance().getSecretString(UserCache.KEY_VALUE, "");
            if (!TextUtils.isEmpty(value)) {
                try {
                    // Every parse or reflection failure drops the cached value, so a later load
                    // does not parse the same bad data again.
                    JSONObject res = new JSONObject(value);
                    UserSession ps = new UserSession();
                    ps.fromJson(res);
                    UserSession.getInstance().loadCache(ps);
                } catch (JSONException e) {
                    HiAppLogger.warn2(TAG, "loadUserCache error JSONException");
                    UserSessionCacheUtil.removeUserCache();
                } catch (IllegalArgumentException e) {
                    HiAppLogger.warn2(TAG, "loadUserCache error IllegalArgumentException");
                    UserSessionCacheUtil.removeUserCache();
                } catch (IllegalAccessException e) {
                    HiAppLogger.warn2(TAG, "loadUserCache error IllegalAccessException");
                    UserSessionCacheUtil.removeUserCache();
                } catch (InstantiationException e) {
                    HiAppLogger.warn2(TAG, "loadUserCache error InstantiationException");
                    UserSessionCacheUtil.removeUserCache();
                } catch (ClassNotFoundException e) {
                    HiAppLogger.warn2(TAG, "loadUserCache error ClassNotFoundException");
                    UserSessionCacheUtil.removeUserCache();
                }
            } else {
                HiAppLogger.warn2(TAG, "cache value is empty.");
                UserSessionCacheUtil.removeUserCache();
            }
        }
        initialized = true;
    }
}

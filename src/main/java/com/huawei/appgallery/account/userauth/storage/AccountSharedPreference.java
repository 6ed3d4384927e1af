/*
 * Keeps account session, token, site and user data in a named secure preference store and mirrors
 * each value in a field, so getters read memory. The single instance checks the stored cache
 * version when built: only a match with the current version loads the saved values; otherwise it
 * deletes the listed account files and leaves the fields at -1 or null. Setters write the field
 * and its key together, except openId and pseudoId, which live only in memory. Only cacheUserInfo
 * writes the version key, so a later start reloads the values only after a user has been cached.
 */
package com.huawei.appgallery.account.userauth.storage;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.account.userauth.AccountServiceLog;
import com.huawei.appgallery.account.userauth.impl.UserInfo;
import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.FileHelper;
import com.huawei.fastapp.SecurePreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSharedPreference extends SecurePreferences {

    private static final String ACCOUNT_CACHE = "ACCOUNT_CACHE";

    private static final String ACCOUNT_CACHE_VERSION = "ACCOUNT_VERSOIN";

    private static final String ACCOUNT_SESSION_ID = "ACCOUNT_SESSION_ID";

    private static final String SESSION_DUE_TIME = "SESSION_DUE_TIME";

    private static final String SESSION_VALIDITY_TIME = "SESSION_VALIDITY_TIME";

    private static final String TOKEN_VALIDITY_TIME = "TOKEN_VALIDITY_TIME";

    private static final String SITE_ID = "SITE_ID";

    private static final String TOKEN_DUE_TIME = "TOKEN_DUE_TIME";

    private static final String TAG = "AccountSP";

    private static AccountSharedPreference instance = null;

    private static final Object LOCK = new Object();

    /**
     * Only a stored version equal to this lets the constructor load the cache.
     */
    private static final int ACCOUNT_CURRENT_VERSION = 1;

    // Account files deleted when the stored cache version does not match the current one
    private static final List<String> ADVANCED_FILE_NAMES = new ArrayList<String>(){
        {
            // Runs once when the class is first loaded, so AppEnvironment must already hold a
            // context by then.
            String PACKAGE_NAME = AppEnvironment.getInstance().getContext().getPackageName();
            add("data/data/" + PACKAGE_NAME + "/shared_prefs/HwAccount.xml");
            add("data/data/" + PACKAGE_NAME + "/files/Log/hwid_advanced_log.txt");
            add("data/data/" + PACKAGE_NAME + "/files/accounts.xml");
        }
    };

    /**
     * Epoch milliseconds. -1 means loadCache never ran; loadCache sets 0 when the key is absent.
     */
    private long mTokenDueTime = -1;

    private String mSiteId;

    private long mSessionDueTime = -1;

    private String mSessionId = null;

    private int mSessionValidityTime = -1;

    private int mTokenValidityTime = -1;

    private String openId;

    private String pseudoId;

    private UserInfo mUserInfo;

    /**
     * A failed delete is logged and the loop goes on, so one stuck file does not keep the others.
     */
    private void deleteInvalidCacheFiles() {
        for (String fileName : ADVANCED_FILE_NAMES) {
            File file = new File(fileName);
            if (!FileHelper.deleteFile(file)) {
                AccountServiceLog.LOG.e(TAG, "delete cache file error, file name is: " + fileName);
            }
        }
    }

    public static AccountSharedPreference getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new AccountSharedPreference();
                }
            }
        }
        return instance;
    }

    private AccountSharedPreference() {
        super("UserAuth.DataStorage");
        // A missing version key reads as 0, which never matches, so an unversioned store counts as
        // stale.
        int version = getInt(ACCOUNT_CACHE_VERSION, 0);
        if (ACCOUNT_CURRENT_VERSION == version) {
            loadCache();
        } else {
            deleteInvalidCacheFiles();
            AccountServiceLog.LOG.i(TAG, "version unfit:" + version);
        }
    }

    /**
     * Each read uses 0 or an empty string as its default, and the fields take these values when a
     * key is absent.
     */
    private void loadCache() {
        mTokenDueTime = getLong(TOKEN_DUE_TIME, 0);
        mSessionDueTime = getLong(SESSION_DUE_TIME, 0);
        mSessionId = getSecretString(ACCOUNT_SESSION_ID, "");
        mTokenValidityTime = getInt(TOKEN_VALIDITY_TIME, 0);
        mSessionValidityTime = getInt(SESSION_VALIDITY_TIME, 0);
        mSiteId = getString(SITE_ID, "");
        loadCacheUserInfo();
    }

    /**
     * The new UserInfo is assigned only after fromJson succeeds, so a failure leaves the previous
     * value in place. Each caught failure calls clear(), which runs loadCache and so re-enters
     * this method against the cleared store.
     */
    private void loadCacheUserInfo() {
        String cacheUserSessionStr = getSecretString(ACCOUNT_CACHE, "");
        if (!TextUtils.isEmpty(cacheUserSessionStr)) {
            try {
                JSONObject jsonObject = new JSONObject(cacheUserSessionStr);
                UserInfo userInfo = new UserInfo();
                userInfo.fromJson(jsonObject);
                mUserInfo = userInfo;
            } catch (JSONException e) {
                AccountServiceLog.LOG.e(TAG, "cacheUserSessionStr error JSONException");
                clear();
            } catch (IllegalArgumentException e) {
                AccountServiceLog.LOG.e(TAG, "cacheUserSessionStr error IllegalArgumentException");
                clear();
            } catch (IllegalAccessException e) {
                AccountServiceLog.LOG.e(TAG, "cacheUserSessionStr error IllegalAccessException");
                clear();
            } catch (InstantiationException e) {
                AccountServiceLog.LOG.e(TAG, "cacheUserSessionStr error InstantiationException");
                clear();
            } catch (ClassNotFoundException e) {
                AccountServiceLog.LOG.e(TAG, "cacheUserSessionStr error ClassNotFoundException");
                clear();
            }
        } else {
            mUserInfo = null;
        }
    }

    /**
     * toJson runs before anything is written, so if it throws, the store and the field keep their
     * old values. After success the version key marks the cache as loadable on the next start.
     */
    public void cacheUserInfo(@NonNull UserInfo userInfo) {
        try {
            putSecretString(ACCOUNT_CACHE, userInfo.toJson());
            putInt(ACCOUNT_CACHE_VERSION, ACCOUNT_CURRENT_VERSION);
            mUserInfo = userInfo;
        } catch (IllegalAccessException e) {
            AccountServiceLog.LOG.e(TAG, "cache user failed");
        }
    }

    /**
     * Reloading after super.clear() keeps the fields in step with the store. openId and pseudoId
     * are not touched.
     */
    @Override
    public void clear() {
        super.clear();
        loadCache();
    }

    public String getOpenId() {
        return openId;
    }

    public String getPseudoId() {
        return pseudoId;
    }

    public long getSessionDueTime() {
        return mSessionDueTime;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public int getSessionValidityTime() {
        return mSessionValidityTime;
    }

    public String getSiteId() {
        return mSiteId;
    }

    public long getTokenDueTime() {
        return mTokenDueTime;
    }

    public int getTokenValidityTime() {
        return mTokenValidityTime;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPseudoId(String pseudoId) {
        this.pseudoId = pseudoId;
    }

    /**
     * Takes a lifetime in seconds and stores an absolute due time: for 3600 the field becomes now
     * plus 3,600,000 ms. The 1000L makes the product a long, so large second counts do not
     * overflow an int.
     */
    public void setSessionDueTime(int sessionDueTime) {
        this.mSessionDueTime = System.currentTimeMillis() + (sessionDueTime * 1000L);
        putLong(SESSION_DUE_TIME, mSessionDueTime);
    }

    public void setSessionId(String sessionId) {
        this.mSessionId = sessionId;
        putSecretString(ACCOUNT_SESSION_ID, sessionId);
    }

    public void setSessionValidityTime(int sessionValidityTime) {
        this.mSessionValidityTime = sessionValidityTime;
        putInt(SESSION_VALIDITY_TIME, sessionValidityTime);
    }

    public void setSiteId(String siteId) {
        this.mSiteId = siteId;
        putString(SITE_ID, siteId);
    }

    /**
     * Uses the same conversion as setSessionDueTime: 7200 seconds gives now plus 7,200,000 ms.
     */
    public void setTokenDueTime(int tokenDueTime) {
        this.mTokenDueTime = System.currentTimeMillis() + (tokenDueTime * 1000L);
        putLong(TOKEN_DUE_TIME, mTokenDueTime);
    }

    public void setTokenValidityTime(int tokenValidityTime) {
        this.mTokenValidityTime = tokenValidityTime;
        putInt(TOKEN_VALIDITY_TIME, tokenValidityTime);
    }
}

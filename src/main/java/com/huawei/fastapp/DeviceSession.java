/*
 * Process-wide singleton that keeps device and server settings in a SecurePreferences store named
 * "DeviceSessionV4" and derives key material on first use. Getters for keys and salts take the
 * shared LOCK, return a field cached for the process when present, otherwise read the stored
 * value, and generate and persist a new one only when nothing usable is stored. The sign key
 * follows one of two paths chosen by API level: a random work key wrapped under a keystore alias,
 * or a legacy secret and IV kept in preferences and run through the session cipher. Setters write
 * backup server addresses into ServerAddrConfig before persisting them, and setting the service
 * zone also sends a broadcast.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.appgallery.serverreqkit.api.bean.ServerAddrConfig;

import java.util.Set;

/**
 * This class use to save some data which would be use in whole app process when app over process died, the data will not lost
 */
public final class DeviceSession {
    /**
     * getSecretKey applies the same threshold of 32 characters as a literal.
     */
    public static final int MIN_SECRET_LENGTH = 32;
    private static final String KEY_STORE_BACKUP_URL = "appstore.client.storeBackupUrl.param";
    private static final String KEY_WAP_DOMAIN = "appstore.client.gameServerWapDomain.param.v1";
    private static final String KEY_UC_BACKUP_URL = "appstore.client.ucBackupUrl.param";
    private static final String KEY_SIGN_SECRET = "appstore.sign.secret.key.param";
    private static final String KEY_WORK_SECRET = "appstore.work.secret.key.param";
    private static final String KEY_WORK_IV = "appstore.work.iv.key.param";
    public static final String WORK_KEY_ALIAS = "com.huawei.appmarket_workkey_aes_alias";

    /**
     * 工作密钥存储：Android 6.0及以上设备，经KeyStore加密后保存
     */
    private static final String KEY_WORK_SECRET_KS = "appstore.work.secret.key.param.ks";

    /**
     * 工作密钥存储：Android 6.0以下设备
     */
    private static final String KEY_WORK_SECRET_EX = "appstore.work.secret.key.param.ex";
    private static final String KEY_WORK_IV_EX = "appstore.work.iv.key.param.ex";
    private static final String KEY_SECRET = "appstore.secret.key.param";
    private static final String KEY_SEED_SALT = "appstore.seed.salt.param";
    private static final String KEY_CLIENT_VERSION_CODE = "appstore.client.version.code.param";
    private static final String KEY_PAD_TYPE = "appstore.devic.is.pad.param";
    private static final String KEY_HMS_TRACK_ENABLE = "appstore.sign.hms.istrackenable";
    private static final String KEY_AES_IV = "appstore.aes.iv.param";
    private static final long INTERVAL_MILLIS = 120000L;
    private static final int SERVER_TYPE_STORE = 3;
    private static final int SERVER_TYPE_UC = 4;
    private static final String TAG = "ov";
    private static final int TYPE_PAD = 1;
    private static final String KEY_SERVICE_ZONE = "appstore.service.zone";
    /**
     * Created lazily inside getInstance under INSTANCE_LOCK, so only one instance exists per
     * process.
     */
    private static DeviceSession instance;
    /**
     * Shared monitor for the lazy caches of aesIv, seedSalt, secretKey, workKey and signKey.
     */
    private static final byte[] LOCK;
    private static final Object INSTANCE_LOCK = new Object();
    private final SecurePreferences preferences;
    private String aesIv;
    private String seedSalt;
    /**
     * Set to the current time only when getSecretKey generates a fresh secret, not when a stored
     * one is loaded.
     */
    private long secretKeyTime = 0L;
    private String secretKey = null;
    /**
     * -1 means not yet looked up; isPadDevice fills this and tabletFlag with 0 or 1 on first call.
     */
    private int padType = -1;
    private int tabletFlag = -1;
    private String serviceCountry = null;
    private String workKey = null;
    private String signKey = null;
    private String extraKey = null;

    static {
        LOCK = new byte[0];
    }

    private DeviceSession(Context context) {
        preferences = new SecurePreferences("DeviceSessionV4");
    }

    /**
     * Created once: 16 random bytes go through CipherKeyCrypto.decrypt with the session cipher and
     * the stored IV. The result is persisted and reused.
     */
    private String getExSecret() {
        // getExIv runs before the check so the stored IV exists, or is created, before it is
        // needed for a new secret.
        String secret = preferences.getString(KEY_WORK_SECRET_EX, null);
        byte[] iv = getExIv();
        // Generated only when nothing is stored; from then on the persisted value is returned
        // unchanged.
        if (TextUtils.isEmpty(secret)) {
            secret = com.huawei.secure.android.common.util.c.b(
                    CipherKeyCrypto.decrypt(CryptoUtils.randomBytes(16), SessionCipherProvider.getCipher(), iv));
            preferences.putString(KEY_WORK_SECRET_EX, secret);
        }
        return secret;
    }

    private byte[] getExIv() {
        String iv = preferences.getString(KEY_WORK_IV_EX, null);
        // The IV is kept as a 16-character random string and converted by c.c on every read, so
        // each caller gets the bytes of the same stored string.
        if (TextUtils.isEmpty(iv)) {
            iv = CryptoUtils.randomString(16);
            preferences.putString(KEY_WORK_IV_EX, iv);
        }
        return com.huawei.secure.android.common.util.c.c(iv);
    }

    public static DeviceSession getInstance() {
        synchronized (INSTANCE_LOCK) {
            if (instance == null) {
                // The application context is taken from AppContextHolder at the first call only,
                // so it must already be available by then.
                Context context = AppContextHolder.getInstance().getContext();
                instance = new DeviceSession(context);
            }
            return instance;
        }
    }

    public void setStoreBackupUrl(String back) {
        // Null or empty addresses are ignored, leaving both the live server address and the stored
        // value as they were.
        if (TextUtils.isEmpty(back)) {
            return;
        }
        try {
            ServerAddrConfig.getServerAddr("server.store").setBackupAddr(back);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(KEY_STORE_BACKUP_URL, back);
            editor.commit();
        } catch (Exception e) {
            AppLogger.warnLog("DeviceSession", "setStoreUrl error:" + e.toString());
        }
    }

    public void setUcBackupUrl(String back) {
        if (TextUtils.isEmpty(back)) {
            return;
        }
        // Unlike the store variant, this has no try/catch, so exceptions reach the caller.
        ServerAddrConfig.getServerAddr("server.uc").setBackupAddr(back);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_UC_BACKUP_URL, back);
        editor.commit();
    }

    public void setClientVersionCode(int versionCode) {
        preferences.edit().putInt(KEY_CLIENT_VERSION_CODE, versionCode).commit();
    }

    /**
     * 保存wap类别游戏服务器地址，集合为空时不保存
     *
     * @param domainSet wap类别游戏服务器地址集合
     */
    public void setWapDomains(Set<String> domainSet) {
        AppLogger.infoLog("ov", "setWapDomain, domainSet:" + domainSet);
        // A null or empty set leaves any previously stored domains in place.
        if (domainSet != null && !domainSet.isEmpty()) {
            preferences.putStringSet(KEY_WAP_DOMAIN, domainSet);
        }
    }

    @Deprecated
    public String getAesIv() {
        synchronized (LOCK) {
            // Lookup order is field, then preferences, then a newly generated and stored value, so
            // every later call returns the same IV.
            if (aesIv == null) {
                aesIv = preferences.getString(KEY_AES_IV, null);
                if (aesIv == null) {
                    aesIv = CodecUtil.encode(CryptoHelper.generateRandomBytes());
                    preferences.putString(KEY_AES_IV, aesIv);
                }
            }
            return aesIv;
        }
    }

    public int getDevicePadType() {
        return preferences.getInt(KEY_PAD_TYPE, 0);
    }

    public boolean isHmsTrackEnabled() {
        return preferences.getBoolean(KEY_HMS_TRACK_ENABLE, false);
    }

    public String getCachedServiceZone() {
        return serviceCountry;
    }

    @SuppressLint("TrulyRandom")
    public String getSecretKey() {
        synchronized (LOCK) {
            if (secretKey == null) {
                secretKey = preferences.getSecretString(KEY_SECRET, null);
                // A missing or too-short value is replaced; for example a stored 20-character
                // secret fails the 32 check, and generateSecret stores and returns a new one.
                if (secretKey == null || secretKey.length() < 32) {
                    secretKey = generateSecret(KEY_SECRET);
                    secretKeyTime = System.currentTimeMillis();
                }
            }
            return secretKey;
        }
    }

    @Deprecated
    public String getSeedSalt() {
        synchronized (LOCK) {
            if (seedSalt == null) {
                seedSalt = preferences.getString(KEY_SEED_SALT, null);
                if (seedSalt == null) {
                    seedSalt = CodecUtil.encode(CryptoUtils.randomBytes(8));
                    preferences.putString(KEY_SEED_SALT, seedSalt);
                }
            }
            return seedSalt;
        }
    }

    public String getServiceZone() {
        return preferences.getString(KEY_SERVICE_ZONE, "");
    }

    public String getStoreBackupUrl() {
        return preferences.getString(KEY_STORE_BACKUP_URL, "");
    }

    public String getUcBackupUrl() {
        return preferences.getString(KEY_UC_BACKUP_URL, "");
    }

    public int getClientVersionCode() {
        // -1 signals that no version code was ever stored.
        return preferences.getInt(KEY_CLIENT_VERSION_CODE, -1);
    }

    /**
     * 读取wap类别游戏服务器地址
     *
     * @return wap类别游戏服务器地址集合，未保存时为null
     */
    public Set<String> getWapDomains() {
        return preferences.getStringSet(KEY_WAP_DOMAIN, null);
    }

    @Deprecated
    public String getWorkKey() {
        synchronized (LOCK) {
            if (workKey == null) {
                String secretKey = preferences.getString(KEY_WORK_SECRET, null);
                String dynamicIv = preferences.getString(KEY_WORK_IV, null);
                // If either stored value is missing, workKey stays null, and since null is not
                // cached, each later call reads preferences again.
                if (secretKey != null && dynamicIv != null) {
                    workKey = AesCryptoUtils.decrypt(secretKey, CryptoHelper.getKeySeedBytes(), CodecUtil.decode(dynamicIv));
                }
            }
            return workKey;
        }
    }

    public String getSignKey() {
        synchronized (LOCK) {
            if (signKey == null) {
                // Computed once per process; later calls return the cached field without touching
                // preferences or the keystore.
                signKey = getWorkKeyForSdk();
            }
            return signKey;
        }
    }

    @SuppressLint("TrulyRandom")
    private String generateSecret(String prefKey) {
        String secret = CryptoUtils.randomDefaultString();
        // Stored through putSecretString so getSecretKey reads it back with getSecretString under
        // the same key.
        preferences.putSecretString(prefKey, secret);
        return secret;
    }

    private String getWorkKeyForSdk() {
        // API level 23 and above takes the keystore path; older devices take the legacy path.
        if (Build.VERSION.SDK_INT >= 23) {
            return getWorkKeyKeystore();
        }
        return getWorkKeyLegacy();
    }

    private String getWorkKeyLegacy() {
        SessionCipher cipher = SessionCipherProvider.getCipher();
        // getExSecret and getExIv each create and persist their values on first use, so this works
        // on a fresh install without prior setup.
        return com.huawei.secure.android.common.util.c.b(CipherKeyCrypto.encrypt(
                com.huawei.secure.android.common.util.c.c(getExSecret()), cipher, getExIv()));
    }

    private String getWorkKeyKeystore() {
        String encryptedWorkKey = preferences.getString(KEY_WORK_SECRET_KS, null);
        // First call: 16 random bytes become the work key, their keystore-encrypted form is
        // stored, and the plain bytes go through c.b for the result; later calls decrypt the
        // stored form under the same alias.
        if (TextUtils.isEmpty(encryptedWorkKey)) {
            byte[] workKey = CryptoUtils.randomBytes(16);
            String encryptedKey = com.huawei.secure.android.common.util.c.b(SaveKeyUtils.encrypt(WORK_KEY_ALIAS, workKey));
            preferences.putString(KEY_WORK_SECRET_KS, encryptedKey);
            return com.huawei.secure.android.common.util.c.b(workKey);
        }
        return com.huawei.secure.android.common.util.c.b(SaveKeyUtils.decrypt(WORK_KEY_ALIAS,
                com.huawei.secure.android.common.util.c.c(encryptedWorkKey)));
    }

    /**
     * 判断当前设备是否为Pad
     * 0:手机;1:PAD
     *
     * @return 是否为Pad
     */
    public boolean isPadDevice() {
        // The stored pad type wins; only when it is not 1 is DeviceUtil.isTablet consulted. For
        // example stored 0 and isTablet true gives tabletFlag 1 and returns true.
        if (-1 == padType) {
            // Cached in the field after the first read, so a later setPadType does not change what
            // this instance reports.
            padType = getInstance().getDevicePadType();
        }
        if (padType == TYPE_PAD) {
            return true;
        }
        if (-1 == tabletFlag) {
            tabletFlag = DeviceUtil.isTablet() ? 1 : 0;
        }
        if (tabletFlag == TYPE_PAD) {
            return true;
        }
        return false;
    }

    public void setBackupUrl(int serverType, String backupUrl) {
        // Only type 3 (store) and type 4 (uc) are handled; any other value is ignored.
        switch (serverType) {
            case SERVER_TYPE_STORE:
                setStoreBackupUrl(backupUrl);
                break;
            case SERVER_TYPE_UC:
                setUcBackupUrl(backupUrl);
                break;
        }
    }

    /**
     * 保存设备类型，1表示Pad
     */
    public void setPadType(int padType) {
        // Written with commit, so the value is on disk when the call returns.
        preferences.edit().putInt(KEY_PAD_TYPE, padType).commit();
    }

    /**
     * [简要描述]: 存储当前读取到的"sign.hms.istrackenable"值
     */
    public void setHmsTrackEnabled(boolean isHmsTrackEabled) {
        preferences.putBoolean(KEY_HMS_TRACK_ENABLE, isHmsTrackEabled);
    }

    public void setCachedServiceZone(String serviceCountry) {
        // Held in memory only, separate from the persisted zone that setServiceZone writes, and
        // lost when the process ends.
        this.serviceCountry = serviceCountry;
    }

    public void setServiceZone(String serviceZone) {
        // The zone is stored before the check broadcast is sent.
        preferences.putString(KEY_SERVICE_ZONE, serviceZone);
        BroadcastHelper.getInstance(AppContextHolder.getInstance().getContext()).sendBroadcast(
                new Intent("com.huawei.appmarket.oobe.ACTION_CHECK_SERVICE_ZONE"));
    }
}

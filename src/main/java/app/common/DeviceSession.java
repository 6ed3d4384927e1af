/*
 * Keeps device-level session data in the "DeviceSessionV4" shared preferences: encryption key
 * strings, backup server URLs, a pad flag, the service zone, a tracking flag and the client
 * version code. The single instance comes from getInstance. The key getters fill their cached
 * fields lazily under LOCK: they read the stored value, and create and store a new one when it is
 * missing. The secret key and the sign secret key are regenerated together, by renewSecretKeys (at
 * most once per RENEW_INTERVAL_MS) or when a stored key is too short. The work key comes from a
 * keystore-based record on API 23 and above, and from values wrapped with the CryptoKeyProvider
 * key below that.
 */
package app.common;

import com.huawei.fastapp.DeviceUtil;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import app.storage.SharedPreferencesWrapper;
import app.common.util.AesUtil;
import app.common.util.CipherUtil;
import app.common.util.StringCipher;

import com.huawei.appgallery.serverreqkit.api.bean.ServerAddrConfig;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.foundation.support.common.base.codec.ByteCodec;
import com.huawei.appmarket.sdk.foundation.util.crypto.SecretKeyGenerator;
import com.huawei.appmarket.sdk.context.SdkContext;
import com.huawei.secure.android.common.j.g.d;
import com.huawei.secure.android.common.util.b_2;
import com.huawei.secure.android.common.util.c;

import java.util.Set;

import com.huawei.fastapp.LocalBroadcastHelper;

/**
 * The DeviceSession record the device session information.
 */

public final class DeviceSession
{
    private final static String TAG = "g";

    private static final int SET_UC_URL_TYPE = 4;

    private static final int SET_STORE_URL_TYPE = 3;

    /**
     * Guards the cached key fields and lastRenewTime. INSTANCE_LOCK is separate and only guards
     * creating the singleton.
     */
    private static final byte[] LOCK = new byte[0];

    private static final String SECRET_KEY_KEY = "appstore.secret.key.param";

    private static final String WORK_SECRET_KEY_KEY = "appstore.work.secret.key.param";

    private static final String WORK_IV_KEY_KEY = "appstore.work.iv.key.param";

    private static final String SEED_SALT_KEY = "appstore.seed.salt.param";

    private static final String AES_IV_KEY = "appstore.aes.iv.param";

    /**
     * WORK加密方式的AES KEY别名
     */
    public static final String WORK_KEY_ALIAS = "com.huawei.appmarket" + "_workkey_aes_alias";

    /**
     * work加密key以keystore加持后的记录
     */
    private static final String WORK_SECRET_KEY_KS_KEY = "appstore.work.secret.key.param.ks";

    /**
     * work加密key的扩展
     */
    private static final String WORK_SECRET_KEY_EX_KEY = "appstore.work.secret.key.param.ex";

    /**
     * work加密iv的扩展
     */
    private static final String WORK_IV_KEY_EX_KEY = "appstore.work.iv.key.param.ex";

    private static final String SIGN_SECRET_KEY_KEY = "appstore.sign.secret.key.param";

    /**
     * 应用市场客户端版本号
     */
    private static final String CLIENT_VERSION_CODE_KEY = "appstore.client.version.code.param";

    private static final String STORE_BACKUP_URL_KEY = "appstore.client.storeBackupUrl.param";

    private static final String UC_BACKUP_URL_KEY = "appstore.client.ucBackupUrl.param";

    /**
     * A stored secret or sign key shorter than 32 characters is treated as invalid and replaced.
     */
    public static final int KEY_LENGTH = 32;

    /**
     * 120000 ms is two minutes, the shortest time between two renewals.
     */
    private static final long RENEW_INTERVAL_MS = 120000L;

    private static final String IS_PAD_KEY = "appstore.devic.is.pad.param";

    private static final String SIGN_TRACK_ENABLE_KEY = "appstore.sign.hms.istrackenable";

    private static final int STATUS_ENABLED = 1;

    private static final String SERVICE_ZONE_KEY = "appstore.service.zone";

    private static final String GAME_WAP_DOMAIN_KEY = "appstore.client.gameServerWapDomain.param.v1";

    private static DeviceSession instance;

    private static final Object INSTANCE_LOCK = new Object();

    private final SharedPreferencesWrapper session;

    private String secretKey = null;

    private String workSecretKey = null;

    private String workKey = null;

    private String signSecretKey = null;

    private String seedSalt;

    private String aesIv;

    private String userId;

    private String userZone = null;

    private long lastRenewTime = 0;

    /**
     * -1 means the pad flag has not been read yet. After the first read it is cached and not read
     * again.
     */
    private int padState = -1;

    /**
     * -1 means the tablet check has not been run. After that it holds 1 for a tablet and 0
     * otherwise.
     */
    private int trackEnabledState = -1;

    /**
     * The context parameter is not used. All state lives in the preferences file and the fields
     * below.
     */
    private DeviceSession(Context context) {
        session = new SharedPreferencesWrapper("DeviceSessionV4");
    }

    public static DeviceSession getInstance() {
        synchronized (INSTANCE_LOCK) {
            if (instance == null) {
                instance = new DeviceSession(SdkContext.getInstance().getContext());
            }

            return instance;
        }
    }

    /**
     * Returns the stored value, or on first use creates it from b_2.a(16) by CipherUtil.encrypt,
     * using the CryptoKeyProvider key and the IV below, then stores it.
     */
    private String buildWorkSecretKeyEx() {
        String workSecreteKeyEx =
                session.getString(WORK_SECRET_KEY_EX_KEY, null);
        // The IV is fetched first, so its record exists and is persisted before it is used to
        // create the key value.
        byte[] iv = buildWorkIvKeyEx();
        if (TextUtils.isEmpty(workSecreteKeyEx)) {
            workSecreteKeyEx = c.a(
                    CipherUtil.encrypt(b_2.a(16), CryptoKeyProvider.getKey(), iv));
            session.putString(WORK_SECRET_KEY_EX_KEY,
                    workSecreteKeyEx);
        }
        return workSecreteKeyEx;
    }

    /**
     * Creates the IV record only once. Later calls return the same bytes, which getLegacyWorkKey
     * depends on to reverse the encryption.
     */
    private byte[] buildWorkIvKeyEx() {
        String workIvKeyEx = session.getString(WORK_IV_KEY_EX_KEY, null);
        if (TextUtils.isEmpty(workIvKeyEx)) {
            workIvKeyEx = c.a(b_2.a(16));
            session.putString(WORK_IV_KEY_EX_KEY, workIvKeyEx);
        }
        return c.b(workIvKeyEx);
    }

    private String getWorkKey() {
        // The choice depends only on the OS level at call time. API 23 (M) and above use the
        // keystore record.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getKeystoreWorkKey();
        }
        return getLegacyWorkKey();
    }

    private String getKeystoreWorkKey() {
        String workKsKey = session
                .getString(WORK_SECRET_KEY_KS_KEY, null);
        // On the first call, a new value is processed with WORK_KEY_ALIAS and stored, and the
        // unprocessed value is returned in its c.a form. The record is never rewritten.
        if (TextUtils.isEmpty(workKsKey)) {
            byte[] value = b_2.a(16);
            String ksStr = c.a(com.huawei.secure.android.common.j.e.a.b_2.b(WORK_KEY_ALIAS, value));
            session.putString(WORK_SECRET_KEY_KS_KEY, ksStr);
            return c.a(value);
        } else {
            // Later calls derive the same key from the stored record, using b_2.a with the same
            // alias.
            return c.a(com.huawei.secure.android.common.j.e.a.b_2.a(WORK_KEY_ALIAS, c.b(workKsKey)));
        }
    }

    /**
     * Reverses buildWorkSecretKeyEx with the same CryptoKeyProvider key and stored IV. If either
     * changed, the output would no longer be the original value.
     */
    private String getLegacyWorkKey() {
        d key = CryptoKeyProvider.getKey();
        // Arguments are evaluated left to right, so buildWorkSecretKeyEx runs first and creates
        // the IV record on first use. buildWorkIvKeyEx then reads back that same IV.
        return c.a(
            CipherUtil.decrypt(c.b(buildWorkSecretKeyEx()), key, buildWorkIvKeyEx()));
    }

    /**
     * 获取加密Aes密钥
     *
     * @return AES密钥
     */
    @SuppressLint("TrulyRandom")
    public String getSecretKey() {
        synchronized (LOCK) {
            // The field is filled once per process. Later calls skip storage unless
            // renewSecretKeys or getSignSecretKey replace it.
            if (secretKey == null) {
                secretKey = session.getSecretString(SECRET_KEY_KEY, null);
                // A missing key, or one under 32 characters, is regenerated and stored. This also
                // starts the renewal timer, so renewSecretKeys waits a full interval after it.
                if (secretKey == null || secretKey.length() < KEY_LENGTH) {
                    secretKey = generateAndStoreKey(SECRET_KEY_KEY);
                    lastRenewTime = System.currentTimeMillis();
                }
            }

            return secretKey;
        }
    }

    /**
     * 获取加密AES Key的Salt
     *
     * @return salt
     */
    @Deprecated
    public String getSeedSalt() {
        synchronized (LOCK) {
            // The salt is created once, stored as plain preference text, and reused on every later
            // call.
            if (seedSalt == null) {
                seedSalt = session.getString(SEED_SALT_KEY, null);
                // This only checks for null. A stored empty string is returned as it is.
                if (seedSalt == null) {
                    seedSalt = ByteCodec.encode(StringCipher.getSaltBytes());
                    session.putString(SEED_SALT_KEY, seedSalt);
                }
            }

            return seedSalt;
        }

    }

    /**
     * 获取AES所加密的向量
     *
     * @return AES向量
     */
    @Deprecated
    public String getAesIv() {
        synchronized (LOCK) {
            if (aesIv == null) {
                aesIv = session.getString(AES_IV_KEY, null);
                if (aesIv == null) {
                    aesIv = ByteCodec.encode(StringCipher.getDefaultKeyBytes());
                    session.putString(AES_IV_KEY, aesIv);
                }
            }

            return aesIv;
        }
    }

    /**
     * 设置客户端应用市场版本号
     *
     * @param clientVersionCode 客户端应用市场版本号
     */
    public void setClientVersionCode(int clientVersionCode) {
        // commit() writes synchronously, so the new value is on disk before this method returns.
        session.getEditor()
                .putInt(
                        CLIENT_VERSION_CODE_KEY, clientVersionCode)
                .commit();
    }

    /**
     * 设置容灾域名
     *
     * @param url 自定义URL
     */
    public void setStoreBackupUrl(String url) {
        try {
            // Null or empty URLs are ignored, and the current backup address stays as it is.
            if (TextUtils.isEmpty(url)) {
                return;
            }

            // Changes the shared in-memory server address first, then persists the URL. Any
            // exception from either step is logged and swallowed.
            ServerAddrConfig.ServerAddr addr = ServerAddrConfig.getServerAddr("server.store");
            addr.setBackupAddr(url);
            SharedPreferences.Editor editor = session.getEditor();
            editor.putString(STORE_BACKUP_URL_KEY, url);
            editor.commit();
        } catch (Exception ex) {
            HiAppLogger.warn2("DeviceSession",
                    "setStoreUrl error:" + ex.toString());
        }
    }

    /**
     * 设置用户登录号
     *
     * @param uid 用户帐号
     */
    public void setUserId(String uid) {
        // Kept only in memory, so it is lost when the process ends.
        userId = uid;
    }

    /**
     * 获取用户UID
     *
     * @return 用户UID
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 生成并存储密钥
     *
     * @param keyName 存储密钥的key
     * @return 密钥值
     */
    @SuppressLint("TrulyRandom")
    private String generateAndStoreKey(String keyName) {
        // The key is stored with putSecretString, so readers must use getSecretString, not
        // getString.
        String skey = SecretKeyGenerator.generate();
        session.putSecretString(keyName, skey);
        return skey;
    }

    /**
     * 获取容灾域名
     *
     * @return 容灾域名
     */
    public String getStoreBackupUrl() {
        // Returns "" rather than null when no backup URL was ever stored.
        return session.getString(STORE_BACKUP_URL_KEY, "");
    }

    public String getUcBackupUrl() {
        return session.getString(UC_BACKUP_URL_KEY, "");
    }

    /**
     * 获取应用市场客户端版本号
     *
     * @return 应用市场客户端版本号
     */
    public int getClientVersionCode() {
        // -1 means no version code has been saved yet.
        return session.getInt(
                CLIENT_VERSION_CODE_KEY, -1);
    }

    /**
     * 获取GameWap白名单
     *
     * @return GameWap白名单
     */
    public Set<String> getGameWapDomains() {
        // Returns null if setGameWapDomains has never stored a non-empty set.
        return session.getStringSet(GAME_WAP_DOMAIN_KEY, null);
    }

    /**
     * 获取加密Work密钥
     *
     * @return 密钥密文
     */
    @Deprecated
    public String getLegacyWorkKeyValue()
    {
        synchronized (LOCK)
        {
            // The decrypted value is cached only when both records exist. Otherwise null is
            // returned and storage is read again on the next call.
            if (workSecretKey == null)
            {
                String encryptedKeyBase64 = session
                        .getString(WORK_SECRET_KEY_KEY, null);
                String encryptedIvBase64 = session.getString(WORK_IV_KEY_KEY, null);
                // The key and its IV must both be present. If either is missing, nothing is
                // decrypted.
                if (encryptedKeyBase64 != null && encryptedIvBase64 != null)
                {
                    workSecretKey = AesUtil.decryptAes(encryptedKeyBase64,
                            StringCipher.getKeySeedBytes(),
                            ByteCodec.decode(encryptedIvBase64));
                }
            }

            return workSecretKey;
        }
    }

    /**
     * 获取workKey
     *
     * @return workKey
     */
    public String getWorkKeyValue() {
        synchronized (LOCK) {
            // Built once per process from the OS-specific path. It is not affected by
            // renewSecretKeys.
            if (workKey == null) {
                workKey = getWorkKey();
            }

            return workKey;
        }
    }

    public boolean isPadDevice() {
        // Not synchronized. The stored pad flag is read once, and setPadFlag calls after that do
        // not change the cached answer.
        if (-1 == padState) {
            padState = getInstance().getPadFlag();
        }
        // A stored flag of 1 wins. Otherwise the result falls back to the DeviceUtil tablet check,
        // which is also cached.
        if (padState == STATUS_ENABLED) {
            return true;
        }

        if (-1 == trackEnabledState) {
            trackEnabledState = DeviceUtil.isTablet() ? 1 : 0;
        }
        if (trackEnabledState == STATUS_ENABLED) {
            return true;
        }
        return false;
    }

    /**
     * 获取Aes密钥
     *
     * @return AES密钥
     */
    @SuppressLint("TrulyRandom")
    public String getSignSecretKey() {
        synchronized (LOCK) {
            // If this key is missing or short, both it and the secret key are replaced. That keeps
            // the pair in step, as renewSecretKeys does.
            if (signSecretKey == null) {
                signSecretKey = session.getSecretString(SIGN_SECRET_KEY_KEY, null);
                if (signSecretKey == null || signSecretKey.length() < KEY_LENGTH) {
                    signSecretKey = generateAndStoreKey(SIGN_SECRET_KEY_KEY);
                    // This overwrites any secret key already cached or stored, so values from an
                    // earlier getSecretKey call are no longer current.
                    secretKey = generateAndStoreKey(SECRET_KEY_KEY);
                    lastRenewTime = System.currentTimeMillis();
                }
            }

            return signSecretKey;
        }
    }

    /**
     * 定期更换本机密钥
     */
    public void renewSecretKeys() {
        try {
            synchronized (LOCK) {
                long currenttime = System.currentTimeMillis();
                // lastRenewTime starts at 0, so the first call always renews. Example: a renewal
                // at time t skips a call at t+60000 and allows one at t+120000.
                if (currenttime - lastRenewTime >= RENEW_INTERVAL_MS) {
                    // The time is recorded before generating. If generation throws, the next
                    // attempt still waits a full interval.
                    lastRenewTime = currenttime;
                    secretKey = generateAndStoreKey(SECRET_KEY_KEY);
                    signSecretKey = generateAndStoreKey(SIGN_SECRET_KEY_KEY);
                }
            }
        } catch (Exception e) {

            // Failures are logged only. The caller gets no sign that the keys were not renewed.
            HiAppLogger.warn2(TAG, "renewSecretKey error");
        }
    }

    /**
     * 是否是PAD设备标志
     *
     * @return pad标志值
     */
    public int getPadFlag() {
        // Returns 0 when no pad flag was ever stored.
        return session.getInt(IS_PAD_KEY, 0);
    }

    /**
     * 获取用户分区
     *
     * @return 用户分区
     */
    public String getUserZone() {
        return userZone;
    }

    /**
     * 设置用户分区
     *
     * @param userZone 用户分区
     */
    public void setUserZone(String userZone) {
        // Kept only in memory, like userId.
        this.userZone = userZone;
    }

    public void setServiceZone(String serviceZone) {
        // The zone is stored before the broadcast is sent, so receivers that call getServiceZone
        // read the new value.
        session.putString(SERVICE_ZONE_KEY, serviceZone);
        // Sent through a local broadcast, so only receivers in this app hear it.
        Intent intent = new Intent("com.huawei.appmarket.oobe.ACTION_CHECK_SERVICE_ZONE");
        LocalBroadcastHelper.getInstance(SdkContext.getInstance().getContext()).sendBroadcast(intent);
    }

    public String getServiceZone() {
        return session.getString(SERVICE_ZONE_KEY, "");
    }

    public boolean isSignTrackEnabled() {
        return session.getBoolean(SIGN_TRACK_ENABLE_KEY, false);
    }

    /**
     * 设置Pad标志
     *
     * @param padFlag pad标志值
     */
    public void setPadFlag(int padFlag) {
        session
                .getEditor()
                .putInt(IS_PAD_KEY, padFlag)
                .commit();
    }

    /**
     * 设置signTrackEnabled
     *
     * @param signTrackEnabled 追踪分析标识
     */
    public void setSignTrackEnabled(boolean signTrackEnabled) {
        session.putBoolean(SIGN_TRACK_ENABLE_KEY, signTrackEnabled);
    }

    /**
     * 设置GameWap白名单
     *
     * @param domainSet GameWap白名单
     */
    public void setGameWapDomains(Set<String> domainSet) {
        HiAppLogger.debug2(TAG, "setWapDomain, domainSet:" + domainSet);
        // A null or empty set is ignored, which keeps the previously stored whitelist.
        if (null == domainSet
                || domainSet.isEmpty()) {
            return;
        }
        session.putStringSet(
                GAME_WAP_DOMAIN_KEY, domainSet);
    }

    public void dispatchBackupUrl(int key, String url) {
        // Key 3 sets the store backup URL and key 4 sets the UC backup URL. Any other key is
        // ignored.
        switch (key) {
            case SET_STORE_URL_TYPE:
                setStoreBackupUrl(url);
                break;
            case SET_UC_URL_TYPE:
                setUcBackupUrl(url);
                break;
            default:
                break;
        }
    }

    public void setUcBackupUrl(String url) {
        // Same steps as setStoreBackupUrl, but for "server.uc", and without the try/catch around
        // them.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        ServerAddrConfig.ServerAddr addr = ServerAddrConfig.getServerAddr("server.uc");
        addr.setBackupAddr(url);
        SharedPreferences.Editor editor = session.getEditor();
        editor.putString(UC_BACKUP_URL_KEY, url);
        editor.commit();
    }
}

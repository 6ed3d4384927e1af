/*
 * Keeps session values in the client's own SharedPreferences file: the hcrId, request signs, a
 * language marker and a GMS support flag. The hcrId is stored per telephone language and home
 * country. Each sign is stored behind a prefix that hashes the current device, network, locale and
 * version snapshot, so a sign saved under different conditions reads back as empty. Reads go
 * through in-memory ConcurrentHashMaps, and fields holding -1 or # are loaded lazily from
 * FlagStore or the preferences.
 */
package com.huawei.appgallery.foundation.store.session;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.agreement.data.api.IAgreementData;
import com.huawei.appgallery.agreement.data.api.bean.SignType;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.security.encrypt.EncryptUtil;
import com.huawei.fastapp.AppContextHolder;
import com.huawei.fastapp.DeviceUtil;
import com.huawei.fastapp.DisplayUtil;
import com.huawei.fastapp.FlagStore;
import com.huawei.fastapp.GameCenterManager;
import com.huawei.fastapp.HomeCountryUtils;
import com.huawei.fastapp.RecordLogger;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.PhoneInfoManager;
import app.storage.BaseSharedPref;
import com.huawei.secure.android.common.util.i;

import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class HcridSession extends BaseSharedPref {
    private static final String CLIENT_HCRID_PARAM = "appstore.client.hcrId.param";
    private static final String CLIENT_LANG_PARAM = "appstore.client.lang.param";
    private static final String CLIENT_SIGN_PARAM = "appstore.client.sign.param";
    private static final String DEFAULT_CACHE_SIGN = "";
    private static final String DEVICE_GMS_SUPPORT = "appstore.client.gms.support";
    private static final int KEY_LIMIT = 10;
    private static final String LAST_SET_HCRID_FLAG = "last_set_hcrid_time";
    private static final String SIGN_KEY_SEPARATE = "#";
    private static final String TAG = "HcridSession";
    /**
     * 86400000 ms is 24 hours; shouldRefreshHcrIdByThridApi asks for a refresh once this much time
     * has passed since the last setHcrId.
     */
    private static final long THIRD_API_UPDATE_HCRID_LIMIT_TIME = 86400000;
    private static volatile HcridSession hcridSession;
    private Map<String, String> cachedHcrids = new ConcurrentHashMap();
    private Map<String, String> cachedSigns = new ConcurrentHashMap();
    private int gmsSupport = -1;
    /**
     * # marks the zone as not yet loaded: genSignValuePrefix replaces it from FlagStore on first
     * use, and setLastPhyZone overrides it.
     */
    private String lastPhyZone = "#";
    private long lastSetHcridTime = -1;
    /**
     * -1 means not yet loaded; genSignValuePrefix reads roam_time from FlagStore the first time it
     * runs.
     */
    private long roamingTime = -1;
    private String signFixedKey;

    private HcridSession() {
        this.preferences = AppContextHolder.getInstance().getContext().getSharedPreferences("hcridSession", 0);
        // Computed only once here, so its parts are not re-read when later prefixes are built.
        this.signFixedKey = getSignFixedKey();
    }

    @NonNull
    private String genSignValuePrefix() {
        // A change in any value that feeds the hash changes the prefix. For example, a new time
        // zone, or the agreement sign type switching to TRIAL, makes every stored sign fail the
        // startsWith check in getSignInternal.
        if (this.roamingTime < 0) {
            this.roamingTime = FlagStore.getInstance().getLong("roam_time", 0L);
        }
        if (SIGN_KEY_SEPARATE.equals(this.lastPhyZone)) {
            this.lastPhyZone = FlagStore.getInstance().getString("physical_address", "");
        }
        StringBuilder sb = new StringBuilder();
        sb.append(PhoneInfoManager.buildKey());
        sb.append(DeviceInfoUtil.getNetworkMcc());
        sb.append(DeviceInfoUtil.getNetworkMnc());
        sb.append(HomeCountryUtils.getHomeCountryCode());
        sb.append(TimeZone.getDefault().getID());
        sb.append(DeviceUtil.getDensityString());
        sb.append(this.roamingTime);
        sb.append(this.lastPhyZone);
        sb.append(HomeCountryUtils.isFeatureEnabled());
        sb.append(this.signFixedKey);
        sb.append(getSignType());
        // On foldable devices the cached short side is also hashed, so a change in that value
        // gives a different prefix.
        if (DeviceInfoUtil.isFoldableDevice()) {
            sb.append(DisplayUtil.getCachedShortSide(AppContextHolder.getInstance().getContext()));
        }
        StringBuilder sb2 = new StringBuilder();
        // The result is the SHA-256 text followed by #. setSign puts it in front of the sign, and
        // getSignInternal passes its length to i.b.
        sb2.append(EncryptUtil.sha256(sb.toString()));
        sb2.append(SIGN_KEY_SEPARATE);
        return sb2.toString();
    }

    private String getHcridInternal(String key) {
        String cachedHcrid = this.cachedHcrids.get(key);
        if (cachedHcrid != null) {
            return cachedHcrid;
        }
        // A missing key is cached as the empty default, so later calls skip the preferences read
        // until setHcrId changes the value.
        String string = getString(key, "");
        this.cachedHcrids.put(key, string);
        return string;
    }

    private String getHcridKey() {
        StringBuilder sb = new StringBuilder(64);
        sb.append(CLIENT_HCRID_PARAM);
        sb.append(DeviceInfoUtil.getTelephoneLanguage());
        sb.append(HomeCountryUtils.getHomeCountryCode());
        return sb.toString();
    }

    public static synchronized HcridSession getInstance() {
        HcridSession instance;
        synchronized (HcridSession.class) {
            if (hcridSession == null) {
                hcridSession = new HcridSession();
            }
            instance = hcridSession;
        }
        return instance;
    }

    private String getSignFixedKey() {
        Context context = AppContextHolder.getInstance().getContext();
        StringBuilder sb = new StringBuilder();
        sb.append(PhoneInfoManager.getOsVersion());
        sb.append(DeviceUtil.getDisplayVersion());
        sb.append(DeviceInfoUtil.getClientVersionCode(context));
        sb.append(EMUISupportUtil.getInstance().getEmuiVersion());
        sb.append(EMUISupportUtil.getInstance().getMagicUIVersionName());
        sb.append(DeviceUtil.getDeviceModel());
        sb.append(DeviceInfoUtil.getInstance().getMapleSupport());
        sb.append(DeviceInfoUtil.getInstance().getMapleVer());
        return sb.toString();
    }

    @NonNull
    private String getSignInternal(String str) {
        String str2 = this.cachedSigns.get(str);
        if (str2 != null) {
            // An empty entry marks a sign already known to be absent or stale, and it is returned
            // without hashing.
            if ("".equals(str2)) {
                return str2;
            }
            String genSignValuePrefix = genSignValuePrefix();
            if (str2.startsWith(genSignValuePrefix)) {
                return i.b(str2, genSignValuePrefix.length());
            }
            // A cached value with a stale prefix falls through, so the empty marker is cached and
            // an empty string is returned.
            AppLogger.traceLog(TAG, "unfit cache sign value.");
        } else {
            String string = getString(str, "");
            if (!TextUtils.isEmpty(string)) {
                String genSignValuePrefix2 = genSignValuePrefix();
                if (string.startsWith(genSignValuePrefix2)) {
                    this.cachedSigns.put(str, string);
                    return i.b(string, genSignValuePrefix2.length());
                }
                // A stored value whose prefix no longer matches is cached as empty, but it stays
                // in the preferences until setSign or clear replaces it.
                this.cachedSigns.put(str, "");
                AppLogger.traceLog(TAG, "error sign cache in sharedPreference.");
                return "";
            }
        }
        this.cachedSigns.put(str, "");
        return "";
    }

    private String getSignKey(int serviceType) {
        StringBuilder sb = new StringBuilder(64);
        sb.append(CLIENT_SIGN_PARAM);
        // Only game-box service types get their own key, with the type number appended; all other
        // types share the base key.
        if (GameCenterManager.isGameBoxType(serviceType)) {
            sb.append(serviceType);
        }
        return sb.toString();
    }

    private int getSignType() {
        return HmfUtils.create("AgreementData", IAgreementData.class).getSignType() == SignType.TRIAL ? 1 : 0;
    }

    public String getHcrId() {
        return getHcridInternal(getHcridKey());
    }

    public String getLanguage() {
        return getString(CLIENT_LANG_PARAM, "");
    }

    public String getSign() {
        return getSign(AppStoreType.getDefaultServiceType());
    }

    @NonNull
    public String getSign(int serviceType) {
        return getSignInternal(getSignKey(serviceType));
    }

    public boolean isGmsSupportedFromStore() {
        // Loaded lazily from the preferences once, defaulting to 0 when absent; only a stored
        // value of 1 counts as supported.
        if (this.gmsSupport < 0) {
            this.gmsSupport = getInt(DEVICE_GMS_SUPPORT, 0);
        }
        return this.gmsSupport == 1;
    }

    public void setGmsSupport(int gmsSupport) {
        this.gmsSupport = gmsSupport;
        putInt(DEVICE_GMS_SUPPORT, gmsSupport);
    }

    public void setHcrId(String hcrId) {
        String hcridKey = getHcridKey();
        // getHcridInternal loads the current value first, so a write only happens when the value
        // changes. A null hcrId removes both the cache entry and the stored key.
        if (!(getHcridInternal(hcridKey).equals(hcrId))) {
            if (hcrId == null) {
                this.cachedHcrids.remove(hcridKey);
                remove(hcridKey);
            } else {
                this.cachedHcrids.put(hcridKey, hcrId);
                putString(hcridKey, hcrId);
            }
        }
        // The time is recorded even when the value is unchanged, which restarts the 24-hour
        // refresh window.
        this.lastSetHcridTime = System.currentTimeMillis();
        FlagStore.getInstance().putLong(LAST_SET_HCRID_FLAG, this.lastSetHcridTime);
    }

    public void setLanguage(String language) {
        putString(CLIENT_LANG_PARAM, language);
    }

    public void setLastPhyZone(String lastPhyZone) {
        this.lastPhyZone = lastPhyZone;
    }

    public void setRoamingTime(long roamingTime) {
        this.roamingTime = roamingTime;
    }

    public void setSign(String str, int serviceType) {
        String signKey = getSignKey(serviceType);
        // When the new sign equals the one currently readable, nothing is written and the language
        // marker is left alone.
        if (!getSignInternal(signKey).equals(str)) {
            Map all = this.preferences.getAll();
            // Once the preferences hold 10 or more entries, the inherited clear() is called before
            // the new sign is written.
            if (all != null && all.size() >= KEY_LIMIT) {
                clear();
            }
            if (str == null) {
                this.cachedSigns.remove(signKey);
                remove(signKey);
                setLanguage("");
                return;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(genSignValuePrefix());
            sb.append(str);
            String sb2 = sb.toString();
            // Each successful write stores the sign behind the current prefix and records
            // PhoneInfoManager.buildKey() as the language. A null sign resets the language to
            // empty instead.
            setLanguage(PhoneInfoManager.buildKey());
            this.cachedSigns.put(signKey, sb2);
            putString(signKey, sb2);
        }
    }

    public boolean shouldRefreshHcrIdByThridApi() {
        // An empty hcrId always forces a refresh. Otherwise lastSetHcridTime is loaded from
        // FlagStore if needed, defaulting to 0 if it was never saved. After a set at time T, this
        // returns true only once more than 24 hours have passed, for example at T plus 25 hours.
        if (TextUtils.isEmpty(getInstance().getHcrId())) {
            return true;
        }
        if (this.lastSetHcridTime < 0) {
            this.lastSetHcridTime = FlagStore.getInstance().getLong(LAST_SET_HCRID_FLAG, 0L);
        }
        return System.currentTimeMillis() - this.lastSetHcridTime > THIRD_API_UPDATE_HCRID_LIMIT_TIME;
    }
}

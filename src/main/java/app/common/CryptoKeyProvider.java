/*
 * Builds one crypto key for the process and caches it. The key is made from three device or app
 * key parts plus an IV parameter that is stored in the "DeviceSessionV4" preferences, the same
 * file DeviceSession uses. Because the IV is persisted on first use, later launches rebuild the
 * key from the same inputs. Access goes through LOCK, so concurrent first calls build it once.
 */
package app.common;

import android.text.TextUtils;

import app.device.DeviceIdentity;
import app.storage.BaseSharedPref;
import app.storage.SharedPreferencesWrapper;
import app.common.util.ActivityUtil;

import com.huawei.appgallery.foundation.net.UriUtil;
import com.huawei.secure.android.common.j.g.d;
import com.huawei.secure.android.common.util.b_2;
import com.huawei.secure.android.common.util.c;

/**
 * Crypto key provider
 */
public class CryptoKeyProvider {
    private static final String IV_KEY_PARAM = "appgallery.root.iv.key.param";

    private static final Object LOCK = new Object();

    /**
     * Once set, this is returned for the life of the process. Later changes to the inputs are not
     * reflected.
     */
    private static d cachedKey;

    /**
     * Get crypto key(cached)
     *
     * @return crypto key
     */
    public static d getKey() {
        synchronized (LOCK) {
            // The check is inside the lock, so two threads calling first do not both build a key
            // or both write a new IV.
            if (cachedKey == null) {
                //get key parameter
                String deviceId = DeviceIdentity.getKeyPart();
                String packageName = ActivityUtil.getOrCreateKeyPart();
                String sk = UriUtil.getKeyPart();
                // This is the same preferences file that DeviceSession uses, so both classes share
                // its entries.
                BaseSharedPref prefReadHelper = new SharedPreferencesWrapper("DeviceSessionV4");
                String ivParameter = prefReadHelper.getString(IV_KEY_PARAM, null);
                // On first use, or if the entry is empty, a new value is made from b_2.a(16)
                // through c.a and stored. Every later build reads back this same value.
                if (TextUtils.isEmpty(ivParameter)) {
                    ivParameter = c.a(b_2.a(16));
                    prefReadHelper.putString(IV_KEY_PARAM, ivParameter);
                }

                //build key
                cachedKey = d.b(deviceId, packageName, sk, ivParameter);
            }
        }
        // Read outside the lock. By then it has been set inside the synchronized block, and it is
        // never cleared.
        return cachedKey;
    }

}

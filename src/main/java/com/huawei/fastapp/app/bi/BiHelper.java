/*
 * Builds the shared BiConfig from the host configuration held by QuickAppManager and chooses
 * whether a locally generated device id is used. createBiConfig fills the singleton in place on
 * every call, so each caller gets the latest user id, report level and device fields. The collect
 * URL is refreshed only when the host's device key changes. At report level 3 it installs the
 * stored-UUID id factory through injectUniqueId; at any other level it clears the factory.
 */
package com.huawei.fastapp.app.bi;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.appgallery.base.utils.HEX;
import com.huawei.appgallery.base.utils.SHA256;
import com.huawei.fastapp.GrsServerUrls;
import com.huawei.fastapp.HostInfoProvider;
import com.huawei.fastapp.commons.bi.BiConfig;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.QuickAppManager;

import java.util.UUID;

/**
 * Bi report helper
 *
 */
public class BiHelper {
    private static final String TAG = "BIHelper";
    /**
     * Device key from the previous call; it starts null, so the first non-null key triggers a
     * collect URL refresh, while a null key leaves it unrefreshed.
     */
    private static String lastDeviceKey;

    /**
     * Creates BiConfig
     * @return the biConfig
     */
    public static BiConfig createBiConfig() {
        // The same singleton comes back with or without host config; with no config it keeps
        // whatever fields earlier calls set.
        BiConfig biConfig = BiConfig.getInstance();
        if (QuickAppManager.getInstance().getConfig() == null) {
            return biConfig;
        }

        Application application = QuickAppManager.getInstance().getApplication();
        HostInfoProvider hostProvider = QuickAppManager.getInstance().getConfig().getHostInfoProvider();
        if (hostProvider != null) {
            String deviceKey = hostProvider.getDeviceKey(application);
            // Refresh the collect URL only when the device key has changed
            if (!TextUtils.equals(lastDeviceKey, deviceKey)) {
                biConfig.setAppId(GrsServerUrls.getServiceUrl());
                FastLogUtils.i(TAG, "FastServer.bi() " + GrsServerUrls.getServiceUrl());
                lastDeviceKey = deviceKey;
            }
            biConfig.setUserId(hostProvider.getUserId(application));
        }

        if (QuickAppManager.getInstance().getConfig().getBiManager() != null) {
            biConfig.setReportLevel(QuickAppManager.getInstance().getConfig().getBiManager()
                    .getReportLevel(application));
        }

        // Level 3 switches to the random per-install id; any other level removes the factory, so
        // the id source follows the level on each call.
        if (biConfig.getReportLevel() == 3) {
            injectUniqueId();
        } else {
            HwDeviceIdEx.setUniqueIdFactory(null);
        }

        // Callback values land in these fields: type-0 id to appVersion, type-9 id to channel,
        // manufacturer to versionName, brand to platform, device type to brand, optional key to
        // model. HiAnalyticsReporter reads them back under these field names.
        biConfig.setAppVersion(QuickAppManager.getInstance().getConfig().getBiCallback()
                .getUniqueIdType0(application));
        biConfig.setChannel(QuickAppManager.getInstance().getConfig().getBiCallback()
                .getUniqueIdType9(application));
        biConfig.setVersionName(QuickAppManager.getInstance().getConfig().getBiCallback().getManufacturer());
        biConfig.setPlatform(QuickAppManager.getInstance().getConfig().getBiCallback().getBrand());
        biConfig.setBrand(QuickAppManager.getInstance().getConfig().getBiCallback().getDeviceType());
        biConfig.setModel(QuickAppManager.getInstance().getConfig().getBiCallback().getOptionalKey());
        return biConfig;
    }

    /**
     * Injects a unique id factory based on a stored random UUID hash
     */
    public static void injectUniqueId() {
        FastLogUtils.i(TAG, " injectUUID:");
        HwDeviceIdEx.setUniqueIdFactory(new HwDeviceIdEx.IUniqueIdFactory() {
            @Override
            public String getId(@NonNull Context context) {
                // Mode 0 is a private preferences file; the id is created once and reused on later
                // calls until the app data is cleared.
                SharedPreferences sp = context.getSharedPreferences("com.huawei.appgallery.os.HwDeviceIdEx", 0);
                String id = sp.getString("uuid.hash", "");

                // An empty stored string counts as missing; a fresh random UUID is SHA-256 hashed
                // and hex-encoded before being stored.
                if (TextUtils.isEmpty(id)) {
                    id = HEX.encodeString(SHA256.digest(UUID.randomUUID().toString()));
                    sp.edit().putString("uuid.hash", id).apply();
                }
                return id;
            }
        });
    }
}

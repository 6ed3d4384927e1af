/*
 * Process-wide store of per-business preset configs, plus a global game box package name and the
 * app type read from manifest metadata. getConfig returns an added config if there is one;
 * otherwise it builds a default for the business name and caches it, so defaults apply until
 * addConfig replaces them.
 */
package com.huawei.appgallery.presetconfig.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.huawei.appgallery.presetconfig.PresetConfigAppLog;
import com.huawei.appgallery.presetconfig.PresetConfigDefine;
import com.huawei.appgallery.presetconfig.api.PresetConfigConstants;

import java.util.HashMap;
import java.util.Map;

public class PresetConfigHolder {

    public static final String AG_APP_TYPE = "ag_app_type";

    /**
     * Zero doubles as the not-yet-read marker for appType, so an app without a usable
     * "ag_app_type" value rereads the metadata on every getAppType call.
     */
    public static final int DEFAULT_APP_TYPE = 0;

    private static final String TAG = "PresetConfigHolder";

    private int appType = DEFAULT_APP_TYPE;

    private final Map<String, PresetConfigEntity> configMap = new HashMap<>();

    /**
     * Used until a builder sets a game box package name; it is not tied to any business entry.
     */
    private String gameBoxPkgName = "com.huawei.gamebox";

    private PresetConfigHolder() {
    }

    private PresetConfigEntity buildDefaultAppMarketConfig() {
        PresetConfigEntity entity = new PresetConfigEntity();
        entity.setPackageName("com.huawei.appmarket");
        entity.setAppId("1027162");
        entity.setCno("4010001");
        entity.setHttpZipCode("0200");
        entity.setServiceType(0);
        return entity;
    }

    private PresetConfigEntity buildDefaultGameBoxConfig() {
        PresetConfigEntity entity = new PresetConfigEntity();
        entity.setPackageName("com.huawei.gamebox");
        entity.setAppId("10059090");
        entity.setCno("4010002");
        entity.setHttpZipCode("0200");
        entity.setServiceType(5);
        return entity;
    }

    /**
     * Only "gamebox" gets the game box defaults; "appmarket" and any other name fall to the app
     * market defaults. A null name throws NullPointerException from the string switch.
     */
    private PresetConfigEntity getDefaultConfig(String businessName) {
        switch (businessName) {
            case PresetConfigConstants.BUSINESS_TYPE_GAMEBOX:
                return buildDefaultGameBoxConfig();
            case PresetConfigConstants.BUSINESS_TYPE_APPMARKET:
            default:
                return buildDefaultAppMarketConfig();
        }
    }

    public static PresetConfigHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private int initAppType() {
        Context context = PresetConfigDefine.getPresetConfigContext();
        if (null == context) {
            return DEFAULT_APP_TYPE;
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai.metaData) {
                Object value = ai.metaData.get(AG_APP_TYPE);
                // Only an integer metadata value counts; a string or other type falls through to
                // DEFAULT_APP_TYPE.
                if (value instanceof Integer) {
                    return (Integer) value;
                }
            }
            return DEFAULT_APP_TYPE;
        } catch (final PackageManager.NameNotFoundException e) {
            PresetConfigAppLog.LOG.e(TAG, "can not find package " + context.getPackageName());
            return DEFAULT_APP_TYPE;
        }
    }

    public void addConfig(String businessName, PresetConfigEntity entity) {
        configMap.put(businessName, entity);
    }

    public int getAppType() {
        if (appType == DEFAULT_APP_TYPE) {
            appType = initAppType();
        }
        return appType;
    }

    public PresetConfigEntity getConfig(String businessName) {
        // For example, getConfig("video") with nothing added stores and returns the app market
        // defaults under "video", and later calls return that same entity.
        if (configMap.containsKey(businessName)) {
            return configMap.get(businessName);
        } else {
            PresetConfigEntity config = getDefaultConfig(businessName);
            configMap.put(businessName, config);
            return config;
        }
    }

    public String getGameBoxPkgName() {
        return gameBoxPkgName;
    }

    public void setGameBoxPkgName(String gameBoxPkgName) {
        this.gameBoxPkgName = gameBoxPkgName;
    }

    private static class InstanceHolder {

        /**
         * Created on the first getInstance call, when the JVM initialises this nested class, so no
         * locking is needed.
         */
        public static final PresetConfigHolder INSTANCE = new PresetConfigHolder();
    }

}

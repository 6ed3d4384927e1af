package com.huawei.appgallery.foundation.support.common;

import com.huawei.fastapp.AppSettingUtil;

/**
 * App setting utilities helper.
 */
public final class AppSettingUtils {

    /**
     * Chooses between the WLAN and the Wi-Fi variant of a resource id.
     *
     * @param optbKey An id WlanWifi you want to use.
     * @param resId The default WlanWifi id.
     * @return The id you use.
     */
    public static int wlanWifiChoose(int optbKey, int resId) {
        // Both ids pass straight through. Which one comes back is decided by AppSettingUtil alone.
        return AppSettingUtil.chooseByHwOptb(optbKey, resId);
    }


    /**
     * Chooses between the WLAN and the Wi-Fi wording of a key.
     *
     * @param key The key you want to translate.
     * @return The key string you use.
     */
    public static String wlanWifiChoose(String key) {
        // The string overload also only delegates, so null or empty keys get whatever
        // AppSettingUtil does.
        return AppSettingUtil.replaceWifiWithWlan(key);
    }
}

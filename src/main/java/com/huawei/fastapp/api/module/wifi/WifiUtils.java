/*
 * Static helpers around Android's WifiManager: build a WifiConfiguration for a given cipher type,
 * infer the cipher type from scan-result capabilities, find a saved network by quoted SSID, decide
 * whether a network is secured, and strip quotes from a token. isNetworkSecured checks the saved
 * configuration first and falls back to scan results only when no saved entry matches. Saved SSIDs
 * are compared in the double-quoted form that createWifiConfiguration also writes.
 */
package com.huawei.fastapp.api.module.wifi;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

public class WifiUtils {

    private static final String TAG = "WifiConcurrentMgr";

    /**
     * Create WifiConfig.
     *
     * @param manager WifiManager
     * @param ssid ssid
     * @param bssid bssid
     * @param password password
     * @param type type
     * @return WifiConfiguration
     */
    public static WifiConfiguration createWifiConfiguration(WifiManager manager, String ssid, String bssid,
                                                            String password, WifiCipherType type) {
        // All allowed-* bit sets are cleared first, so afterward only the bits set by the chosen
        // cipher branch are present.
        WifiConfiguration conf = new WifiConfiguration();
        conf.allowedAuthAlgorithms.clear();
        conf.allowedGroupCiphers.clear();
        conf.allowedKeyManagement.clear();
        conf.allowedPairwiseCiphers.clear();
        conf.allowedProtocols.clear();
        // WifiConfiguration takes a plain-text SSID wrapped in double quotes, e.g. home becomes
        // "home".
        conf.SSID = "\"" + ssid + "\"";
        conf.BSSID = bssid;

        // Any saved network with the same SSID is removed from the device as soon as this runs,
        // before the new configuration is returned.
        WifiConfiguration tempConfig = WifiUtils.getConfiguredNetwork(manager, ssid);
        if (tempConfig != null) {
            manager.removeNetwork(tempConfig.networkId);
        }

        // WIFICIPHER_INVALID or a null type reaches the final branch and yields a configuration
        // with no key-management bits set.
        if (type == WifiCipherType.WIFICIPHER_NOPASS) {
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == WifiCipherType.WIFICIPHER_WEP) {
            if (!TextUtils.isEmpty(password)) {
                // A hex key of 10, 26 or 58 digits is stored raw; any other password is quoted as
                // ASCII, e.g. 12345 becomes "12345".
                if (isWepKey(password)) {
                    conf.wepKeys[0] = password;
                } else {
                    conf.wepKeys[0] = "\"" + password + "\"";
                }
            }
            conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            conf.wepTxKeyIndex = 0;
        } else if (type == WifiCipherType.WIFICIPHER_WPA) {
            // The passphrase is quoted; both TKIP and CCMP are allowed for group and pairwise
            // ciphers, and hiddenSSID is set so the network is probed by name.
            conf.preSharedKey = "\"" + password + "\"";
            conf.hiddenSSID = true;
            conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            conf.status = WifiConfiguration.Status.ENABLED;
        } else {
            // other cases
            FastLogUtils.d(TAG, "Other cases.");
        }
        return conf;
    }

    /**
     * Get wifi cipher type.
     *
     * @param manager wifi manager
     * @param ssid ssid
     * @param bssid bssid
     * @return WifiCipherType type
     */
    public static WifiCipherType getWifiCipherType(WifiManager manager, String ssid, String bssid) {
        // A null manager yields null, while WIFICIPHER_INVALID means no scan entry matched.
        if (manager == null) {
            return null;
        }
        List<ScanResult> scanResult = manager.getScanResults();
        if (scanResult == null) {
            scanResult = new ArrayList<>();
        }

        // An entry must match both SSID and BSSID. WPA is tested before WEP, so a capability
        // string like [WPA2-PSK-CCMP] maps to WPA. A match with empty capabilities is skipped, and
        // the search continues.
        for (ScanResult result : scanResult) {
            if (!TextUtils.isEmpty(result.SSID) && result.SSID.equals(ssid) && !TextUtils.isEmpty(result.BSSID)
                && result.BSSID.equals(bssid)) {
                String cap = result.capabilities;
                if (!TextUtils.isEmpty(cap)) {
                    if (cap.contains("WPA") || cap.contains("wpa")) {
                        return WifiCipherType.WIFICIPHER_WPA;
                    } else if (cap.contains("WEP") || cap.contains("wep")) {
                        return WifiCipherType.WIFICIPHER_WEP;
                    } else {
                        return WifiCipherType.WIFICIPHER_NOPASS;
                    }
                }
            }
        }
        return WifiCipherType.WIFICIPHER_INVALID;
    }

    /**
     * Get configured network.
     *
     * @param manager manager
     * @param ssid ssid
     * @return WifiConfig
     */
    public static WifiConfiguration getConfiguredNetwork(WifiManager manager, String ssid) {
        // The manager must not be null; the first saved configuration whose SSID equals the quoted
        // name is returned.
        List<WifiConfiguration> existingConfigs = manager.getConfiguredNetworks();
        if (existingConfigs != null && existingConfigs.size() > 0) {
            for (WifiConfiguration existingConfig : existingConfigs) {
                if (existingConfig.SSID.equals("\"" + ssid + "\"")) {
                    return existingConfig;
                }
            }
        }

        return null;
    }

    /**
     * Scans from the last character down and rejects on the first non-hex digit.
     */
    private static boolean isHexKey(String wepKey) {
        int len = wepKey.length() - 1;

        for (int i = len; i >= 0; --i) {
            char c = wepKey.charAt(i);
            if ((c < '0' || c > '9') && (c < 'A' || c > 'F') && (c < 'a' || c > 'f')) {
                return false;
            }
        }
        return true;
    }

    /**
     * WEP hex keys are accepted only at 10, 26 or 58 characters, and every character must be a hex
     * digit.
     */
    private static boolean isWepKey(String wepKey) {
        int len = wepKey.length();
        if (len != 10 && len != 26 && len != 58) {
            return false;
        } else {
            return isHexKey(wepKey);
        }
    }

    /**
     * WIFICIPHER_NOPASS, WIFICIPHER_INVALID and a null type all count as not secured.
     */
    private static boolean isScanResultSecured(WifiManager manager, String ssid, String bssid) {
        WifiCipherType type = getWifiCipherType(manager, ssid, bssid);
        return type == WifiCipherType.WIFICIPHER_WPA || type == WifiCipherType.WIFICIPHER_WEP;
    }

    /**
     * Check whether network is secured.
     *
     * @param manager wifi manager
     * @param ssid ssid
     * @param bssid bssid
     * @return is secured
     */
    public static boolean isNetworkSecured(WifiManager manager, String ssid, String bssid) {
        // A saved configuration counts as secured if it allows WPA_PSK, WPA_EAP or IEEE8021X key
        // management, or if WEP key slot 0 is set.
        WifiConfiguration config = getConfiguredNetwork(manager, ssid);

        if (config != null) {
            if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
                return true;
            } else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)) {
                return true;
            } else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
                return true;
            } else {
                return config.wepKeys[0] != null;
            }
        } else {
            return isScanResultSecured(manager, ssid, bssid);
        }

    }

    /**
     * Remove quote.
     *
     * @param token token
     * @return new token
     */
    public static String removeQuotes(String token) {
        // Null becomes an empty string; at most one leading and one trailing quote is removed,
        // e.g. "home" becomes home and a lone quote becomes an empty string.
        if (token == null) {
            return "";
        } else {
            if (token.indexOf("\"") == 0) {
                token = token.substring(1, token.length());
            }

            if (token.endsWith("\"")) {
                token = token.substring(0, token.length() - 1);
            }

            return token;
        }
    }

    /**
     * WifiCipherType.
     */
    public enum WifiCipherType {
        /**
         * wep
         */
        WIFICIPHER_WEP, /**
         * wpa
         */
        WIFICIPHER_WPA, /**
         * nopass, open
         */
        WIFICIPHER_NOPASS, /**
         * invalid
         */
        WIFICIPHER_INVALID
    }
}

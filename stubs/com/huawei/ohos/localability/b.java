/*
 * Stand-in for the HarmonyOS local-ability library's entry class (com.huawei.ohos.localability), which no
 * registry serves. The library ships shrunk: its real member names are not known here, so the stand-in keeps
 * the names the code calls. It answers as a device without HarmonyOS: no HarmonyOS device info (e() gives
 * null) and no release type (f() gives "").
 */
package com.huawei.ohos.localability;

public class b {
    private b() {
    }

    /**
     * @return the HarmonyOS device info, or null on a device without HarmonyOS
     */
    public static com.huawei.ohos.localability.base.b e() {
        return null;
    }

    /**
     * @return the HarmonyOS release type (e.g. "Release"); "" on a device without HarmonyOS
     */
    public static String f() {
        return "";
    }
}

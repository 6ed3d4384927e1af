// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.consent.RomChecker, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ads.consent;

public class RomChecker {
    public static boolean isChinaRom() {
        return false;
    }
}

// Stands in for the maker's ads consent SDK (com.huawei.hms.ads.consent): RomChecker: whether this is the maker's China ROM (it is not: a plain device).
package com.huawei.hms.ads.consent;

public class RomChecker {
    public static boolean isChinaRom() {
        return false;
    }
}

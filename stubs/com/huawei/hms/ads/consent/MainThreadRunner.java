// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.consent.MainThreadRunner, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ads.consent;

public class MainThreadRunner {
    public static void post(Runnable a0) {
    }
}

// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.consent.AsyncTaskRunner, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ads.consent;

public class AsyncTaskRunner {
    public static void execute(Runnable a0) {
    }
}

// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.consent.ConsentEventReporter, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ads.consent;

import android.content.Context;

public class ConsentEventReporter {
    public ConsentEventReporter(Context a0, String a1) {
    }
}

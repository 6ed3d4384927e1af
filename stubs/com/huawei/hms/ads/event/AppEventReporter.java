// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.event.AppEventReporter, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ads.event;

import android.content.Context;
import java.util.LinkedHashMap;

public class AppEventReporter {
    public static void reportEventData(Context a0, LinkedHashMap<String,String> a1) {
    }
}

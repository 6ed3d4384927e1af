// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.consent.JsonUtil, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ads.consent;

import com.huawei.hms.ads.consent.bean.AdProvider;
import com.huawei.hms.ads.consent.bean.ConsentSpCache;

public class JsonUtil {
    public static String toJson(ConsentSpCache a0) {
        return null;
    }

    public static String toJson(AdProvider a0) {
        return null;
    }

    public static ConsentSpCache fromJson(String a0, Class<ConsentSpCache> a1) {
        return null;
    }
}

// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.consent.SyncApi, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ads.consent;

import com.huawei.hms.ads.consent.bean.AdProvider;
import com.huawei.hms.ads.consent.inter.SyncCallback;
import java.util.List;

public class SyncApi {
    public Object sync(int a0, List<AdProvider> a1, SyncCallback a2) {
        return null;
    }
}

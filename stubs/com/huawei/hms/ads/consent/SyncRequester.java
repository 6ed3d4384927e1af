// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.consent.SyncRequester, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ads.consent;

import android.content.Context;
import com.huawei.hms.ads.consent.bean.AdProvider;
import com.huawei.hms.ads.consent.inter.SyncCallback;
import java.util.List;

public class SyncRequester {
    public SyncRequester(Context a0, String a1) {
    }

    public Object sync(int a0, List<AdProvider> a1, SyncCallback a2) {
        return null;
    }
}

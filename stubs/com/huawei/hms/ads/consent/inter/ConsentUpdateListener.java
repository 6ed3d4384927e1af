// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.consent.inter.ConsentUpdateListener, with only the members this project calls.
package com.huawei.hms.ads.consent.inter;

import com.huawei.hms.ads.consent.bean.AdProvider;
import com.huawei.hms.ads.consent.constant.ConsentStatus;
import java.util.List;

public class ConsentUpdateListener {
    public void onFail(String a0) {
    }

    public void onSuccess(ConsentStatus a0, boolean a1, List<AdProvider> a2) {
    }
}

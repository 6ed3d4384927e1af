// Stands in for the maker's ads consent SDK: com.huawei.hms.ads.consent.SyncApi, which sends the
// user's consent to the consent server.
package com.huawei.hms.ads.consent;

import com.huawei.hms.ads.consent.bean.AdProvider;
import com.huawei.hms.ads.consent.inter.Consent;

import java.util.List;

public interface SyncApi {
    void sync(int consentStatus, List<AdProvider> adProviders, Consent.SyncCallback callback);
}

// Stands in for the maker's ads consent SDK: com.huawei.hms.ads.consent.SyncRequester. There is no
// consent server here: the sync is kept locally and no server answer (null) is reported.
package com.huawei.hms.ads.consent;

import android.content.Context;

import com.huawei.hms.ads.consent.bean.AdProvider;
import com.huawei.hms.ads.consent.inter.Consent;

import java.util.ArrayList;
import java.util.List;

public class SyncRequester implements SyncApi {
    private final Context context;

    private final String appPackage;

    private int lastStatus = -1;

    private List<AdProvider> lastProviders = new ArrayList<>();

    public SyncRequester(Context context, String appPackage) {
        this.context = context;
        this.appPackage = appPackage;
    }

    @Override
    public void sync(int consentStatus, List<AdProvider> adProviders, Consent.SyncCallback callback) {
        lastStatus = consentStatus;
        lastProviders = adProviders == null ? new ArrayList<AdProvider>() : new ArrayList<>(adProviders);
        if (callback != null) {
            callback.onSyncRsp(null);
        }
    }

    public int getLastStatus() {
        return lastStatus;
    }
}
